/*
 * Lets the merchant order terminals and see past orders. initView prefills the address from saved
 * preferences and the phone from the stored user. It then starts two requests: one fills the
 * parallel typeIds/typeNames arrays from the terminal-type list, and one loads the application
 * records into the list adapter. Tapping the type field shows those names in a dialog and stores
 * the chosen id in hpId. The apply button validates the input, posts the order and reloads the
 * records on success. params supplies the merchant number to all three requests.
 */
package com.albeza.albeza_shop.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ApplyRecordAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * 申请机具: picks a terminal type (terminalApply/queryTerminalType, hp_id/hp_name), takes the
 * mailing address (prefilled from the business address the caller saved as add_province,
 * add_ci_ty, add_all), the contact and the count, applies (terminalApply/addTerminalApply) and
 * lists the earlier applications (terminalApply/terminalApplyRecord).
 */
public class ApplyDeviceActivity extends BaseActivity {

    private TextView tvType;
    private EditText etAddress, etContact, etPhone, etNum;
    private ApplyRecordAdapter recordAdapter;
    /**
     * These are parallel arrays: the dialog shows typeNames, and its index which picks the
     * matching typeIds entry. Until the type request returns they are empty, so the dialog opens
     * with no items.
     */
    private String[] typeIds = new String[0], typeNames = new String[0];
    private String hpId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_device;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.apply_device_title));
        tvType = getViewById(R.id.tv_terminal_type);
        etAddress = getViewById(R.id.et_apply_address);
        etContact = getViewById(R.id.et_apply_contact);
        etPhone = getViewById(R.id.et_apply_phone);
        etNum = getViewById(R.id.et_apply_num);
        // The three saved parts are joined without separators; a missing part adds an empty
        // string.
        etAddress.setText(PreferenceUtils.getStringParam("add_province", "") + PreferenceUtils.getStringParam("add_ci_ty", "")
                + PreferenceUtils.getStringParam("add_all", ""));
        etPhone.setText(UserData.getUserDataInSP().getPhone());
        recordAdapter = new ApplyRecordAdapter(mContext);
        ((ListView) getViewById(R.id.listView)).setAdapter(recordAdapter);
        postForBody(ApiUtil.get_terminal_type, params(), body -> {
            JSONArray types = body.getJSONArray("content");
            typeIds = new String[types.length()];
            typeNames = new String[types.length()];
            for (int i = 0; i < types.length(); i++) {
                typeIds[i] = types.getJSONObject(i).optString("hp_id");
                typeNames[i] = types.getJSONObject(i).optString("hp_name");
            }
        });
        recordApi();
    }

    @Override
    protected void eventOnClick() {
        tvType.setOnClickListener(v -> new AlertDialog.Builder(mContext).setItems(typeNames, (d, which) -> {
            hpId = typeIds[which];
            tvType.setText(typeNames[which]);
        }).show());
        setViewOnclickListener(R.id.btn_apply_device, v -> {
            String address = etAddress.getText().toString().trim();
            // Type, address and phone are required; the contact may be empty.
            if (TextUtils.isEmpty(hpId) || TextUtils.isEmpty(address) || TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                showToast(getString(R.string.apply_device_input));
                return;
            }
            Map<String, String> params = params();
            params.put("hpId", hpId);
            // An empty count defaults to "1"; any other text is sent trimmed as typed, without a
            // numeric check.
            params.put("num", TextUtils.isEmpty(etNum.getText()) ? "1" : etNum.getText().toString().trim());
            params.put("address", address);
            params.put("contacts", etContact.getText().toString().trim());
            params.put("mobile", etPhone.getText().toString().trim());
            postForBody(ApiUtil.apply_terminal_api, params, body -> {
                showToast(getString(R.string.apply_device_succeed));
                // Reloading the records shows the new application in the list below.
                recordApi();
            });
        });
    }

    private void recordApi() {
        postForBody(ApiUtil.terminal_apply_record, params(), body -> {
            // body.content is parsed by Gson into ApplyRecordInfo objects, which replace the
            // adapter's list.
            List<ApplyRecordInfo> list = new Gson().fromJson(body.getJSONArray("content").toString(),
                    new TypeToken<List<ApplyRecordInfo>>() {
                    }.getType());
            recordAdapter.setList(list);
        });
    }

    private Map<String, String> params() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        return params;
    }
}
