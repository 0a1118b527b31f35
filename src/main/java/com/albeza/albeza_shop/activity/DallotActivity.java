/*
 * Builds a filter form for a search and hands the chosen criteria back to whichever activity
 * started it for a result. On setup, one asynchronous HTTP request loads the option lists for four
 * status rows. Tapping a row opens DallotSelectViewActivity with that row's list and a request
 * code from 102 to 105. onActivityResult writes the chosen display name into the row and keeps the
 * chosen code as the tag of the row's right TextView. Confirm checks the two date ranges, then
 * copies those tags and the date texts into a SelectBySyskeyInfo and returns it. Reset puts every
 * row and date field back to its empty state.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Only collects criteria: confirm ends the screen with setResult and finish, and no search request
 * is sent from here.
 */
public class DallotActivity extends BaseActivity implements View.OnClickListener {
    private String agentNode = "";

    private TitleBar title_bar;
    private Button btn_confirm;
    private HorizontalItemView hiv_replystatus, hiv_processingstatus, hiv_tradetype, hiv_tradestatus;
    private LinearLayout send_date;
    private EditText send_start_date;
    private EditText send_end_date;
    private LinearLayout end_date;
    private EditText abort_start_date;
    private EditText abort_end_date;
    private Button btn_dallot_clear;
    private EditText et_agent_input;
    private TextView tv_select_agent;
    private TextView tv_checked;
    private TextView tv_unbchecked;

    private String url = "";

    /**
     * Holds the body of the last successful options response; it is read only inside the response
     * callback.
     */
    private SelectSearchParamsRsBean.BodyBean mBodyBean;
    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;

    /**
     * Reply-status options, set only when the options response succeeds with a non-null body.
     * Until then the field is null, and onClick shows a toast instead of opening the picker.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyStatus;

    /**
     * Processing-status options, passed to the picker launched with request code 103.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> dealStatus;

    /**
     * Payment-method options, passed to the picker launched with request code 104.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> payMethod;

    /**
     * Transaction-status options, passed to the picker launched with request code 105.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> transStatus;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_dallot;
    }

    @Override
    protected void initView() {
        title_bar = (TitleBar) getViewById(R.id.title_bar);
        title_bar.setShowRight(0);
        hiv_replystatus = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_replystatus);
        hiv_processingstatus = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_processingstatus);
        hiv_tradetype = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_tradetype);
        hiv_tradestatus = (HorizontalItemView) getViewById(com.albeza.albeza_shop.R.id.hiv_tradestatus);
        send_date = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.send_date);
        // Both date rows reuse one layout with the ids input_1 and input_2, so each lookup is
        // scoped to its container. A lookup on the whole activity could not tell the two rows
        // apart.
        send_start_date = (EditText) send_date.findViewById(com.albeza.albeza_shop.R.id.input_1);
        send_end_date = (EditText) send_date.findViewById(com.albeza.albeza_shop.R.id.input_2);
        //不弹出键盘
        send_start_date.setFocusableInTouchMode(false);
        send_end_date.setFocusableInTouchMode(false);
        // CheckTime later parses these fields with the yyyy-MM-dd pattern, so whatever fills them
        // must produce that form for the range check to apply.
        TimeUtils.selectTime(mContext, send_start_date, TimeUtils.DATE);
        TimeUtils.selectTime(mContext, send_end_date, TimeUtils.DATE);


        end_date = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.end_date);
        abort_start_date = (EditText) end_date.findViewById(com.albeza.albeza_shop.R.id.input_1);
        abort_end_date = (EditText) end_date.findViewById(com.albeza.albeza_shop.R.id.input_2);
//不弹出键盘
        abort_start_date.setFocusableInTouchMode(false);
        abort_end_date.setFocusableInTouchMode(false);
        // The reply-deadline range gets the same DATE-mode setup as the send range above.
        TimeUtils.selectTime(mContext, abort_start_date, TimeUtils.DATE);
        TimeUtils.selectTime(mContext, abort_end_date, TimeUtils.DATE);

        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);
        btn_dallot_clear = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_dallot_clear);

        // The option lists are requested once, from initView; nothing else in this class requests
        // them again if that call fails.
        initData();
    }

    private void initData() {
        GetSelectSearchParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the row's text and tag unchanged, and the extras below are
        // read only on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The request codes match those passed to goActivityForResult in onClick. For each, the
        // display name becomes the row text and the code value becomes the tag, and only the tag
        // is sent on confirm.
        switch (requestCode) {
            case 100: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                break;
            }
            case 101: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                break;
            }
            //回复状态
            case 102: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                hiv_replystatus.setRightText(name);
                hiv_replystatus.getRightTv().setTag(value);
                break;
            }
            //处理状态
            case 103: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                hiv_processingstatus.setRightText(name);
                hiv_processingstatus.getRightTv().setTag(value);
                break;
            }
            //交易方式
            case 104: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                hiv_tradetype.setRightText(name);
                hiv_tradetype.getRightTv().setTag(value);
                break;
            }
            // Transaction-status result, from the picker opened with request code 105.
            case 105: {
                String title = data.getStringExtra("select_title");
                String name = data.getStringExtra("sys_Name");
                String value = data.getStringExtra("sys_Value");
                hiv_tradestatus.setRightText(name);
                hiv_tradestatus.getRightTv().setTag(value);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        // Only the four picker rows and the two buttons are wired here; the date fields get their
        // behaviour from TimeUtils.selectTime in initView.
        hiv_replystatus.setOnClickListener(this);
        hiv_processingstatus.setOnClickListener(this);
        hiv_tradetype.setOnClickListener(this);
        hiv_tradestatus.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_dallot_clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is built on each click, and each picker case fills it with a title, a
        // key, an intent flag and its option list.
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            //回复状态
            case com.albeza.albeza_shop.R.id.hiv_replystatus:
                mBundle.clear();
                mBundle.putString("select_title", "回复状态");
                mBundle.putString("select_key", "REPLY_STATUS_CODE");
                mBundle.putString("intent_flag", "REPLY_STATUS_CODE");
                // If the options response has not arrived, failed, or returned an empty list, the
                // toast is shown and the picker is not opened.
                if (replyStatus == null || replyStatus.size() == 0) {
                    showToast("回复状态数据异常");
                    return;
                }
                mBundle.putSerializable("select_search_params", (Serializable) replyStatus);
                // Request code 102 must stay in step with the reply-status case in
                // onActivityResult; otherwise the selection is silently dropped.
                goActivityForResult(DallotSelectViewActivity.class, mBundle, 102);
                break;
            //处理状态
            case com.albeza.albeza_shop.R.id.hiv_processingstatus:
                mBundle.clear();
                mBundle.putString("select_title", "处理状态");
                mBundle.putString("select_key", "ORDER_DEAL_STATUS");
                mBundle.putString("intent_flag", "ORDER_DEAL_STATUS");
                if (dealStatus == null || dealStatus.size() == 0) {
                    showToast("处理状态数据异常");
                    return;
                }
                mBundle.putSerializable("select_search_params", (Serializable) dealStatus);
                goActivityForResult(DallotSelectViewActivity.class, mBundle, 103);
                break;
            //交易方式
            case com.albeza.albeza_shop.R.id.hiv_tradetype:
                mBundle.clear();
                mBundle.putString("select_title", "交易方式");
                mBundle.putString("select_key", "PAY_METHOD_TYPE");
                mBundle.putString("intent_flag", "PAY_METHOD_TYPE");
                if (payMethod == null || payMethod.size() == 0) {
                    showToast("交易方式数据异常");
                    return;
                }
                mBundle.putSerializable("select_search_params", (Serializable) payMethod);
                goActivityForResult(DallotSelectViewActivity.class, mBundle, 104);
                break;
            //交易状态
            case com.albeza.albeza_shop.R.id.hiv_tradestatus:
                mBundle.clear();
                mBundle.putString("select_title", "交易状态");
                mBundle.putString("select_key", "TRANS_STATUS");
                mBundle.putString("intent_flag", "TRANS_STATUS");
                if (transStatus == null || transStatus.size() == 0) {
                    showToast("交易状态数据异常");
                    return;
                }
                mBundle.putSerializable("select_search_params", (Serializable) transStatus);
                goActivityForResult(DallotSelectViewActivity.class, mBundle, 105);
                break;
            //重置
            case com.albeza.albeza_shop.R.id.btn_dallot_clear:
                reset();
                break;
            //确认
            case com.albeza.albeza_shop.R.id.btn_confirm:
                // CheckTime shows its own toast when a range is reversed, so a failed check keeps
                // this screen open with its input intact.
                boolean flag = CheckTime();
                if (!flag) return;
                SelectBySyskeyInfo mSelectBysyskeyInfo = new SelectBySyskeyInfo();
                // The form has no inputs for the order number, reference number or account number,
                // so these go out blank.
                mSelectBysyskeyInfo.setOrder_no("");
                mSelectBysyskeyInfo.setAcq_reference_no("");
                mSelectBysyskeyInfo.setTrans_account_no("");
                // The tag is null until a picker result or reset sets it. TextUtils.isEmpty treats
                // null as empty, so an untouched row sends an empty string.
                String replyStatusTag = (String) hiv_replystatus.getRightTv().getTag();
                mSelectBysyskeyInfo.setReply_status(TextUtils.isEmpty(replyStatusTag) ? "" : replyStatusTag);
                String processstatusTag = (String) hiv_processingstatus.getRightTv().getTag();
                mSelectBysyskeyInfo.setAgent_issue_deal_status(TextUtils.isEmpty(processstatusTag) ? "" : processstatusTag);
                String tradetypeTag = (String) hiv_tradetype.getRightTv().getTag();
                mSelectBysyskeyInfo.setPay_method(TextUtils.isEmpty(tradetypeTag) ? "" : tradetypeTag);
                String tradestatusTag = (String) hiv_tradestatus.getRightTv().getTag();
                mSelectBysyskeyInfo.setTrans_status(TextUtils.isEmpty(tradestatusTag) ? "" : tradestatusTag);

                // Dates are sent as the trimmed text, so an unset field yields an empty string
                // rather than null.
                mSelectBysyskeyInfo.setCreate_time_start(send_start_date.getText().toString().trim());
                mSelectBysyskeyInfo.setCreate_time_end(send_end_date.getText().toString().trim());

                mSelectBysyskeyInfo.setReply_end_time_start(abort_start_date.getText().toString().trim());
                mSelectBysyskeyInfo.setReply_end_time_end(abort_end_date.getText().toString().trim());
                Bundle mBundle1 = new Bundle();
                // The caller reads the result under this key; putSerializable requires
                // SelectBySyskeyInfo to be Serializable.
                mBundle1.putSerializable("selectBySyskeyInfo", mSelectBysyskeyInfo);
                Intent intent = new Intent();
                intent.putExtras(mBundle1);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * One yyyy-MM-dd formatter is kept on the instance and shared by both range checks in
     * CheckTime.
     */
    DateFormat SelectedTiemFormat = new SimpleDateFormat("yyyy-MM-dd");

    //-----------------------------------校验时间------------------------------------------------
    private boolean CheckTime() {
        boolean flag = true;
        // A range is compared only when both ends are filled, so a range with one open end always
        // passes.
        if (!TextUtils.isEmpty(send_start_date.getText().toString().trim()) &&
                !TextUtils.isEmpty(send_end_date.getText().toString().trim())) {
            try {
                Date send_date_start = SelectedTiemFormat.parse(send_start_date.getText().toString().trim());
                Date send_date_end = SelectedTiemFormat.parse(send_end_date.getText().toString().trim());
                long b = send_date_end.getTime();
                long a = send_date_start.getTime();
                // The comparison is strict, so equal dates pass. For example, an end one day
                // before the start makes b smaller than a by 86,400,000 ms and fails the check.
                if (b < a) {
                    flag = false;
                    showToast("发起结束时间不能早于开始时间 ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The second range is checked even if the first failed, so both toasts can appear. Either
        // failure makes the method return false.
        if (!TextUtils.isEmpty(abort_start_date.getText().toString().trim()) &&
                !TextUtils.isEmpty(abort_end_date.getText().toString().trim())) {
            try {
                Date abort_date_start = SelectedTiemFormat.parse(abort_start_date.getText().toString().trim());
                Date abort_date_end = SelectedTiemFormat.parse(abort_end_date.getText().toString().trim());
                long b = abort_date_end.getTime();
                long a = abort_date_start.getTime();
                if (b < a) {
                    flag = false;
                    showToast("截止回复结束时间不能早于开始时间 ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    //-----------------------------------所有数据重置------------------------------------------------
    private void reset() {
        // Each row shows the all-options label and gets an empty tag, so a confirm right after
        // reset sends empty filters. The fetched option lists are kept.
        hiv_replystatus.setRightText("全部");
        hiv_replystatus.getRightTv().setTag("");

        hiv_processingstatus.setRightText("全部");
        hiv_processingstatus.getRightTv().setTag("");

        hiv_tradetype.setRightText("全部");
        hiv_tradetype.getRightTv().setTag("");

        hiv_tradestatus.setRightText("全部");
        hiv_tradestatus.getRightTv().setTag("");

        // Clearing the date text also turns off both range checks in CheckTime until new dates are
        // chosen.
        send_start_date.setText("");
        send_end_date.setText("");

        abort_start_date.setText("");
        abort_end_date.setText("");

    }

    //------------------------------http请求--------------------------------------

    // http请求,获取出参,即要展示在界面上的信息
    private void GetSelectSearchParams() {
        // The progress dialog is dismissed at the start of both callbacks, so every outcome closes
        // it.
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams,
                new OkHttpClientManager.ResultCallback<String>() {



                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                    }

                    @Override
                    public void onResponse(String bodyStr) {
                        dismissProgressDialog();
                        // An empty body is reported as a data exception and leaves all four option
                        // lists untouched.
                        if (bodyStr == null || TextUtils.isEmpty(bodyStr)) {
                            showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                            return;
                        }
                        try {
                            // Malformed JSON throws, and so does a response without a header at
                            // the isSucceed call. Both land in the catch below and show the
                            // data-exception toast.
                            mSelectSearchParamsRsBean = new Gson().fromJson(bodyStr, SelectSearchParamsRsBean.class);
                            if (mSelectSearchParamsRsBean.getHeader().isSucceed()) {
                                mBodyBean = mSelectSearchParamsRsBean.getBody();
                                // A successful header with a null body sets no lists, so every
                                // picker row keeps showing its data-error toast.
                                if (mBodyBean != null) {
                                    replyStatus = mBodyBean.getReplyStatus();
                                    dealStatus = mBodyBean.getDealStatus();
                                    payMethod = mBodyBean.getPayMethod();
                                    transStatus = mBodyBean.getTransStatus();
                                }
                            } else {
                                // When the header reports failure, its error message is shown as
                                // is and the lists keep their previous values.
                                showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
                        }
                    }
                }, ApiUtil.dallot_selectSearchParams);
    }


}
