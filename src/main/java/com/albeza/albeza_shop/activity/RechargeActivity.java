/*
 * Shows a merchant's recharge coupon offers in a list together with an animated money total, and
 * links to the purchase-record and deduction-record screens and an explanation dialog. initView
 * binds the views and the RechargeAdapter, then eventOnClick fires two independent POSTs, each
 * sending the stored merchant number: one fills the list and the other sets the total. Both
 * responses are checked through the shared JsonHeader envelope before the body is read. onResume
 * repeats the total request so the figure is fetched again whenever the screen returns, and
 * onDestroy cancels both URLs.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeAlertDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    protected ListView listView;
    /**
     * Empty-state view; the list callbacks show it whenever the adapter holds no rows.
     */
    LinearLayout ll_empty;
    RechargeAdapter rebateAdapter;
    private AnimationTextView moneyTv;
    /**
     * Container of the list; after a list response it is hidden while ll_empty is shown, and shown
     * otherwise.
     */
    LinearLayout id_swipe_ly;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {

        rebateAdapter = new RechargeAdapter(mContext);
        ll_empty = getViewById(R.id.ll_empty);
        listView = (ListView) getViewById(R.id.listView);
        id_swipe_ly = getViewById(R.id.id_swipe_ly);
        listView.setAdapter(rebateAdapter);
        moneyTv = getViewById(R.id.tv_rebate_money);
        getViewById(R.id.layout_gmjl).setOnClickListener(this);
        getViewById(R.id.layout_dkjl).setOnClickListener(this);
        getViewById(R.id.tv_explain).setOnClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        // Both requests touch the adapter and views, so this relies on initView having bound them
        // first.
        selectCollectionRecord();
        getRechargeCount();
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in initView reach this switch; any other id falls
        // through without action.
        switch (view.getId()) {
            case R.id.layout_gmjl:  //购买记录
                goActivity(RechargeBuyActivity.class);
                break;
            case R.id.layout_dkjl:  //抵扣记录
                goActivity(RechargeSellActivity.class);
                break;
            case R.id.tv_explain:  //说明
                new RechargeAlertDialog(mContext).show();
                break;
        }
    }

    /**
     * Posts the merchant number and, on a successful header, reads body.money as an int and
     * animates moneyTv to it, e.g. a body of {"money":120} ends with 120 displayed. A failed
     * header shows the server's message, a parse error shows the generic data-exception text, and
     * a network error does nothing, leaving the previous value.
     */
    private void getRechargeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());


        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {


                try {
                    Gson gson = new Gson();
                    // The response is parsed twice: Gson reads only the header to decide success,
                    // then org.json reads the body field.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // 操作成功

                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("body");


                        // getInt throws if money is missing or not numeric, and that lands in the
                        // catch below.
                        int total =  jsonObject1.getInt("money");

                        moneyTv.setTextAnimation(total);
                    } else {
                        // 操作失败
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }


                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }

            }
        });
    }

    /**
     * Requests the coupon offers for the merchant with a progress dialog shown, and each callback
     * dismisses the dialog before doing anything else.
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());

        showProgressDialog();

        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

                // A network error keeps any rows already listed and shows the empty view only when
                // nothing was loaded before.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                try {
                    ArrayList<Recharge> cusRecords = null;
                    Gson gson = new Gson();

                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // 操作成功
                        JSONObject obj = new JSONObject(response);
                        // body must be a JSON array here; it is serialised back to text so Gson
                        // can map it to Recharge objects through the TypeToken.
                        JSONArray bodyJsonArray = obj.getJSONArray("body");
                        String bodyJson = bodyJsonArray.toString();
                        Type type = new TypeToken<ArrayList<Recharge>>() {
                        }.getType();
                        cusRecords = gson.fromJson(bodyJson, type);
                    } else {
                        // 操作失败
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    // Reached only on success, because the failure branch returned above without
                    // changing any visibility.
                    rebateAdapter.addAll(cusRecords);

                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        id_swipe_ly.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        id_swipe_ly.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {

                    // A parse failure sets visibility the same way as success, based on whatever
                    // the adapter already holds.
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        id_swipe_ly.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        id_swipe_ly.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        OkHttpClientManager.cancel(ApiUtil.get_rechargeCouponList);
        OkHttpClientManager.cancel(ApiUtil.get_rechargecount);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in addition to the call in eventOnClick, so the total is requested again each time
        // the activity resumes, e.g. after coming back from a record screen.
        getRechargeCount();
    }
}
