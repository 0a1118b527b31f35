/*
 * Lets a tester choose the server environment and the core address, both saved in preferences.
 * initView maps the stored change_key onto one of four radio buttons and shows the stored
 * core_url. The save button maps the checked button back to a key, writes both values and closes.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;

/**
 * 测试入口 (opened from the login password field with #*apptype*#): picks the environment
 * (change_key: -1 off, 0 online, 1 staging, 2 test; read by Util's ad/banner hosts and
 * OkHttpClientManager.changeUrl) and the core address (core_url, which changeUrl puts in place of
 * ApiUtil.API_HOST_URL), saves both and goes back.
 */
public class TestUpdateIPAct extends BaseActivity {

    private RadioGroup rgEnv;
    private EditText etCoreUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_update_ip;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.test_env_title));
        rgEnv = getViewById(R.id.rg_env);
        etCoreUrl = getViewById(R.id.et_core_url);
        // Any stored value other than 0, 1 or 2, including the -1 default, selects the off button.
        switch (PreferenceUtils.getIntParam("change_key", -1)) {
            case 0:
                rgEnv.check(R.id.rb_env_online);
                break;
            case 1:
                rgEnv.check(R.id.rb_env_zhun);
                break;
            case 2:
                rgEnv.check(R.id.rb_env_test);
                break;
            default:
                rgEnv.check(R.id.rb_env_off);
        }
        etCoreUrl.setText(PreferenceUtils.getStringParam("core_url", ""));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_save, v -> {
            int id = rgEnv.getCheckedRadioButtonId();
            // The off button, or no checked button, saves -1.
            int key = id == R.id.rb_env_online ? 0 : id == R.id.rb_env_zhun ? 1 : id == R.id.rb_env_test ? 2 : -1;
            String url = etCoreUrl.getText().toString().trim();
            // A trailing slash is added, so "host:8080" is saved as "host:8080/"; an empty address
            // stays empty.
            if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
                url = url + "/";
            }
            PreferenceUtils.saveParam("change_key", key);
            // The address is saved even when empty, replacing any earlier value.
            PreferenceUtils.saveParam("core_url", url);
            showToast(getString(R.string.test_env_saved));
            finish();
        });
    }
}
