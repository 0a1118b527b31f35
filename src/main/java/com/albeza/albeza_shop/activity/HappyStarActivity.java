/*
 * Shows the merchant's campaign progress screen. `getReachStatusApi` runs from `initView` and
 * again from every `onResume`. It posts the merchant number and fills the labels, progress bar,
 * status image and withdrawal button from the response body. The body's status string picks one of
 * four display states, and only status "3" enables the button and stores the cash service ID. The
 * button passes the frozen amount and service ID held in fields to `HappyTixianActivity`, and the
 * agreement label opens a web view on a fixed URL.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.HappySendInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.NumProgressBar;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

/**
 *  欢乐送
 */
public class HappyStarActivity extends BaseActivity implements View.OnClickListener {


    private NumProgressBar numPb = null;

    private TextView froMoneyTv;  //冻结金额
    private ImageView statusIv;   //json文件取出的status相应显示某组件
    private TextView reachTv;     //达成进度
    private TextView actIntroTV;  //活动介绍
    private TextView taskAmountTv; //任务金额
    private TextView agreementTv;  //协议
    private Button   txBtn;      //提现

    /**
     * Set from the body's price on each successful response and 0.0 before then, so a withdrawal
     * click before any response passes "0.0".
     */
    private double froMoney;
    /**
     * Assigned only when the status is "3"; in every other state it keeps its previous value, 0 at
     * first.
     */
    private int cashServiceId;   //提现服务费率ID

    /**
     * Replaced with a new `Bundle` on every click, so extras from one click never carry into the
     * next.
     */
    Bundle bundle = null;

    /**
     * Body of the most recent successful response; failed responses leave it unchanged.
     */
    private HappySendInfo.Body body ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_star;
    }

    @Override
    protected void initView() {
        froMoneyTv =(TextView) getViewById(R.id.tv_frozen_money);
        statusIv   =(ImageView)getViewById(R.id.iv_status_bar);
        reachTv    = (TextView) getViewById(R.id.tv_reach_progress);
        actIntroTV = (TextView) getViewById(R.id.tv_activity_introduce);
        taskAmountTv =(TextView)getViewById(R.id.tv_task_amount);
        agreementTv = (TextView) getViewById(R.id.tv_agreement);
        numPb = (NumProgressBar) getViewById(R.id.progressBar_reach);
        txBtn = (Button) getViewById(R.id.btn_withdrawals);

        // The status is requested as soon as the views are bound, and `onResume` requests it
        // again.
        getReachStatusApi();
    }

    @Override
    protected void eventOnClick() {
        txBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdrawals: //点击提现
                bundle = new Bundle();
                bundle.putString("frozen_money",String.valueOf(froMoney));
                // `String.valueOf` of an int always yields digits, never an empty string, so the
                // service ID is always added, as "0" if status "3" was never seen.
                if(!TextUtils.isEmpty(String.valueOf(cashServiceId))){
                    bundle.putString("cashServiceId", String.valueOf(cashServiceId));
                }
                goActivity(HappyTixianActivity.class, bundle);
                break;
            case R.id.tv_agreement: //点击协议
                bundle = new Bundle();
                bundle.putString("url",ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                break;
            default:
                break;
        }
    }

    public void getReachStatusApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params,
                new OkHttpClientManager.ResultCallback<HappySendInfo>() {
                    @Override

                    public void onError(Request request, Exception e) {
                        showToast(getString(R.string.network_err));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(HappySendInfo happySend) {
                        dismissProgressDialog();
                        // The log guards against a null body, but the steps below call the header
                        // and body without a null check.
                        LogUtils.d(" happySend : onResponse = " + (happySend.getBody() == null ? null : happySend.getBody().getActivitiesText()));
                        // On a server-side failure only the error message is shown, and the views
                        // keep whatever the last successful response set.
                        if (!happySend.getHeader().getSucceed()) {
                            showToast(happySend.getHeader().getErrMsg());
                            return;
                        }
                        body = happySend.getBody();

                        // Each label prefix, such as "达成进度：", is exactly five characters, so the
                        // spans below over 0..5 gray only the label and not the value.
                        SpannableStringBuilder spanSB_has = new SpannableStringBuilder("达成进度：" + body.getReachProgressText());
                        SpannableStringBuilder spanSB_act = new SpannableStringBuilder("活动介绍：" + body.getActivitiesText());
                        SpannableStringBuilder spanSB_date = new SpannableStringBuilder("活动期限："+body.getStartTime() +" 至 "+body.getEndTime());
                        SpannableStringBuilder spanSB_ter = new SpannableStringBuilder("任务金额：" + body.getTargetAmout() + "元");
                        ForegroundColorSpan colorSpan =
                                new ForegroundColorSpan(HappyStarActivity.this.getResources().getColor(R.color.gray_text_color_4));
                        spanSB_has.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanSB_act.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanSB_date.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanSB_ter.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Shown with Java's default double text, e.g. 50 becomes "50.0元".
                        froMoney=body.getPrice();
                        froMoneyTv.setText(froMoney +"元");
                        reachTv.setText(spanSB_has);
                        actIntroTV.setText(spanSB_act);
                        taskAmountTv.setText(spanSB_ter);
                        String status = body.getStatus();
                        // Status "2": the task is still running, so the button is grayed and
                        // disabled and the bar shows the current share of the target.
                        if ("2".equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_1);
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            // A zero transaction total skips the division and shows 0%.
                            if(body.getTransTotal()==0){ //当交易量为0时，进度条为0%
                                numPb.setProgress(0);
                            }else{
                                LogUtils.d(" Math : onResponse = " + body.getTransTotal()/body.getTargetAmout());
                                // The ratio is multiplied by 100 and rounded half-up to a whole
                                // percent, e.g. a ratio of 0.356 gives 35.6, then 36.
                                BigDecimal bigDecimal = new BigDecimal(
                                        (body.getTransTotal()/body.getTargetAmout())*100).setScale(0, BigDecimal.ROUND_HALF_UP);
                                numPb.setProgress(bigDecimal.intValue());
                            }
                            txBtn.setEnabled(false);

                        } else if ("3".equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_2);
                            txBtn.setBackgroundResource(R.drawable.next_btn_bg_select);
                            cashServiceId=body.getCashServiceId();
                            numPb.setProgress(100);
                            txBtn.setEnabled(true);
                        } else if ("4".equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_3);
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            numPb.setProgress(100);
                            txBtn.setEnabled(false);
                        } else if ("5".equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_4);
                            //未达成状态，当交易量为0时，进度条为0%
                            if(body.getTransTotal()==0){
                                numPb.setProgress(0);
                            }else{ //折算
                                BigDecimal bigDecimal = new BigDecimal(
                                        (body.getTransTotal()/body.getTargetAmout())*100).
                                        setScale(0, BigDecimal.ROUND_HALF_UP);
                                numPb.setProgress(bigDecimal.intValue());
                            }
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            txBtn.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the status again each time the screen returns, for example after coming back
        // from the withdrawal page.
        getReachStatusApi();
    }
}
