/*
 * Manual update check: the screen shows the installed version name, and its button posts
 * "manual"=1 to the public-data endpoint. A successful reply fills the static download fields of
 * AppUpdateUtil and sets the RSA login key; isUpDataApp then decides from downFlag whether to show
 * the update dialog or a "latest version" toast. Confirming the dialog leads to reqPermissions,
 * which downloads at once when storage access is held and otherwise asks through PermissionGen
 * with request code 100. onRequestPermissionsResult forwards the answer to doSomething on success
 * or doFailSomething on denial, the latter offering the app's settings page.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckUpdateActivity extends BaseActivity {

    TextView tv_version;
    private Button btn_next;

    /**
     * EasyPermissions.hasPermissions is true only when both entries are granted, so the download
     * needs read and write access together.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    protected void initView() {
        tv_version = getViewById(R.id.tv_version);
        // version_text is a format string whose placeholder receives the version name from
        // ConfigPorperties.
        tv_version.setText(String.format(getString(R.string.version_text),
                ConfigPorperties.getInstance().getVersionName()));
        btn_next = getViewById(R.id.btn_next);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_update;
    }

    @Override
    protected void eventOnClick() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPubDataApi();//手动检测版本
            }
        });
    }

    /**
     * 获取版本信息及登录时需要的公钥
     */
    private void getPubDataApi() {

        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        params.put("manual", "1");

        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes the dialog and logs; the user gets no message.
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String result) {
                LogUtils.d("response  : " + result);
                JSONObject jsonObject = null;
                dismissProgressDialog();
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        // downFlag arrives as an int and is stored as a string; a missing key
                        // throws JSONException, which is only printed.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        // optString yields an empty string instead of throwing when loginPubkey is
                        // absent.
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));
                        jsonObject.getString("lowestVersion");
                        jsonObject.getString("version");
                        // isUpDataApp shows the update dialog itself when it returns true; only
                        // the false case needs a toast here.
                        if(!isUpDataApp()){
                            showToast("已经是最新版本");
                        }else{
                            dismissProgressDialog();
                        }
                    } else {
                        showToast(header.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * 判断app是否需要更新,需要时弹出更新提示
     */
    private boolean isUpDataApp() {
        // For example, downFlag "1" opens the dialog and returns true, while "0" or an empty value
        // returns false.
        if(!TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag)){
            AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                @Override
                public void OnCancelEvent(View el) {

                }
            }, new AppUpdateUtil.OnComfireToNextLister() {
                @Override
                public void onComfireToNext() {
                    // Confirming the update checks storage permissions before the file download
                    // begins.
                    reqPermissions();
                }
            });
            return true;
        }else{
            return false;
        }
    }

    private void reqPermissions() {
        // With permissions already granted, the download starts without asking.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
                @Override
                public void onCancleDownToNext() {
                }
            });
        } else {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage5));
            dialog.setPositiveButton(getString(R.string.pickerview_submit),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 100 must match the @PermissionSuccess and
                            // @PermissionFail annotations, or neither handler runs.
                            PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                        }
                    }).
                    setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Called by PermissionGen when request 100 is granted; it starts the same download as
     * reqPermissions.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
            @Override
            public void onCancleDownToNext() {
            }
        });
    }

    /**
     * Called when request 100 is denied; the positive button opens this app's details page in
     * system settings.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg6));
        dialog.setPositiveButton(getString(R.string.permission_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI with this app's package name selects its own details
                        // page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 102);     // 打开设置界面
                    }
                }).
                setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // NOTE: delegate the permission handling to PermissionGen
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
