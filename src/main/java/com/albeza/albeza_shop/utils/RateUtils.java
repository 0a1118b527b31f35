/*
 * Computes withdrawal fees under one of five rate schemes chosen by the rate info's type code. It
 * also picks the smallest of several amounts. Percentage rates are divided by 100, while the
 * ladder rates are multiplied in directly.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.TXRateInfo;

import java.math.BigDecimal;

public class RateUtils {

    /**
     * 计算提现手续费
     * @param txinfo
     * @param money
     * @return
     */
    public static BigDecimal txRate (TXRateInfo txinfo, BigDecimal money) {
        // Stays null for an unrecognised type code or when any step throws. Callers must handle a
        // null fee.
        BigDecimal rs = null;
        try {
            switch (txinfo.getRateType()) {
                case "1":
                    //定额
                    rs = txinfo.getSingleNumAmount();
                    break;
                case "2":
                    //百分比
                    rs = money.multiply(txinfo.getRate()).divide(new BigDecimal(100));
                    break;
                case "3":
                    //百分比单笔封顶
                    BigDecimal fee = money.multiply(txinfo.getRate()).divide(new BigDecimal(100));
                    // compareTo returning 1 means the fee is above the cap. Example with rate 0.5,
                    // cap 20 and minimum 2: money 10000 gives a fee of 50, so 20 is charged. Money
                    // 100 gives 0.5, which is below the minimum, so 2 is charged.
                    if (fee.compareTo(txinfo.getCapping()) == 1) {
                        // 手续费大于单笔封顶上限 手续费等于 单笔封顶
                        rs = txinfo.getCapping();
                    } else {
                        if (fee.compareTo(txinfo.getSafeLine()) == -1) {
                            // 手续费小于最小手续费 手续费为最小手续费
                            rs = txinfo.getSafeLine();
                        } else {
                            // 其他情况都用 金额*费率
                            rs = fee;
                        }
                    }
                    break;
                case "4":
                    // Percentage fee plus a fixed amount. Example: 1000 at rate 0.6 plus 2 gives
                    // 8.
                    rs = money.multiply(txinfo.getRate()).divide(new BigDecimal(100))
                            .add(txinfo.getSingleNumAmount());
                    //百分比加定额
                    break;
                case "5":
                    //阶梯
                    if (money.compareTo(txinfo.getLadder1Max()) == -1) {
                        rs = money.multiply(txinfo.getLadder1Rate());
                    }
                    if (money.compareTo(txinfo.getLadder1Max()) != -1 && money.compareTo(txinfo.getLadder2Max()) == -1) {
                        rs = money.multiply(txinfo.getLadder2Rate());
                    }
                    if (money.compareTo(txinfo.getLadder2Max()) != -1 && money.compareTo(txinfo.getLadder3Max()) == -1) {
                        rs = money.multiply(txinfo.getLadder3Rate());
                    }
                    if (money.compareTo(txinfo.getLadder3Max()) != -1 && money.compareTo(txinfo.getLadder4Max()) == -1) {
                        rs = money.multiply(txinfo.getLadder4Rate());
                    }
                    if (money.compareTo(txinfo.getLadder4Max()) != -1) {
                        rs = money.multiply(txinfo.getLadder4Rate());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    // 获当前的最小值
    public static BigDecimal getMinMoney (BigDecimal... money) {
        // Compares each following element against the running minimum. Example: (5, 3, 4) gives 3.
        // An empty argument list throws ArrayIndexOutOfBoundsException.
        BigDecimal min = money[0];
        for (int i = 0; i < money.length - 1; i++) {
            if (min.compareTo(money[i + 1]) == 1) {
                min = money[i + 1];
            }
        }
        return  min;
    }
}
