/*
 * Lets the user pick one of the merchant's card-swipe devices and returns it to the calling
 * screen. initView binds the list and at once requests the device list, which fills the adapter
 * when the server reports success. Tapping a row sets RESULT_OK with the device name, and its SN
 * under "ksn". It then saves the name, SN and bp_name to preferences under keys prefixed with the
 * user's phone number, and closes the page.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.adapter.DeviceListAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySwipeDeviceActivity extends BaseActivity {

    private ListView lv_device;
    private TitleBar titleBar;
    private DeviceListAdapter adapter;
    @Override
    protected int getLayoutId() {
        // The layout and most ids come from com.albeza.albeza_shop.R, while the title bar id comes
        // from the R imported from com.albeza.albeza_kq_asb, so each reference names which R it
        // uses.
        return com.albeza.albeza_shop.R.layout.activity_my_swipe_device;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lv_device = (ListView) getViewById(com.albeza.albeza_shop.R.id.lv_device_list);
        adapter = new DeviceListAdapter(mContext);
        lv_device.setAdapter(adapter);

        // The device list is loaded once, when the page opens; nothing on this page reloads it.
        merProductApi();
    }

    @Override
    protected void eventOnClick() {
        //刷卡设备选择列表
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, which is the list set by the last
                // successful response.
                SwipeDeviceInfo swipeDeviceInfo = adapter.getDatas().get(position);
                Intent intent = new Intent();
                intent.putExtra("device_name", swipeDeviceInfo.getType_name());
                intent.putExtra("ksn", swipeDeviceInfo.getSN());
                // The result is set before the preferences are written and before finish, so the
                // calling screen receives device_name and ksn when this page closes.
                MySwipeDeviceActivity.this.setResult(RESULT_OK, intent);
                //保存到本地
                PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone()+"device_name", swipeDeviceInfo.getType_name());
                // With phone value P the keys are P+"device_name", P+"ksn" and P+"bp_name", so
                // choices saved under different phone numbers do not overwrite one another.
                PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone()+"ksn", swipeDeviceInfo.getSN());
                PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone()+"bp_name", swipeDeviceInfo.getBp_name());
                finish();
            }
        });
    }
    /*
    获取商家刷卡设备列表
     */
    private void merProductApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.mer_product_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG","response = " + response);
                Gson gson = new Gson();
                JsonHeader goodsHeader = gson.fromJson(response, JsonHeader.class);
                // A false succeed flag shows the server's message and leaves the list as it was.
                if (!goodsHeader.getHeader().getSucceed()) {
                    showToast(goodsHeader.getHeader().getErrMsg());
                    return;
                }
                JSONObject wholeBody = null;
                try {
                    wholeBody = new JSONObject(response);
                    JSONObject body = wholeBody.getJSONObject("body");
                    // Devices are read from the body's "prcductlist" array; if the key is missing,
                    // a JSONException is thrown and only printed, so the list stays unchanged.
                    ArrayList<SwipeDeviceInfo> items = gson.fromJson(body.getJSONArray("prcductlist").toString(), new TypeToken<ArrayList<SwipeDeviceInfo>>() {
                    }.getType());
                    // The whole device list is handed to the adapter in one call.
                    adapter.setList(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.goods_show_url);
    }
}
