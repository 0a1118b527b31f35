/*
 * Provides shared behaviour for activities that show an X5WebView, which each subclass returns
 * from getX5WebView. A long press on the web view starts a check for storage and camera
 * permissions. Once all of them are held, either at once or after the system prompt whose answer
 * comes back through onRequestPermissionsResult, the hit-test result shows whether an image was
 * pressed. If it was, a sheet offers to save that image to the gallery. Request code 100 ties the
 * prompt, the annotated callbacks and the result handler together, so all of them must change
 * together. Subclasses can also call downloadAPKFromUrl and isShare to divert special URLs, and
 * loadUrlReplace to load a rewritten URL.
 */
package com.albeza.albeza_shop.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WXShareAct;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64Utils;
import com.albeza.albeza_shop.utils.BrowserUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.WebViewImageLongSaveBuilder;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseX5WebViewAct extends BaseActivity {

    /**
     * Start URL taken from the extras in initView and already passed through
     * NetUtil.getReplaceUrl; it is null until initView has run.
     */
    public String url;
    /**
     * Permissions needed before an image save is offered; EasyPermissions.hasPermissions reports
     * true only when all three are granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void eventOnClick() {
        // The listener is set directly on the view, so getX5WebView must return a non-null view by
        // the time this runs.
        setWebImageLongClickListener();
    }

    @Override
    protected void initView() {
        url = bundle.getString("url");
        // The raw extra is rewritten before it is stored, so any subclass that reads url later
        // sees only the rewritten form.
        url = NetUtil.getReplaceUrl(url);
    }

    /**
     * 下载APK
     */
    protected boolean downloadAPKFromUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && URLUtil.isNetworkUrl(url)
                && url.endsWith(".apk")) {
            BrowserUtils.openBrowser(mContext, url);
            return true;
        }
        return false;
    }

    /**
     * 设置网页内图片长按监听
     */
    protected void setWebImageLongClickListener() {
        getX5WebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setPermission();
                // Returning false leaves the long press unconsumed, so the web view's own
                // long-press handling still runs after this check.
                return false;
            }
        });
    }

    /**
     * 申请权限
     */
    protected void setPermission() {
        try {
            // When every permission is already held, the dialog is skipped and the image check
            // runs at once.
            boolean isPermission = EasyPermissions.hasPermissions(mContext, PERMISSIONS);
            if (!isPermission) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 100 must match the annotations below and the check in
                        // onRequestPermissionsResult, or the answer will not reach the image
                        // check.
                        PermissionGen.needPermission(BaseX5WebViewAct.this, 100,
                                PERMISSIONS
                        );
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    // Cancelling only closes the dialog, and nothing further happens for this
                    // press.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            } else {
                getPermissionSuccess();
            }
        } catch (Exception e) {
            // Any exception while checking or building the dialog is printed and dropped, so the
            // long press then has no visible effect.
            e.printStackTrace();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // The hit test describes the element under the most recent touch, so this depends on being
        // reached from the long press on that element.
        WebView.HitTestResult result = getX5WebView().getHitTestResult();
        if (null == result) {
            return;
        }
        int type = result.getType();
        // Only plain images and images inside links continue; for these, extra holds the image URL
        // passed to the save sheet.
        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            showDialog(result.getExtra());
        }
    }

    @PermissionFail(requestCode = 100)
    public void getPermissionFail() {
        // Reached when any requested permission is refused; the dialog offers the app's system
        // settings page, where the user can grant them.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the settings page of the running package.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Gathers each permission whose matching grant result is not granted; the two arrays are
        // read at the same index.
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // Other request codes are ignored here. An empty grantResults array leaves the list empty
        // and so takes the success path.
        if (requestCode == 100) {
            if (mPermissionList.size() > 0) {//有权限没有通过
                getPermissionFail();
            } else {
                //说明权限都已经通过
                getPermissionSuccess();
            }
        }
    }

    private void showDialog(final String url) {
        // A one-item sheet that closes on back or on a tap outside it. The save builder fetches
        // the image at url and reports an outcome message, which is shown as a toast on success
        // and on failure alike.
        new ActionSheetDialog(BaseX5WebViewAct.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存到相册", R.color.color_56B9F0,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                WebViewImageLongSaveBuilder.with(mContext)
                                        .setURL(url)
                                        .setResultCallBack(new WebViewImageLongSaveBuilder.ResultCallBack() {
                                            @Override
                                            public void onSucceed(String succeed) {
                                                showToast(succeed);
                                            }

                                            @Override
                                            public void onFailure(String failure) {
                                                showToast(failure);
                                            }
                                        })
                                        .build()
                                        .saveImageToGallery();
                            }
                        }).show();
    }

    public void loadUrlReplace(final String url) {
        final X5WebView webView = getX5WebView();
        // Does nothing while the subclass has no web view.
        if (webView != null) {
            webView.loadUrl(NetUtil.getReplaceUrl(url));
        }
    }

    /**
     * 判断分享
     */
    protected boolean isShare(String url) {
        // Recognises a share link by its marker text and treats everything after the first
        // occurrence as a Base64-encoded JSON object. Returns true only after the share screen has
        // been started.
        if (url.contains("albezaWxFenXiang?")) {
            // The marker is 17 characters long, so for a URL ending in albezaWxFenXiang?abc the
            // payload is abc.
            String encodeDdata = url.substring(url.indexOf("albezaWxFenXiang?") + 17, url.length());
            try {
                // The decoded bytes are turned into text with the platform default charset. Bad
                // Base64 or bad JSON lands in the catch, and the method returns false.
                String s = new String(Base64Utils.decode(encodeDdata));

                JSONObject jsonObject = new JSONObject(s);
                //分享类型    1=微信好友；2=朋友圈
                String shareType = jsonObject.optString("shareType");
                //分享图片
                String imageUrl = jsonObject.optString("imageUrl");
                //分享链接地址
                String shareUrl = jsonObject.optString("shareUrl");
                String shareTitle = jsonObject.optString("shareTitle");
                String shareDesc = jsonObject.optString("shareDesc");
                //分享
                Bundle bundle = new Bundle();

                // optString gives an empty string for a missing key, so a payload without
                // shareType reaches the else branch. Type 1 becomes sharewx 0 and type 2 becomes
                // sharewx 1.
                if (TextUtils.equals(shareType, "1")) {
                    bundle.putInt("sharewx", 0);
                } else if (TextUtils.equals(shareType, "2")) {
                    bundle.putInt("sharewx", 1);
                } else {
                    return false;
                }
                bundle.putString("shareTitle", shareTitle);
                bundle.putString("shareDesc", shareDesc);
                bundle.putString("imageUrl", imageUrl);
                bundle.putString("shareUrl", shareUrl);
                goActivity(WXShareAct.class, bundle);
                // Called right after starting the share screen so that it slides in from the
                // bottom.
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the hosted web view; each feature here reaches the view only through this method.
     */
    protected abstract X5WebView getX5WebView();

}
