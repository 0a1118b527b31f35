/*
 * Filter form that collects query criteria and returns them to the calling screen through
 * setResult. The "tag" extra selects one of three configurations ("withdrawals", "profit", and a
 * merchant one used for "my_merchant" or any other value), changing which controls and labels are
 * visible. Radio selections are turned into string codes in level and status as they change.
 * Confirm checks the date order and phone format, then packs the dates, codes and phone into the
 * result Intent and finishes. Clear resets every input and code.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.utils.ABRegUtil;

public class MerAndTradeQuery extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView backTv, startTv, endTv, labelTv, titleTV;
    private Button clearBtn, confirmBtn;
    private RadioButton level1Rbtn, level2Rbtn, level3Rbtn, level4Rbtn;
    private RadioGroup levelRgp, statusRgp;
    /**
     * An empty string means nothing is selected, and it is returned as-is in the result.
     */
    private String level = "";
    private String status = "";
    /**
     * Set only by checkDate, which the confirm branch runs before these are read.
     */
    private long longStartTime, longEndTime;
    private String flag;// 判断进入的view；
    private EditText phoneEt;
    private View statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_trade_query;
    }

    @Override
    protected void initView() {
        backTv = (TextView) getViewById(R.id.tv_back);
        phoneEt = (EditText) getViewById(R.id.et_query_phone);
        startTv = (TextView) getViewById(R.id.tv_start_time);
        endTv = (TextView) getViewById(R.id.tv_end_time);
        labelTv = (TextView) getViewById(R.id.tv_level_label);
        titleTV = (TextView) getViewById(R.id.tv_title);
        levelRgp = (RadioGroup) getViewById(R.id.rgp_merchant_level);
        statusRgp = (RadioGroup) getViewById(R.id.rgp_merchant_status);
        statusLayout = getViewById(R.id.layout_status);
        clearBtn = (Button) getViewById(R.id.btn_clear_all);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);
        level1Rbtn = (RadioButton) getViewById(R.id.rbtn_level1);
        level2Rbtn = (RadioButton) getViewById(R.id.rbtn_level2);
        level3Rbtn = (RadioButton) getViewById(R.id.rbtn_level3);
        level4Rbtn = (RadioButton) getViewById(R.id.rbtn_level4);
        // Each comparison is written as "x".equals(flag), so a missing extra (null) falls through
        // to the last branch.
        flag = getIntent().getStringExtra("tag");
        if ("withdrawals".equals(flag)) {
            // 提现
            level1Rbtn.setBackgroundResource(R.drawable.btn_tx_succeed_selector);
            level2Rbtn.setBackgroundResource(R.drawable.btn_cz_selector);
            level3Rbtn.setBackgroundResource(R.drawable.btn_tx_failed_selector);
            level4Rbtn.setVisibility(View.GONE);
            labelTv.setText(mContext.getResources().getString(R.string.withdrawals_status));
            phoneEt.setVisibility(View.GONE);
            titleTV.setVisibility(View.VISIBLE);
        } else if ("my_merchant".equals(flag)) {
            // 我的商户
            level4Rbtn.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.GONE);
            phoneEt.setVisibility(View.VISIBLE);
        } else if ("profit".equals(flag)) {
            statusLayout.setVisibility(View.GONE);
            labelTv.setText(mContext.getResources().getString(R.string.shouyi_level));
            titleTV.setVisibility(View.GONE);
            phoneEt.setVisibility(View.VISIBLE);
        } else {
            level4Rbtn.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.GONE);
            phoneEt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void eventOnClick() {
        backTv.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        levelRgp.setOnCheckedChangeListener(this);
        statusRgp.setOnCheckedChangeListener(this);
        // checkDate later parses the text of these two views with the pattern yyyy-MM-dd.
        DateUtils.newDateTimePicker(mContext, startTv, 0);
        DateUtils.newDateTimePicker(mContext, endTv, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The date order is checked first; the phone check runs only when the dates pass.
                if (checkDate()) {
                    Intent intent = new Intent();
                    // An empty phone field is allowed. A non-empty one must pass
                    // ABRegUtil.isRegiest with this pattern, otherwise a toast is shown and the
                    // screen stays open.
                    if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !ABRegUtil.isRegiest(phoneEt.getText().toString(), "^[1][0-9]+\\d{9}")) {
                        showToast("不是正确的手机号");
                        return;
                    }
                    // An empty date is returned as "" rather than "0", even though checkDate set
                    // the long to 0.
                    if (TextUtils.isEmpty(startTv.getText().toString())) {
                        intent.putExtra("startDate", "");
                    } else {
                        intent.putExtra("startDate", "" + longStartTime);
                    }
                    if (TextUtils.isEmpty(endTv.getText().toString())) {
                        intent.putExtra("endDate", "");
                    } else {
                        intent.putExtra("endDate", "" + longEndTime);
                    }
                    intent.putExtra("level", level);
                    intent.putExtra("status", status);
                    intent.putExtra("mobilephone", phoneEt.getText().toString());
                    setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    showToast("开始时间不能大于结束时间");
                }
                break;
            case R.id.tv_back:
                this.finish();
                break;
            // clearCheck fires onCheckedChanged with id -1, which hits the default cases and
            // changes nothing, so level and status are reset explicitly above.
            case R.id.btn_clear_all:
                phoneEt.setText("");
                startTv.setText("");
                endTv.setText("");
                level = "";
                status = "";
                levelRgp.clearCheck();
                statusRgp.clearCheck();
                break;
            default:
                break;
        }
    }

    /**
     * 单选列表
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A button id not listed below leaves the previous code in place.
        switch (group.getId()) {
            case R.id.rgp_merchant_status:
                //状态
                switch (checkedId) {
                    case R.id.rbtn_status_normal:
                        status = "CREATE";
                        break;
                    case R.id.rbtn_waitting:
                        status = "CHECK_IN";
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rgp_merchant_level:
                //层级
                switch (checkedId) {
                    case R.id.rbtn_level1:
                        level = "1";
                        break;
                    case R.id.rbtn_level2:
                        level = "2";
                        break;
                    case R.id.rbtn_level3:
                        level = "3";
                        break;
                    case R.id.rbtn_level4:
                        level = "invitePrizes";
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 判断时间是否是更早的时间
     **/
    private boolean checkDate() {
        String strStart = startTv.getText().toString().trim();
        String strEnd = endTv.getText().toString().trim();
        // Empty text becomes 0, so a missing start date never fails the comparison below.
        if (TextUtils.isEmpty(strStart)) {
            longStartTime = 0;
        } else {
            longStartTime = TimeUtil.stringToLong(strStart, "yyyy-MM-dd");
        }
        if (TextUtils.isEmpty(strEnd)) {
            longEndTime = 0;
        } else {
            longEndTime = TimeUtil.stringToLong(strEnd, "yyyy-MM-dd");
        }
        // An empty end date always passes. Otherwise equal days pass because of <=, and a start
        // later than the end returns false.
        return TextUtils.isEmpty(strEnd) || longStartTime <= longEndTime;
    }
}
