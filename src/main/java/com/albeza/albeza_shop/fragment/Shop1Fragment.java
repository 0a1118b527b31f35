/*
 * Shows the merchant's shop home page and starts each way of collecting a payment from it. Data
 * loads and payment actions run only when the stored merchant status equals "4"; otherwise a
 * dialog is shown. Loading the index fills the unsettled and today's amounts and rebuilds the
 * banner. The happy-send status is queried at startup and again before each swipe, scan, quick or
 * happy-send action. getHappyStatus's callback carries the chosen action on to goReceive or
 * getGatherCodeApi, whose reply goReceiverActivity turns into the matching screen. payManger is
 * shared: goReceive sets and checks it before getGatherCodeApi reads the device serial from it.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop1Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Operation flags passed to getHappyStatus and matched in its switch; 0 is handled by the
     * default branch, which only closes the progress dialog.
     */
    private static final int OPERATE_SWPIE = 0x01;
    private static final int OPERATE_SWEEP = 0x02;
    private static final int OPERATE_QUICK = 0x03;
    private static final int OPERATE_HAPPY_SEND = 0x04;

    private TitleBar titleBar;
    private TextView tv, tv_happy, tv_noSttle, tv_todayReceive;
    private ImageView iv_vipRank;
    private RelativeLayout rl_banner;
    private SaleAdvAdapter adapter;
    private CustomDisplayView displayView;
    private PayManger payManger = null;
    private PayMangerUtil payMangerUtil;
    private LinearLayout lLHasHappy, lLNoHappy;
    private TextView tv_vipRank, tv_myOrder, tv_goodsManage;
    private ProgressBar pb_vipRank;
    /**
     * popUp starts as "0" and is overwritten by each successful happy-send reply; showHappySend
     * stays null until the first such reply.
     */
    private String showHappySend, popUp = "0";
    private String activitiesText, froMoney;

    @Override
    protected void initView() {
        // The pay manager utility comes from the application singleton, so the device connection
        // it tracks is shared with other screens.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_back);
        tv_happy = (TextView) getViewById(com.albeza.albeza_shop.R.id.happy_send_tv);
        tv_noSttle = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_no_settle);
        tv_todayReceive = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_today_receive);
        lLHasHappy = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_has_happy_send);
        lLNoHappy = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_no_happy_send);

        tv_vipRank = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_vip_rank);
        iv_vipRank = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_vip_rank);
        pb_vipRank = (ProgressBar) getViewById(com.albeza.albeza_shop.R.id.pb_vip_rank);
        // The progress bar is reset to zero here, and nothing else in this class sets it again.
        pb_vipRank.setProgress(0);
        rl_banner = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.shop_rl_banner);


        // The title falls back to the fixed shop label when the stored merchant name is empty or
        // null, since TextUtils.isEmpty treats both as empty.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            titleBar.setTitleText(UserData.getUserDataInSP().getMerchantName());
        }
        // Views are bound before this check, so a merchant whose status is not "4" still gets a
        // titled page but no network loading; onResume shows the explanatory dialog for that case.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {

            return;

        }
        // Both requests are asynchronous and independent. Passing flag 0 to getHappyStatus only
        // refreshes the happy-send views and then closes the progress dialog, unless the reply
        // asks for the pop-up.
        shopIndexApi();
        getHappyStatus(0);

    }

    @Override
    protected void eventOnClick() {
        // Every listed view goes to this fragment's onClick, which re-checks the merchant status
        // before acting on any of them.
        setViewOnclickListener(com.albeza.albeza_shop.R.id.happy_send_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.goods_manage_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.shop_sweep_collection_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.shop_forthwith_collection_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.shop_quick_collection_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.collection_server_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.collection_serve_tv_2, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.connection_machine_tv, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.connection_machine_tv_2, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.rl_no_settle, this);
        setViewOnclickListener(com.albeza.albeza_shop.R.id.rl_today_receive, this);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * 初始化广告轮播
     */
    private void initBanner(List<BannerInfo> bannerList) {
        // A new adapter and display view are built on every call, because onResume reloads the
        // index each time the fragment returns.
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(bannerList);
        // The previous display view is removed first; without this, each reload would stack
        // another banner inside rl_banner.
        if (displayView != null) {
            rl_banner.removeView(displayView);
        }
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    private void shopIndexApi() {
        // ApiUtil.getParams supplies the shared base map, and the fields below are added for the
        // shop index request.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
    // The account fields are fixed literal values sent with every index request; only the merchant
    // number comes from stored user data.
    params.put("accountType", "M");
    params.put("selectType", "2");
    params.put("accountNo", "");
    params.put("accountOwner", "000001");
    params.put("cardNo", "");
    params.put("subjectNo", "224101001");
    params.put("currencyNo", "1");

        // Both callbacks touch the fragment's views and toasts, so they assume the fragment is
        // still attached when the reply arrives.
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    // The typed model is read first for the header and amounts; a failed header
                    // shows the server's error and leaves the old amounts and banner unchanged.
                    ShopIndexModel shopIndexModel = new Gson().fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndexModel.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity body = shopIndexModel.getBody();
                    // Both amounts are formatted by MathUtil.twoNumber and given the yuan suffix;
                    // onClick later passes this displayed text on to the wallet screen.
                    tv_noSttle.setText(MathUtil.twoNumber(body.getServiceNum()) + "元");
                    tv_todayReceive.setText(MathUtil.twoNumber(body.getMoney()) + "元");


                    // The reply is parsed a second time with org.json to pull out only the
                    // bannerList array. The TypeToken lets Gson build a typed list of BannerInfo
                    // from it.
                    JSONObject jsonObject = new JSONObject(response);
                    String bodyStr = jsonObject.getJSONObject("body").getJSONArray("bannerList").toString();
                    Type listType = new TypeToken<ArrayList<BannerInfo>>() {
                    }.getType();
                    List<BannerInfo> bannerList = new Gson().fromJson(bodyStr, listType);


                    // Any failure above, such as a missing body or bannerList, lands in the catch
                    // below, which shows the generic data-error toast without touching the banner.
                    initBanner(bannerList);


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * opeFlag = 0;//不进行后续操作
     * opeFlag = 1;//swipe
     * opeFlag = 2;//scan
     * opeFlag = 3;//quick
     * opeFlag = 4;//happy send
     */
    public void getHappyStatus(final int opeFlag) {
        // The progress dialog opened here has to be closed on every path. Each branch below either
        // dismisses it or hands over to goReceive or getGatherCodeApi, which dismiss it
        // themselves.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(" happySend : onResponse = " + response);
                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                if (!header.getHeader().getSucceed()) {
                    dismissProgressDialog();
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                try {
                    JSONObject headOb = new JSONObject(response);
                    JSONObject bodyOb = headOb.getJSONObject("body");
                    // Both values are kept in fields, so the last successful reply decides the
                    // state until the next call.
                    showHappySend = bodyOb.getString("showHappySend");

                    popUp = bodyOb.getString("popUp");

                    // When happy-send is shown and popUp is "0", the reply's price and text are
                    // shown in a dialog and the method returns early. The requested operation is
                    // then not carried out: clicking scan with popUp "0" only shows the dialog.
                    // Any other popUp value falls through to the switch.
                    if ("1".equals(showHappySend)) {
                        tv_happy.setVisibility(View.VISIBLE);
                        lLHasHappy.setVisibility(View.VISIBLE);
                        lLNoHappy.setVisibility(View.GONE);
                        if ("0".equals(popUp)) {
                            froMoney = bodyOb.getString("price");
                            activitiesText = bodyOb.getString("activitiesText");
                            dismissProgressDialog();
                            AllUtils.showHappySendDialog(mContext, froMoney, activitiesText);
                            return;
                        }
                        //else自动跳过此步骤
                    } else {
                        tv_happy.setVisibility(View.GONE);
                        lLNoHappy.setVisibility(View.VISIBLE);
                        lLHasHappy.setVisibility(View.GONE);
                    }
                    // Example: a scan click passes 2, which leads to getGatherCodeApi("3", "0"). A
                    // swipe click passes 1 and first checks the card device in goReceive.
                    switch (opeFlag) {
                        case OPERATE_SWPIE:
                            goReceive("0");
                            break;
                        case OPERATE_SWEEP:
                            getGatherCodeApi("3", "0");
                            break;
                        case OPERATE_QUICK:
                            getGatherCodeApi("2", "0");
                            break;
                        case OPERATE_HAPPY_SEND:
                            dismissProgressDialog();
                            goActivity(HappyStarActivity.class);
                            break;
                        default:
                            dismissProgressDialog();
                            break;
                    }
                } catch (JSONException e) {
                    // A missing body field ends the flow here with only the dialog closed and no
                    // toast shown.
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // This gate repeats the one in onResume, so a merchant without status "4" gets the
        // registration dialog when the merchant number is empty, or the status dialog otherwise,
        // for any click.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {

            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return;

        }

        // The swipe, scan, quick and happy-send buttons go through getHappyStatus first. The other
        // buttons open their screens directly.
        switch (view.getId()) {

            case com.albeza.albeza_shop.R.id.shop_sweep_collection_tv://扫码收款
                getHappyStatus(OPERATE_SWEEP);
                break;
            case com.albeza.albeza_shop.R.id.shop_forthwith_collection_tv://刷卡收款
                getHappyStatus(OPERATE_SWPIE);
                break;
            case com.albeza.albeza_shop.R.id.shop_quick_collection_tv://快捷收款
                getHappyStatus(OPERATE_QUICK);
                break;
            case com.albeza.albeza_shop.R.id.happy_send_tv://开心星球
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            // Both server-collection views share one branch, as do the two connect-machine views
            // below.
            case com.albeza.albeza_shop.R.id.collection_serve_tv_2://服务收款
            case com.albeza.albeza_shop.R.id.collection_server_tv://服务收款
                goActivity(CollectionServeActivity.class);
                break;
            case com.albeza.albeza_shop.R.id.connection_machine_tv://连接机器
            case com.albeza.albeza_shop.R.id.connection_machine_tv_2://连接机器
                // The "connect_swipe" flag tells the device screen it was opened directly.
                // goReceive sends "connect_go_swipe" when a swipe is attempted without a connected
                // device.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                goActivity(ConnectDeviceActivity.class, bundle);
                break;
            case com.albeza.albeza_shop.R.id.rl_no_settle://未结算
                Bundle bundle1 = new Bundle();
                // The text passed on includes the yuan suffix added in shopIndexApi, for example
                // "12.50元", and not a bare number.
                bundle1.putString("money_sum",tv_noSttle.getText().toString());
                goActivity(WalletActivity.class, bundle1);
                break;
            case com.albeza.albeza_shop.R.id.rl_today_receive://账单
                goActivity(RecordActivity.class);
                break;
            case com.albeza.albeza_shop.R.id.goods_manage_tv://商品管理
                showToast("敬请期待");
                break;

        }
    }

    /**
     * 刷卡收款：设备已连接则获取收款码，否则跳转连接设备
     */
    private void goReceive(String t0orT1) {
        // The manager is re-read on each swipe and kept in the field, because getGatherCodeApi
        // reads the device serial from it when source is "1".
        payManger = payMangerUtil.getPayManger();
        // A null manager and a disconnected device are treated alike: both close the dialog and
        // open the connect screen instead of requesting a code.
        if (payManger != null && payManger.isDeviceConnected()){//判断设备是否连接
            bundle = new Bundle();
            getGatherCodeApi("1",t0orT1);
        } else {
            dismissProgressDialog();//关闭刷卡时的加载框，否则在流程返回回来之前一直显示
            Bundle bundle = new Bundle();
            bundle.putString("intent_flag", "connect_go_swipe");
            goActivity(ConnectDeviceActivity.class, bundle);
        }
    }

    /**
     * 获取固定码
     */
    private void getGatherCodeApi(final String source, String t0orT1) {
        // The request parameters are the merchant number and the source, plus the device serial
        // for source "1". The t0orT1 argument is not added to them.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);
        // Source "1" comes only from goReceive after it has found a connected manager, so
        // payManger is non-null here on that path.
        if ("1".equals(source)){
            params.put("sn", payManger.getKsn());
        }
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                // The progress dialog is closed before the header is checked, so success, failure
                // and parse errors all leave it closed.
                JsonHeader.HeaderEntity header = new Gson().fromJson(response, JsonHeader.class).getHeader();
                if (!header.getSucceed()) {
                    showToast(header.getErrMsg());
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // When t0_turn_t1 is "1", the server's message is shown first. Only the
                        // positive button goes on to goReceiverActivity; the negative button's
                        // handler is empty. Any other value continues straight away.
                        if ("1".equals(body.getString("t0_turn_t1"))) {
                            final CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setTitles("温馨提示");
                            dialog.setMessage(body.getString("msg"));
                            dialog.setPositiveButton("马上就刷", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goReceiverActivity(response, source);
                                }
                            });
                            dialog.setNegativeButton("挥泪离去", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            dialog.show();
                        } else {
                            goReceiverActivity(response, source);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 根据流程跳转不同的activity
     * @param response
     * @param source
     */
    private void goReceiverActivity(String response, String source) {
        // The same reply is parsed again and the source picks the target. "1" opens the card
        // screen with the settlement value, "3" opens the scan screen with settlement, code and
        // ip, and "2" opens the card screen with intent_flag "3". Any other source does nothing,
        // and a missing field is only printed, with no message to the user.
        if ("1".equals(source)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(source)) {
            //扫码操作
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                bundle.putString("gatherCode", body.getString("gatherCode"));
                bundle.putString("ip", body.getString("ip"));
                goActivity(WechatDebitActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");

                // A pay_pwd of "0" stops the quick flow at a prompt whose positive button opens
                // the password setup screen. The collection screen is not opened in that case.
                if ("0".equals(body.getString("pay_pwd"))) {
                    //未设置密码,弹窗提示
                    final CustomDialog customDialog = new CustomDialog(mContext);
                    customDialog.setTitles("提示");
                    customDialog.setMessage("您尚未设置支付密码,请先进行设置");
                    customDialog.setCancelable(true);
                    customDialog.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    customDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    customDialog.show();
                }else {
                    // The quick flow reuses the card screen and tells it apart from a swipe only
                    // by the intent_flag "3" and the extra gather code.
                    bundle = new Bundle();
                    bundle.putString("settleMent", body.getString("settleMent"));
                    bundle.putString("gatherCode", body.getString("gatherCode"));
                    bundle.putString("intent_flag", "3");
                    goActivity(CardActivity.class, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Here onResume shows the status dialog instead of initView, and it runs again on every
        // return to the fragment while the status is not "4".
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {

            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return;

        }
        // The index is reloaded each time, so each successful response replaces the banner view
        // through initBanner.
        shopIndexApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // The views looked up in initView and the IDs in eventOnClick are expected to come from
        // this layout.
        return com.albeza.albeza_shop.R.layout.fragment_shop;
    }
}
