/*
 * Drives the merchant account screen: it fills its rows from the user record kept in preferences,
 * then keeps them current from local broadcasts and from asynchronous server requests. The
 * broadcast receiver is registered in initView and unregistered in onDestroy. It updates the sign
 * button, the message icon and the profit row. Each resume re-fetches the balance, the card
 * warning, the bonus amount and the profit list, but only when a merchant number is stored. Most
 * clicks pass through isStatusNormal first. The address rows chain requests: first cached city
 * data, then either a direct screen switch or an account-info request that opens the settlement
 * screen.
 */
package com.albeza.albeza_shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyBusinessAddressAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{

    private HorizontalItemView hv_balance,hv_receiveNote,hv_receiveService,hv_merchantNews,hv_helpCenter,hv_set,hv_more,hv_device,hv_superRebate,hv_refundAlert;
    private HorizontalItemView hv_clerk,money_sy;
    /**
     * Balance string from the last successful reqBalance response; it stays null until then, so
     * the wallet entries show an error toast instead of opening.
     */
    private String balance;
    private View balanceView;
    private int bpid;
    private TextView tv_phone;
    private Button btn_sign;
    /**
     * Account items from reqAccInfo, passed as a Serializable list to the settlement screen.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private TextView tvMyName, tvMyUnsettledTv, tvMyprofit,tvMyTransaction;

    /**
     * Handles three local broadcast actions, the same ones added to the filter in initView; any
     * other action is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {
                // A remaining count of zero means signing is used up, so the button is disabled
                // and labelled as signed in; this mirrors the rule in isShowSignBtn.
                if(SignDialogUtil.remaining==0){
                    btn_sign.setEnabled(false);
                    btn_sign.setText(getString(R.string.signed_in));
                }else{
                    btn_sign.setEnabled(true);
                    btn_sign.setText(getString(R.string.sign));
                }
                // A successful sign can change the rebate total, so the bonus amount is re-fetched
                // and re-cached.
                getBonusCount();
            } else if ((MessageActivity.class.getName()).equals(action)) {
                LogUtils.d("接受到消息通知的广播="+intent.getStringExtra("tag"));
                // The message screen reports unread state through the "tag" extra; values other
                // than "red" and "no_red" leave the icon unchanged.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
                }
            }else if ("com.cn.albeza.profit".equals(action)) {
                // Shows the value currently held in ProfitUtil.balance, formatted by
                // MathUtil.twoNumber, with a yuan suffix.
                money_sy.setRightText(MathUtil.twoNumber(ProfitUtil.balance) + "元");
            }
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_super;
    }
    @Override
    protected void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.albeza.sign.succ");
        filter.addAction(MessageActivity.class.getName());
        filter.addAction("com.cn.albeza.profit");
        // Registered with the local manager and paired with unregisterReceiver in onDestroy;
        // without that call the receiver would keep a reference to this fragment after it is gone.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

        tv_phone = getViewById(R.id.tv_my_phone);
        tvMyName = getViewById(R.id.tv_my_name);
        tvMyUnsettledTv = getViewById(R.id.shop_unsettled_money_tv);
        tvMyprofit = getViewById(R.id.shop_profit_wallet_tv);
        tvMyTransaction = getViewById(R.id.shop_transaction_record_tv);
        hv_balance = getViewById(R.id.hv_balance);
        hv_receiveNote = getViewById(R.id.hv_receive_note);
        money_sy= getViewById(R.id.money_sy);
        hv_receiveService = getViewById(R.id.hv_receive_serve);
        hv_merchantNews = getViewById(R.id.hv_merchant_news);
        hv_helpCenter = getViewById(R.id.hv_help_center);
        hv_set = getViewById(R.id.hv_set);
        hv_more = getViewById(R.id.hv_more);
        hv_device = getViewById(R.id.hv_apply_devices);
        hv_superRebate = getViewById(R.id.hv_super_rebate);
        btn_sign = getViewById(R.id.btn_sign);
        hv_refundAlert = getViewById(R.id.hv_refund_alert);
        hv_refundAlert.showAlertIv(true);
        // The stored phone number is shown masked by CardTools.hidePhoneNumWithStar; onResume
        // repeats this so a changed number appears when the screen returns.
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        tvMyName.setText(UserData.getUserDataInSP().getUserName());
        hv_refundAlert.showAlertIv(false);
        // The device-application row is hidden for users with no recommended source.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
            hv_device.setVisibility(View.GONE);
        }
        isShowSignBtn();
        // Both counters are keyed per phone number. If the latest known message total is above the
        // total already seen, the row shows an unread hint. For example, 12 against 10 shows the
        // hint, while 10 against 10 clears it.
        if(PreferenceUtils.getIntParam("key_totalelenments_last"+UserData.getUserDataInSP().getPhone()) >
                PreferenceUtils.getIntParam("key_totalelenments"+UserData.getUserDataInSP().getPhone())){
            hv_merchantNews.setRightText("有消息未读");
            hv_merchantNews.showAlertIv(true);
        }else {
            hv_merchantNews.setRightText("");
            hv_merchantNews.showAlertIv(false);
        }
        // Shows the cached profit balance at once; the receiver refreshes it when a profit
        // broadcast arrives.
        money_sy.setRightText(MathUtil.twoNumber(ProfitUtil.balance) + "元");
        hv_refundAlert.setVisibility(View.GONE);


    }

    /**
     * Shows the sign button only when the user's super-rebate flag is "1". It also fills the
     * rebate row from the "key_bonuscount" preference, which getBonusCount writes, falling back to
     * "0.00" before any fetch has succeeded.
     */
    private void isShowSignBtn() {
        String showSuperRebate = UserData.getUserDataInSP().getShowSuperRebate();
        if("1".equals(showSuperRebate)){
            if(SignDialogUtil.remaining==0){
                btn_sign.setEnabled(false);
                btn_sign.setText(getString(R.string.signed_in));
            }else{
                btn_sign.setEnabled(true);
                btn_sign.setText(getString(R.string.sign));
            }
            btn_sign.setVisibility(View.VISIBLE);
            hv_superRebate.setRightText(MathUtil.twoNumber(PreferenceUtils.getStringParam("key_bonuscount", "0.00")) + "元");

        }else{
            btn_sign.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // The apply-device, refund-alert, settle-card, business-address and contact rows are bound
        // by id through setViewOnclickListener instead of through fields.
        hv_balance.setOnClickListener(this);
        hv_receiveNote.setOnClickListener(this);
        money_sy.setOnClickListener(this);

        hv_receiveService.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        hv_superRebate.setOnClickListener(this);
        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        setViewOnclickListener(R.id.hv_settle_card, this);
        setViewOnclickListener(R.id.hv_business_address, this);
        setViewOnclickListener(R.id.hv_contact_we, this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);
        tvMyUnsettledTv.setOnClickListener(this);
        tvMyprofit.setOnClickListener(this);
        tvMyTransaction.setOnClickListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The sign button state is recomputed only when the fragment becomes hidden, not when it
        // is shown again.
        if(hidden){
            isShowSignBtn();
        }
    }

    /**
     * Dispatches by view id; most targets first require isStatusNormal, while help, settings, more
     * and contact open without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                if(isStatusNormal()){
                    SignDialogUtil.getInstance().sign(mContext);
                }
                break;

            case R.id.hv_balance:
                if(isStatusNormal()){
                    // The wallet needs the fetched balance as "money_sum"; with no balance yet, a
                    // data-error toast is shown instead.
                    if (!TextUtils.isEmpty(balance)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("money_sum", balance);
                        goActivity(WalletActivity.class, bundle);
                    } else {
                        showToast(getString(R.string.exception_getdata));
                    }
                }
                break;

            case R.id.hv_receive_note: //交易记录
                if(isStatusNormal()){
                    goActivity(RecordActivity.class);
                }
                break;

            case R.id.hv_merchant_news:
                if(isStatusNormal()){
                    goActivity(MessageActivity.class);
                }
                break;

            case R.id.hv_receive_serve: //收款服务
                if(isStatusNormal()){
                    goActivity(CollectionServeActivity.class);
                }
                break;

            case R.id.money_sy:
                if (isStatusNormal()) {
                    goActivity(ProfitMoneyActivity.class);
                }
                break;

            // Opens the generic web view with the help-centre URL and title in the bundle.
            case R.id.hv_help_center: //帮助中心
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;


            case R.id.hv_set: //设置
                goActivity(SetupActivity.class);
                break;

            case R.id.hv_more:
                goActivity(MoreActivity.class);
                break;
            case R.id.hv_apply_devices:
                if(isStatusNormal()){
                    // The flag string selects the branch taken after the address data loads; this
                    // value opens the device application screen directly.
                    reqAddress("hv_apply_devices");
                }
                break;

            case R.id.hv_refund_alert:
                if(isStatusNormal()){
                    goActivity(MyCardActivity.class);
                }
                break;
            case R.id.hv_settle_card:
                if(isStatusNormal()){
                    // Any other flag makes reqAddress continue into reqAccInfo, which opens the
                    // settlement screen.
                    reqAddress("hv_settle_card");
                }
                break;
            case R.id.hv_business_address:
                if(isStatusNormal()){
                    reqBusAddress();
                }
                break;
            case R.id.hv_contact_we:
                // With no merchant number the dialog uses the default phone string; otherwise the
                // number is fetched first.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    showHelpDialog(null);
                } else {
                    getHelpApi();
                }
                break;

            case R.id.hv_clerk_manage:
                if(isStatusNormal()){
                    goActivity(ClerkManageActivity.class);
                }
                break;

            case R.id.hv_super_rebate:
                if(isStatusNormal()){
                    goActivity(SuperRebateActivity.class);
                }
                break;
            // Same behaviour as the balance row: both open the wallet with the cached balance.
            case R.id.shop_unsettled_money_tv:
                if (isStatusNormal()) {
                    if (!TextUtils.isEmpty(balance)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("money_sum", balance);
                        goActivity(WalletActivity.class, bundle);
                    } else {
                        showToast(getString(R.string.exception_getdata));
                    }
                }

                break;
            case R.id.shop_profit_wallet_tv:
                if (isStatusNormal()) {
                    goActivity(ProfitMoneyActivity.class);
                }
                break;
            case R.id.shop_transaction_record_tv:
                if (isStatusNormal()) {
                    goActivity(RecordActivity.class);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Queries the merchant account balance with fixed account-type, owner, subject and currency
     * parameters. On success it stores the body's "balance" string in the field and on the balance
     * row. A failed header leaves both unchanged.
     */
    private void reqBalance() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Dismisses the progress dialog, although this method does not show one itself.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonBean = gson.fromJson(response, JsonHeader.class);
                    if (!jsonBean.getHeader().getSucceed()) {
                        return;
                    }
                    try {
                        // An inner catch is used so a missing body or balance only prints the
                        // stack trace and does not log the outer data-error message.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        balance = jsonObject.getString("balance");
                        if (!TextUtils.isEmpty(balance)) {
                            hv_balance.setRightText(balance + "元");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.account_balance_url);
    }
    /**
     * Asks whether a credit-card warning applies to this merchant; the response body is a bare
     * boolean that toggles the alert icon on the refund-alert row.
     */
    public void getWarnCreditCard(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonBean = gson.fromJson(response, JsonHeader.class);
                    if (!jsonBean.getHeader().getSucceed()) {
                        // A failed header shows the server's error message and leaves the icon as
                        // it is.
                        showToast(jsonBean.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    boolean getWarn = jsonObject.getBoolean("body");
                    hv_refundAlert.showAlertIv(getWarn);
                    LogUtils.d("showPoint : getWarn = "+getWarn);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getWarnCreditCard() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        // All four refreshes need a merchant number, so users without one see only the cached
        // values.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            reqBalance();
            getWarnCreditCard();
            getBonusCount();
            ProfitUtil.profitListApi(mContext);
        }
    }

    /**
     * Returns true only when the merchant status is exactly "4". Otherwise it shows a dialog and
     * returns false: the generic one when no merchant number exists, or an exam dialog given the
     * current status.
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

    /**
     * Fetches the rebate total. It formats "money" with MathUtil.twoNumber, caches it under
     * "key_bonuscount" for isShowSignBtn, and shows it on the rebate row. Network errors are
     * ignored, so the last cached value remains.
     */
    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonBean = gson.fromJson(response, JsonHeader.class);
                    if (jsonBean.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String money = MathUtil.twoNumber(body.getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", money);
                        hv_superRebate.setRightText(money + "元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });

    }

    /**
     * Loads the merchant account items and opens the settlement screen with them. It is reached
     * only from reqAddress, whose progress dialog this method dismisses in both callbacks.
     */
    private void reqAccInfo() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    ServerPhotoInfo serverPhotoInfo = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (serverPhotoInfo.getHeader().isSucceed()) {
                        listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                        // A successful response with no item list opens nothing and shows no
                        // message.
                        if (listPrayerBean != null) {
                            bundle = new Bundle();
                            bundle.putSerializable("account", (Serializable) listPrayerBean);
                            bundle.putString("tag", "success");
                            bundle.putString("showRight", "showRight");
                            goActivity(ServerSettleActivity.class, bundle);
                        }
                    } else {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.merAccInfo_url);
    }

    /**
     * Loads city, province and full address data and saves them under "add_ci_ty", "add_province"
     * and "add_all" before any screen opens. The flag then decides the next step:
     * "hv_apply_devices" opens the device screen, and any other value continues to reqAccInfo.
     * Every error path dismisses the progress dialog.
     */
    private void reqAddress(final String flag) {
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    NewCityinfo cityInfo = new Gson().fromJson(response, NewCityinfo.class);
                    if (cityInfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityInfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityInfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityInfo.getBody().getAll());
                        // The dialog is dismissed here only on the device branch; on the other
                        // branch it stays up until reqAccInfo's callback ends.
                        if (TextUtils.equals(flag, "hv_apply_devices")) {
                            dismissProgressDialog();
                            goActivity(ApplyDeviceActivity.class);
                        } else {
                            reqAccInfo();
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(cityInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }

            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }
        });
    }

    /**
     * Works like reqAddress but uses the business-address endpoint, saves the same three
     * preference keys, and always ends by opening the business address screen on success.
     */
    private void reqBusAddress() {
        showProgressDialog();
        ApiUtil.getParams();
        NetUtil.getInstance().getBusAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    NewCityinfo cityInfo = new Gson().fromJson(response, NewCityinfo.class);
                    if (cityInfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityInfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityInfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityInfo.getBody().getAll());
                        dismissProgressDialog();
                        goActivity(MyBusinessAddressAct.class);
                    } else {
                        dismissProgressDialog();
                        showToast(cityInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(R.string.address_get_error);
                }
            }
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(R.string.address_get_error);
            }
        });
    }
    /**
     * Shows a confirm dialog with a support number. A null or empty argument falls back to the
     * default number string, so the same dialog serves the no-merchant and failed-lookup cases.
     */
    private void showHelpDialog(String information) {
        CustomDialog dialog = new CustomDialog(mContext);
        final String phone;
        if (TextUtils.isEmpty(information)) {
            phone = getString(R.string.lib_phone);
        } else {
            phone = information;
        }
        dialog.setTitles("联系我们").setMessage("客服电话:"+ phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE permission it opens this app's system settings page
                        // and places no call.
                        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先设置拨打电话权限");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            return;
                        }
                        // ACTION_CALL dials at once and does not only open the dialer, which is
                        // why the permission check above must come first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        mContext.startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        })
                .show();
    }
    /**
     * Looks up the support number for the user's phone and always ends in showHelpDialog when a
     * response parses.
     */
    private void getHelpApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonBean = gson.fromJson(response, JsonHeader.class);
                    // Starts empty, so a failed header passes "" and the dialog shows the default
                    // number.
                    String information = "";
                    if (jsonBean.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        information = body.getString("Information");
                        showHelpDialog(information);
                    } else {
                        showHelpDialog(information);
                    }
                } catch (Exception e) {
                    // A parse failure shows a toast and no dialog.
                    showToast(R.string.data_exception);
                }
            }
        });
    }
}
