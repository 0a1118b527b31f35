/*
 * Fragment form of the WebView base, with the same permission-then-save image flow and the same
 * APK and share-URL helpers as the activity base. Subclasses supply the WebView through
 * getWebView, and eventOnClick attaches a long-press listener. It runs setPermission on every long
 * press, and image filtering happens only later in getPermissionSuccess. The permission request
 * goes through PermissionGen with this fragment under code 100, and results come back through
 * onRequestPermissionsResult to the success or failure handler.
 */
package com.albeza.albeza_shop.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WXShareAct;
import com.albeza.albeza_shop.enc.Base64Utils;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.utils.BrowserUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.WebViewImageLongSaveBuilder;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.shop_library.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseWebViewFragment extends BaseFragment {
    @Override
    protected void eventOnClick() {
        // Needs getWebView() to return the view by the time BaseFragment calls this hook.
        setWebImageLongClickListener();
    }

    /**
     * Hands a plain http/https link ending in ".apk" to the external browser and returns true;
     * anything else, including a query after ".apk", returns false.
     */
    protected boolean downloadAPKFromUrl(String url) {
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && url.endsWith(".apk")) {
            BrowserUtils.openBrowser(mContext, url);
            return true;
        }
        return false;
    }

    protected void setWebImageLongClickListener() {
        getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Every long press starts the permission check, not only presses on images;
                // non-image hits are dropped later in getPermissionSuccess.
                setPermission();
                // Returning false leaves the WebView's default long-press handling running
                // alongside the save flow.
                return false;
            }
        });
    }




    //权限处理
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    //检查权限
    protected void setPermission(){
        try {
            // The prompt appears if any one of the three permissions is missing.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 100 ties this request to the annotated success and fail handlers
                        // and to the switch below.
                        PermissionGen.needPermission(BaseWebViewFragment.this,
                                100,PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                //权限成功回调
                getPermissionSuccess();
            }
        } catch (Exception e) {
            // Exceptions from the dialog are printed and swallowed, leaving the long press without
            // effect.
            e.printStackTrace();
        }
    }

    //权限成功回调
    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // The hit test is read when the grant arrives, so it reflects the WebView's most recent
        // touch.
        final WebView.HitTestResult result = getWebView().getHitTestResult();
        if (null == result) {
            return;
        }
        int type = result.getType();
        // Text, link and other hit types fall through silently, so no sheet is shown for them.
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE: // 处理长按图片的菜单项
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 大图片类型
                // getExtra gives the image URL for these two types.
                showDialog(result.getExtra());
                break;

        }
    }

    //权限检测失败监听
    @PermissionFail(requestCode = 100)
    public void getPermissionFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package name comes from mContext, so the settings page opened is this app's
                // own.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    //权限回调监听
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denied permissions are gathered; an empty grant array, as Android gives for an
        // interrupted request, counts as success.
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        // Only code 100 is routed; any other request code is ignored.
        switch (requestCode) {
            case 100:
                //存在未授予的权限时走失败回调，否则走成功回调
                if (permissionList.size() > 0) {
                    getPermissionFail();
                }else{
                    getPermissionSuccess();
                }
                break;
        }
    }

    private void showDialog(final String url) {
        // The sheet is built on mContext, and its single "save to album" item starts the download.
        new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存到相册",  R.color.color_56B9F0,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Success and failure messages from the builder are both shown as
                                // toasts.
                                WebViewImageLongSaveBuilder.with(mContext).setURL(url)
                                        .setResultCallBack(new WebViewImageLongSaveBuilder.ResultCallBack() {
                                            @Override
                                            public void onSucceed(String data) {
                                                showToast(data);
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                                showToast(msg);
                                            }
                                        }).build().saveImageToGallery();

                            }
                        })
                .show();
    }

    /**
     * 加载经过替换处理的url
     * @param url
     */
    public void loadUrlReplace(String url) {
        // Guarded so it is a no-op when the subclass has no WebView yet.
        if (null != getWebView())
            getWebView().loadUrl(NetUtil.getReplaceUrl(url));
    }


    /**
     *  微信分享
     * @param url
     * @return
     */
    protected boolean isShare(String url) {
        // The 17-character marker "albezaWxFenXiang?" is skipped, and the rest is decoded as
        // Base64 JSON.
        if(url.contains("albezaWxFenXiang?")){
            String str = url.substring(url.indexOf("albezaWxFenXiang?") + 17);
            try {
                // Decode or JSON errors are caught below, so a malformed payload returns false.
                str = new String(Base64Utils.decode(str));
                JSONObject jsonObject = new JSONObject(str);
                String shareType = jsonObject.optString("shareType");
                String shareImg = jsonObject.optString("imageUrl");
                String shareLink = jsonObject.optString("shareUrl");
                String shareTitle = jsonObject.optString("shareTitle");
                String shareContent = jsonObject.optString("shareDesc");
                Bundle bundle = new Bundle();
                // "1" selects sharewx 0 and "2" selects 1; other values stop here without
                // launching WXShareAct.
                if(TextUtils.equals(shareType, "1")) {  // 微信好友
                    bundle.putInt("sharewx", 0);
                }else if(TextUtils.equals(shareType, "2") ){ // 朋友圈
                    bundle.putInt("sharewx", 1);
                }else {
                    return  false;
                }
                bundle.putString("shareTitle",shareTitle);
                bundle.putString("shareDesc",shareContent);
                bundle.putString("imageUrl",shareImg);
                bundle.putString("shareUrl",shareLink);
                goActivity(WXShareAct.class,bundle);
                // The transition is applied through the host activity, since a fragment has no
                // overridePendingTransition of its own.
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Supplies the WebView that the long-press, hit-test and load helpers act on.
     */
    protected abstract WebView getWebView();
}
