/*
 * Shows one saved bank card passed in the launching bundle under "card_content", lets the user
 * change its repayment reminder, and can unbind the card. initView fills the rows from the
 * CreditCardInfo. For cards with an effective date, it also restores the reminder switch, the
 * repayment day and the lead days, keeping the last two in the fields date and dayCount. Editing
 * takes two taps: the first tap on the save button only unlocks the switch and the two pickers,
 * and the second checks the input and posts the changes. The pickers write date and dayCount,
 * which updateCreditCard sends, and both the update and the unbind requests close the page when
 * the server reports success.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：银行卡信息页
 *
 */
public class MyCardDetailActivity extends BaseActivity implements OnClickListener {

    private TitleBar titleBar;

    private LeftRightText lrt_cardNo,//卡号
                          lrt_phone,//预留手机号
                          lrt_useful,//有效期
                          lrt_bankName;
    private LinearLayout ll_creditWarn,//信用卡还款提醒
                         ll_isCredit;//有效期是否显示
    private EditText et_Date,//还款日期
                     et_dayCount;//提前天数
    /**
     * Card being shown, read from the bundle in initView; its account number is the key for both
     * the update and the unbind requests.
     */
    private CreditCardInfo cardInfo;
    // 还款提醒开关
    private ImageView mTogBtnIv;

    private Button mBtnSave;
    //是否可以保存修改后的数据
    private boolean canUpdate = false;
    /**
     * Bare day-of-month digits without the 日 suffix, e.g. "15"; set from the stored repayment date
     * or from the day picker, and sent as repaymentDate.
     */
    private String date;//还款日期
    /**
     * Lead days as a bare number, e.g. "3"; the field shows it with 天 appended, but this raw value
     * is what gets checked and sent as warnDay.
     */
    private String dayCount;//提前天数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        lrt_cardNo = (LeftRightText) getViewById(R.id.lrt_card_no);
        lrt_phone = (LeftRightText) getViewById(R.id.lrt_phone);
        et_Date = (EditText) getViewById(R.id.et_refund_date);
        et_dayCount = (EditText) getViewById(R.id.et_day_count);
        lrt_useful = (LeftRightText) getViewById(R.id.lrt_useful);
        lrt_bankName = (LeftRightText) getViewById(R.id.lrt_bank_name);
        ll_creditWarn = (LinearLayout) getViewById(R.id.ll_credit_warn);
        ll_isCredit = (LinearLayout) getViewById(R.id.ll_is_credit);

        mTogBtnIv = (ImageView) getViewById(R.id.mTogBtn);
        mBtnSave = (Button) getViewById(R.id.btn_save);

        // The launching bundle must carry a CreditCardInfo under "card_content", because cardInfo
        // is used directly in every step that follows.
        cardInfo = (CreditCardInfo) bundle.getSerializable("card_content");
        lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardInfo.getAccount_no()));
        lrt_phone.setRightText(cardInfo.getMobile());
        lrt_bankName.setRightText(cardInfo.getBank_name());
        // The reminder block starts hidden and is shown below only when the stored switch is "1".
        ll_creditWarn.setVisibility(View.GONE);
        // A card with no effective date gets the whole validity-and-reminder section hidden, so
        // its switch and pickers stay out of view.
        if (TextUtils.isEmpty(cardInfo.getEffective_date())) {
            ll_isCredit.setVisibility(View.GONE);
        } else {
            lrt_useful.setRightText(cardInfo.getEffective_date());
            if ("1".equals(cardInfo.getWarn_switch())) {
                mTogBtnIv.setSelected(true);
                ll_creditWarn.setVisibility(View.VISIBLE);
                String repaymentDate = cardInfo.getRepayment_date();
                // The day is cut from just after 月 up to, but not including, the last character.
                // Example: "每月15日" has 月 at index 1, so this takes indices 2 to 3, giving "15".
                // Without 月, indexOf gives -1 and the cut starts at index 0, so "15日" also gives
                // "15".
                date = repaymentDate.substring(repaymentDate.indexOf("月")+1, repaymentDate.length()-1);
                // Only text that contains 月 is replaced by the cut day plus 日; other text is shown
                // as stored, while date still holds the cut value.
                if (repaymentDate.contains("月")) {
                    et_Date.setText(date+"日");
                } else {
                    et_Date.setText(repaymentDate);
                }
                // warn_day is kept raw in dayCount and is only shown with 天 appended.
                dayCount = cardInfo.getWarn_day();
                et_dayCount.setText(dayCount+"天");
            } else {
                mTogBtnIv.setSelected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        // The title bar's right button becomes the unbind action, which first asks for
        // confirmation in a dialog whose cancel button has no listener.
        titleBar.setRightText(mContext.getString(R.string.credit_card_unbind));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog(mContext)
                        .setMessage(getString(R.string.dialog_unbind_ward))
                        .setNegativeButton(getString(R.string.dialog_unbind_cancle_btn), null)
                        .setPositiveButton(getString(R.string.dialog_unbind_btn), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the positive button sends the request, and it uses the
                                // card's full account number rather than the starred text shown in
                                // the row.
                                delCreditCardApi(cardInfo.getAccount_no());
                            }
                        })
                        .show();
            }
        });
        mTogBtnIv.setOnClickListener(this);
        // The date and day fields open pickers instead of taking typed text; onClick ignores these
        // taps until edit mode is on.
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);
        mBtnSave.setOnClickListener(this);

        // The switch is locked until the first save tap sets canUpdate, so the page opens
        // read-only.
        mTogBtnIv.setEnabled(false);
    }

    /**
     * 显示日期的控件
     */
    private void showTimePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView(mContext);
        //选项1
        final ArrayList<String> days = new ArrayList<String>();
        // The counter is incremented before it is added, so the list holds "1" through "31" and
        // picker index n maps to day n+1.
        for (int i=0;i<31;) {
            i++;
            days.add(""+i);
        }
        pvOptions.setPicker(days);
        pvOptions.setLabels("日");

        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2,
                                        int options3) {
                //返回的分别是三个级别的选中位置
                date = days.get(options1);
                // Stores the bare day, e.g. index 14 gives "15", and displays "15日".
                et_Date.setText(date + "日");
            }
        });
        pvOptions.show();

    }

    /**
     * 显示天数的控件
     */
    private void showDayPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView(mContext);
        //选项1
        final ArrayList<String> days = new ArrayList<String>();
        // Same pattern as the date picker, giving lead-day choices "1" through "20"; index 2 gives
        // "3".
        for (int i=0;i<20;) {
            i++;
            days.add(""+i);
        }
        pvOptions.setPicker(days);
        pvOptions.setLabels("天");

        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2,
                                        int options3) {
                //返回的分别是三个级别的选中位置
                dayCount = days.get(options1);
                et_dayCount.setText(dayCount+"天");
            }
        });
        pvOptions.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The first tap only turns on edit mode: canUpdate becomes true, the switch is
                // enabled and the button label changes to save, and nothing is sent. canUpdate is
                // not set back to false anywhere on this page, so every later tap goes on to the
                // checks.
                if (!canUpdate) {
                    canUpdate = true;
                    mTogBtnIv.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save));
                    return;
                }
                // The day and lead days are required only while the reminder is on; with it off,
                // the update is sent without them.
                if (mTogBtnIv.isSelected()) {
                    if (TextUtils.isEmpty(date)) {
                        showToast("请选择还款日期");
                        return;
                    } else if (TextUtils.isEmpty(dayCount)){
                        showToast("请选择提前天数");
                        return;
                    }
                }
                updateCreditCard();
                break;
            case R.id.et_refund_date:
                // Pickers open only in edit mode, and the soft keyboard is hidden first so it does
                // not cover them.
                if (canUpdate) {
                    ABAppUtil.hideSoftInput(mContext);
                    showTimePickerView();
                }
                break;
            case R.id.et_day_count:
                if (canUpdate) {
                    ABAppUtil.hideSoftInput(mContext);
                    showDayPickerView();
                }
                break;
            case R.id.mTogBtn:// 还款提醒按钮
                // Flips the selected state and shows or hides the reminder fields to match;
                // updateCreditCard reads this selected state as warnSwitch.
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()) {
                    ll_creditWarn.setVisibility(View.VISIBLE);
                } else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改信用卡信息
     */
    public void updateCreditCard() {
        // An empty account number stops here before the progress dialog is shown, so no dialog is
        // left open.
        if (TextUtils.isEmpty(cardInfo.getAccount_no())) {
            showToast("获取卡信息失败");
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardInfo.getAccount_no());
        // warnSwitch is "1" or "0" from the switch; repaymentDate and warnDay are added only for
        // "1", so turning the reminder off sends just the switch.
        params.put("warnSwitch", mTogBtnIv.isSelected()?"1":"0");
        if (mTogBtnIv.isSelected()) {
            params.put("repaymentDate", date);
            params.put("warnDay", dayCount);
        }
        OkHttpClientManager.postAsyn(ApiUtil.update_credit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed first so it closes even if parsing throws. The
                    // server's message is shown on both success and failure, and only success
                    // closes the page.
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    JsonHeader myCardHeader = gson.fromJson(response, JsonHeader.class);
                    showToast(myCardHeader.getHeader().getErrMsg());
                    if (myCardHeader.getHeader().getSucceed()) {
                        // 更新成功，关闭页面
                        finish();
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed is only printed, so the page stays open
                    // with no message shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the unbind request for the given account. On success it shows a confirmation and
     * closes the page; on a failing header it shows the server's message; on a parse error it
     * shows a generic data-error message.
     */
    private void delCreditCardApi(String accountNo) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", accountNo);
        OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
				LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader res = gson.fromJson(response, JsonHeader.class);
                    if (!res.getHeader().getSucceed()) {
                        showToast(res.getHeader().getErrMsg());
                    } else {
                        showToast(getString(R.string.credit_card_unbind_success));
                        // 解绑成功，关闭页面
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.del_credit_card_url);
    }
}
