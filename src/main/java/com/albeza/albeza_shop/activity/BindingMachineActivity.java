/*
 * Manages the terminals bound to one collection service, identified by the bpid bundle value.
 * initView reads bpid and rely_hardware, then lists the terminals already bound. The bind button
 * starts either the reader connection screen (request 100) or the code scanner (request 101),
 * depending on rely_hardware. onActivityResult turns the returned extra into a serial number, and
 * bindApi posts it with the merchant and service ids, reloading the bound list on success.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BindingMachineAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 绑定机具 of a collection service (bpid): lists the terminals bound to it
 * (merchant/boundTerminal) and binds another one (merchant/terminalBinding). A service that relies
 * on a card reader (rely_hardware "1") takes the reader's SN from ConnectDeviceActivity ("_ksn"),
 * any other takes the code scanned by CaptureActivity ("codedContent", the part after the last '=').
 */
public class BindingMachineActivity extends BaseActivity {

    private BindingMachineAdapter adapter;
    private String bpId, relyHardware;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_machine;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.binding_machine_title));
        // A missing bundle or key leaves both values empty, so bpId is sent empty and the scanner
        // path is taken.
        bpId = bundle == null ? "" : bundle.getString("bpid", "");
        relyHardware = bundle == null ? "" : bundle.getString("rely_hardware", "");
        adapter = new BindingMachineAdapter(mContext);
        ((ListView) getViewById(R.id.listView)).setAdapter(adapter);
        queryBoundApi();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_binding_machine, v -> {
            if ("1".equals(relyHardware)) {
                Bundle b = new Bundle();
                b.putString("intent_flag", "connect_into");
                ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, b, 100);
            } else {
                startActivityForResult(new Intent(mContext, CaptureActivity.class), 101);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly when the child screen sent back no Intent.
        if (data == null) {
            return;
        }
        String sn = null;
        // Request 100 comes from ConnectDeviceActivity and 101 from CaptureActivity; any other
        // request code leaves sn null, so nothing is bound.
        if (requestCode == 100) {
            sn = data.getStringExtra("_ksn");
        } else if (requestCode == 101) {
            String content = data.getStringExtra("codedContent");
            if (content != null && content.contains("=")) {
                // Keeps only the text after the last '=', so a scanned "a=1&sn=ABC123" yields
                // "ABC123"; text with no '=' is rejected with a toast.
                sn = content.substring(content.lastIndexOf("=") + 1);
            } else {
                showToast(getString(R.string.binding_machine_bad_code));
                return;
            }
        }
        // An empty SN, such as one from a code ending in '=', is not posted.
        if (!TextUtils.isEmpty(sn)) {
            bindApi(sn);
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        return params;
    }

    private void queryBoundApi() {
        postForBody(ApiUtil.bind_device_qurey_url, params(), body -> {
            List<TerListInfo.BodyBean.TerListBean> list = new Gson().fromJson(body.getJSONArray("terList").toString(),
                    new TypeToken<List<TerListInfo.BodyBean.TerListBean>>() {
                    }.getType());
            adapter.setList(list);
        });
    }

    private void bindApi(String sn) {
        Map<String, String> params = params();
        params.put("sn", sn);
        // On success the bound list is queried again, so the new terminal appears.
        postForBody(ApiUtil.bind_device_url, params, body -> {
            showToast(getString(R.string.binding_machine_succeed));
            queryBoundApi();
        });
    }
}
