/*
 * Shows the outcome of a payment by setting a status icon, title and message. On the first resume
 * it uses the status passed in the launch bundle; on each later resume it asks the server for the
 * order's current status and repaints the same three views from the reply. initView reads the
 * bundle values into fields, and onResume then uses them, with the isFirst flag choosing the path.
 * The query posts the merchant and order numbers, parses the JSON reply with Gson and hands its
 * body to the repaint method. Any failure shows a toast instead. Both the complete button and the
 * title bar's left button close the screen.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/*****
 * 付款后跳转的页面
 */
public class OtherPayedActivity extends BaseActivity{
    private static final String TAG = "OtherPayedActivity";

    private Button bt_competed;
    private TitleBar titleBar;

    private String intentFlag;
    private String status;
    private String statusMsg;
    /**
     * Order number used for the server query on later resumes; if it is null or empty, the query
     * only shows a toast.
     */
    private String OrderNo;
    private ImageView iv_paystatus;
    private TextView tv_paystatus_title;
    private TextView tv_paystatus_msg;

    private LinearLayout ll_detail_container;

    /**
     * True until the end of the first onResume, so the bundle status is shown once and every later
     * resume refreshes from the server.
     */
    private boolean isFirst = true;

    @Override
    protected void initView() {
        iv_paystatus = (ImageView) getViewById(R.id.iv_paystatus);
        tv_paystatus_title = (TextView) getViewById(R.id.tv_paystatus_title);
        tv_paystatus_msg = (TextView) getViewById(R.id.tv_paystatus_msg);
        bt_competed = (Button) getViewById(R.id.bt_competed);

        titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        ll_detail_container = (LinearLayout) getViewById(R.id.ll_detail_container);

        // Bundle.getString yields null for a missing key, so any of these fields can be null here.
        intentFlag = bundle.getString("intent_flag");
        status = bundle.getString("trade_status");
        statusMsg = bundle.getString("trade_msg");
        OrderNo = bundle.getString("otherpay_orderNo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first showing needs no network call; later resumes fetch the current status because
        // the passed-in one may be stale.
        if (isFirst){
            initData();
        }else {
            toQueryOrder(OrderNo);
        }
        // Cleared after either branch, so only the very first resume skips the query.
        isFirst=false;
    }

    /*****
     *  查询订单
     ***/
    private void toQueryOrder(String orderNo) {
        // No request is sent and the current views stay as they are.
        if (orderNo==null || TextUtils.isEmpty(orderNo)){
            showToast("订单号不存在");
            return;
        }

        // The dialog shown here is dismissed first thing in both callbacks, so it closes on every
        // outcome of the post.
        showProgressDialog();
        Map<String,String> params= ApiUtil.getParams();
        // Request body is the common parameters from ApiUtil plus the stored user's merchant
        // number and the order number.
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);

        OkHttpClientManager.postAsyn(ApiUtil.FPay_queryHLFOrderF_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "Exception e "+e.toString());
                showToast(mContext.getResources().getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG,""+response);
                // An empty reply returns silently with the screen unchanged.
                if (null == response || TextUtils.isEmpty(response))
                    return;

                // A parse error, or a null header making getHeader().isSucceed() throw, is caught
                // below and shows the same generic toast.
                try {
                    Gson gson = new Gson();
                    HLFQueryOrderRsBean mBean = gson.fromJson(response, HLFQueryOrderRsBean.class);

                    if (mBean!=null){
                        // A successful header with a null body is still treated as an error and
                        // shows the header's error message.
                        if (mBean.getHeader().isSucceed()){
                            HLFQueryOrderRsBean.BodyBean mBodyBean = mBean.getBody();
                            if (mBodyBean!=null){
                                toJumpOrderDetail(mBodyBean);
                            }else {
                                showToast(mBean.getHeader().getErrMsg());
                            }
                        }else {
                            showToast(mBean.getHeader().getErrMsg());
                        }
                    }else {
                        showToast("查询订单数据异常");
                    }
                }catch (Exception e){
                    showToast("查询订单数据异常");
                }
            }
        }, ApiUtil.FPay_queryHLFOrderF_url);
    }

    /*****
     * 根据查询到的订单状态刷新页面
     ***/
    private void toJumpOrderDetail(HLFQueryOrderRsBean.BodyBean mBodyBean) {
        if (mBodyBean==null)
            return;

        // Only exact "SUCCESS" and "FAILED" get their own look; anything else, for example
        // "PROCESSING" or null, falls to the error look with its wait-for-processing message.
        if ("SUCCESS".equals(mBodyBean.getSubscribe_status())){
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_paysuccess);
            tv_paystatus_title.setText("支付成功");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_successmsg_color));
            // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift
            // between states.
            tv_paystatus_msg.setText("");
            tv_paystatus_msg.setVisibility(View.INVISIBLE);
        }else if ("FAILED".equals(mBodyBean.getSubscribe_status())) {
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_fail);
            tv_paystatus_title.setText("支付失败");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_failmsg_color));
            tv_paystatus_msg.setText("");
            tv_paystatus_msg.setVisibility(View.INVISIBLE);
        }else {
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_payerror);
            tv_paystatus_title.setText("支付异常");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_errormsg_color));
            tv_paystatus_msg.setText("如已付款请等待订单处理");
            tv_paystatus_msg.setVisibility(View.VISIBLE);
        }
    }

    /*****
     * 初始化数据
     ***/
    private void initData() {
        // A null or empty status leaves the views as the layout defines them.
        if (TextUtils.isEmpty(status)){
            return;
        }

        if ("SUCCESS".equals(status)){
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_paysuccess);
            tv_paystatus_title.setText("支付成功");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_successmsg_color));
            tv_paystatus_msg.setText("");
            tv_paystatus_msg.setVisibility(View.INVISIBLE);
        }else if ("FAILED".equals(status)) {
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_fail);
            tv_paystatus_title.setText("支付失败");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_failmsg_color));
            tv_paystatus_msg.setText("");
            tv_paystatus_msg.setVisibility(View.INVISIBLE);
        }else if ("ERROR".equals(status)) {
            iv_paystatus.setBackgroundResource(R.drawable.icon_otherpay_payerror);
            tv_paystatus_title.setText("支付异常");
            tv_paystatus_title.setTextColor(mContext.getResources().getColor(R.color.otherpay_errormsg_color));
            tv_paystatus_msg.setText("如已付款请等待订单处理");
            tv_paystatus_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Closing returns to whatever screen launched this one.
        bt_competed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otherpay_payed;
    }

}
