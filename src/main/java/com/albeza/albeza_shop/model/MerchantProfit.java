/*
 * Holds one line of merchant earnings detail: an id, the profit amount, an order number, a
 * creation time kept as text, a source code and a description string. Accessors only pass values
 * through, so the source codes and the description format listed in the comments are not checked
 * or parsed here.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 注释 : 收益明细
 */

public class MerchantProfit implements Serializable{

    /**
     * Primitive int, so a record with no id reads 0.
     */
    private int id;
    /**
     * Primitive double that reads 0.0 when never set.
     */
    private double merchant_profit;

    private String order_no;

    /**
     * Kept as text, so date parsing is left to the caller.
     */
    private String create_time;
    //商户收益来源，和budget_account_flow保持一致
//    ORDER_CONSUME=消费 COMPENSATE_CONSUME=小额消费 MOBILE_CONSUME=手机支付 WX_CONSUME=微信 ALIPAY_CONSUME=支付宝消费 YB_CONSUME=易宝 YS_CONSUME=银盛支付 RX_CONSUME=融信宝支付 WY_CONSUME=网银

    private String profit_source;
    //收益描述：格式为账户类型+渠道分账额,具体如下：

    //友办分账： fenzhang+渠道金额+ f freeze冻结金额
	//云闪付分账：cloud+渠道金额+freeze冻结金额
	//普通代理收益:normal+渠道金额

    private String profit_desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMerchant_profit() {
        return merchant_profit;
    }

    public void setMerchant_profit(double merchant_profit) {
        this.merchant_profit = merchant_profit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getProfit_source() {
        return profit_source;
    }

    /**
     * Accepts any String; nothing checks it against the source codes listed above the field.
     */
    public void setProfit_source(String profit_source) {
        this.profit_source = profit_source;
    }

    public String getProfit_desc() {
        return profit_desc;
    }

    public void setProfit_desc(String profit_desc) {
        this.profit_desc = profit_desc;
    }
}
