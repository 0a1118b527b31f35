/*
 * Fragment counterpart of the web-view helpers. Fragments built on it get an image save on long
 * press, guarded by a storage and camera permission check. The permission request is made through
 * the fragment, and its answer is handled by this class's onRequestPermissionsResult under code
 * 100. When every permission is granted, the pressed element is hit-tested, and an image leads to
 * a save sheet. Where a screen-level call is needed, such as the package name or the transition,
 * it goes through mContext or the host activity. The APK, share and URL-replace helpers work as
 * they do in the activity base.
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
import com.albeza.albeza_shop.enc.Base64Utils;
import com.albeza.albeza_shop.fragment.BaseFragment;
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

public abstract class BaseX5WebViewFragment extends BaseFragment {

    /**
     * Three permissions that must all be granted before the save sheet can appear.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void eventOnClick() {
        // Installs the long-press hook on the view from getX5WebView, which must not be null at
        // this point.
        setWebImageLongClickListener();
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
                // The press is not consumed, so the web view still gets its default long-press
                // handling.
                return false;
            }
        });
    }

    /**
     * 申请权限
     */
    protected void setPermission() {
        try {
            // If all permissions are present, the dialog is skipped and the image check starts at
            // once.
            boolean isPermission = EasyPermissions.hasPermissions(mContext, PERMISSIONS);
            if (!isPermission) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes through this fragment with code 100; that code has to
                        // match the annotated methods and onRequestPermissionsResult.
                        PermissionGen.needPermission(BaseX5WebViewFragment.this, 100,
                                PERMISSIONS
                        );
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    // Dismissing leaves the press without any image action.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            } else {
                getPermissionSuccess();
            }
        } catch (Exception e) {
            // Exceptions here are printed and swallowed, so the press silently does nothing.
            e.printStackTrace();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // Reads whatever element was under the last touch, which is only meaningful right after
        // the long press.
        WebView.HitTestResult result = getX5WebView().getHitTestResult();
        if (null == result) {
            return;
        }
        int type = result.getType();
        // Image or linked-image hits pass their URL, taken from getExtra, to the save sheet; every
        // other hit type is ignored.
        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            showDialog(result.getExtra());
        }
    }

    @PermissionFail(requestCode = 100)
    public void getPermissionFail() {
        // Shown when at least one permission was refused, with a button that leads to this app's
        // settings page.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Targets the running package.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                // Launched from the fragment, so the settings screen opens above the host
                // activity.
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
        // Lists every permission whose result at the same index is not granted.
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // Only code 100 is handled. An empty result array produces no denials and therefore goes
        // to getPermissionSuccess.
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
        // The sheet is built on mContext, and the save result text is toasted whether it reports
        // success or failure.
        new ActionSheetDialog(mContext).builder()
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
        // Skips loading when no web view is available yet.
        if (webView != null) {
            webView.loadUrl(NetUtil.getReplaceUrl(url));
        }
    }

    /**
     * 判断分享
     */
    protected boolean isShare(String url) {
        // Returns true only when the marker is found, the payload decodes into JSON and shareType
        // is 1 or 2.
        if (url.contains("albezaWxFenXiang?")) {
            // 17 is the length of "albezaWxFenXiang?". The substring after its first occurrence is
            // the Base64 JSON payload.
            String encodeDdata = url.substring(url.indexOf("albezaWxFenXiang?") + 17, url.length());
            try {
                // Decoding uses the platform default charset; malformed Base64 or JSON goes to the
                // catch and the method returns false.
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

                // A missing or unknown shareType gives false without opening anything; 1 maps to
                // sharewx 0 and 2 maps to sharewx 1.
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
                // The transition is applied on the host activity, so this needs the fragment to be
                // attached when it runs.
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The hosted web view that every helper here reads; subclasses must return it once their
     * layout exists.
     */
    protected abstract X5WebView getX5WebView();

}
