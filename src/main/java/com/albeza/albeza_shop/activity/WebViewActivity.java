/*
 * Shows one web page in a WebView, with the address held in the inherited url field and the title
 * bar set up from the "title" entry of the inherited bundle. eventOnClick configures the WebView
 * and decides where each link goes: to another app, the dialer, the home screen, a scan page or
 * the WebView itself. It also exposes a JavaScript object that can download an installer into
 * cacheFile, reporting progress in a notification through a Handler. A page's file-upload request
 * is held in uploadFile or uploadFiles while a permission dialog and then an image picker run, and
 * it is answered from onActivityResult or cleanUploadMessage. isFirst is shared by the back
 * handlers and onPageFinished to decide whether the save button shows.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 加载webview界面
 */
public class WebViewActivity extends BaseWebViewAct {

    /**
     * Reused by several handlers; each path assigns a fresh Intent here before starting an
     * activity.
     */
    Intent mIntent;
    WebView mWebView;
    /**
     * All three must be granted before the image picker opens; the same array is requested under
     * request code 100, which matches the PermissionGen annotations below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Both flags are read from the bundle only for the credit_card_mrg title. isHasOpenKF is the
     * "customerkey" value restored on leaving, and isNeedOpenKF decides whether that preference is
     * switched off on entry.
     */
    boolean isHasOpenKF = false;
    boolean isNeedOpenKF = false;
    /**
     * Stays true until the first onPageFinished sets it false. Under the we_enterprise title, the
     * save button is hidden on later page loads and shown again after going back, which also
     * resets this flag.
     */
    private boolean isFirst = true;
    TitleBar titleBar;
    /**
     * Holds the WebView drawing cache captured when the save button is pressed.
     */
    Bitmap bitmap;
    /**
     * Reapplied as the title after every page finish, unless it is empty or equals the
     * quick_pay_result string.
     */
    String strTitle;
    String tag;
    /**
     * Request code that links the picker started in openImageChooserActivity to onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending upload callbacks, the single-URI form and the array form. Each is set to null once
     * it has been answered, so a new file input needs a new callback.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Static and shared by every instance, so each download overwrites the same file.
     */
    static File cacheFile;// 下载的安装包文件
    static boolean down;
    /**
     * 软件安装目录
     */
    static {
        // Chosen once, when the class loads: the external storage path if it is mounted, otherwise
        // the cache directory from the image loader. The application instance must already exist
        // at that point.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "xmsd.apk");
        } else {
            cacheFile = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()).getPath(), "xmsd.apk");
        }
        down = false;
    }
    /**
     * Built only on API 16 and above in downLoadApp; the download Handler uses it for progress and
     * completion.
     */
    private Notification mNotification;
    private static final int NOTIFICATION_ID = 1;
    /**
     * 通知栏ui视图
     */
    private RemoteViews mRemoteViews;
    private NotificationManager mNotificationManager;
    /**
     * Content length reported by the connection; when it is -1 (unknown) no progress messages are
     * sent.
     */
    private long mFileSize;
    /**
     * Message codes posted by the download thread and handled by the Handler in downLoadApp.
     */
    public final static int NOTIFICATION_PROGRESS_UPDATE = 0x10;
    public final static int NOTIFICATION_PROGRESS_SUCCEED = 0x11;
    public final static int NOTIFICATION_PROGRESS_FAILED = 0x12;
    private int mStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Back steps through web history first and consumes the event. Only when there is no history
     * does it fall through to reSetShowZXKF and the default handling, which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            // Under the we_enterprise title, going back brings the save button back if a later
            // page hid it, and marks the next finished page as first again.
            if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                if (isFirst) {
                } else {
                    titleBar.setShowRight(View.VISIBLE);
                    isFirst = true;
                }
            }

            return true;
        }
        // Runs for every key event that reaches this point, not only back.
        reSetShowZXKF();
        return super.onKeyDown(keyCode, event);
    }

    String tempUrl;

    @Override
    protected void initView() {
        super.initView();
        // url is inherited from the base class and is loaded at the end of eventOnClick.
        LogUtils.d("url:" + url);
        strTitle = bundle.getString("title");
        mWebView = getViewById(R.id.webView);
        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        // The swiper_result page takes its visible title from the "text" entry instead of "title".
        if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))) {
            titleBar.setTitleText(bundle.getString("text"));
        } else {
            titleBar.setTitleText(bundle.getString("title"));
        }
        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        // Needed so the save button can read the rendered page through getDrawingCache.
        mWebView.setDrawingCacheEnabled(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                        if (isFirst) {
                        } else {
                            titleBar.setShowRight(View.VISIBLE);
                            isFirst = true;
                        }
                    }
                } else {
                    reSetShowZXKF();
                    finish();
                }
            }
        });

        // The title chooses the right-hand button: save, hidden, close with a preference restore,
        // go home, or a plain finish.
        if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("保存");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        titleBar.setEnabled(false);
                        showToast("保存中，请稍等");
                        bitmap = mWebView.getDrawingCache();
                        // save2Album returns null when saving fails, which selects the failure
                        // toast.
                        if (null != ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG, 100, true)) {
                            showToast("保存成功");
                        } else {
                            showToast("保存失败");
                        }
                        dismissProgressDialog();
                        titleBar.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("保存失败");
                        dismissProgressDialog();
                    }
                }
            });
        } else if (TextUtils.equals("扫码收款", bundle.getString("title"))) {
            titleBar.setShowRight(View.GONE);
        } else if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
            isHasOpenKF = bundle.getBoolean("isHasOpenKF", false);
            isNeedOpenKF = bundle.getBoolean("isNeedOpenKF", false);
            // While this page is open, customer chat is switched off unless the caller asked for
            // it; reSetShowZXKF restores the saved value on leaving.
            if (!isNeedOpenKF) {
                LogUtils.d("---------------------关闭在线客服");
                PreferenceUtils.saveParam("customerkey", false);
            }

            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    reSetShowZXKF();
                    finish();
                }
            });
        } else if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))
                || TextUtils.equals(mContext.getString(R.string.quick_pay_result), bundle.getString("title"))) {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    reSetShowZXKF();
                }
            });
        } else {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Undoes what entering the page changed. For credit_card_mrg it writes back "customerkey" from
     * isHasOpenKF, and for the two payment result titles it returns to HomeActivity. Any other
     * title does nothing.
     */
    private void reSetShowZXKF() {
        if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
            if (isHasOpenKF) {
                PreferenceUtils.saveParam("customerkey", true);
            } else {
                PreferenceUtils.saveParam("customerkey", false);
            }
        } else if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))
                || TextUtils.equals(mContext.getString(R.string.quick_pay_result), bundle.getString("title"))) {
            /**
             * 刷卡、快捷支付结果页回到首页
             */
            final Intent intent = new Intent(mContext, HomeActivity.class);
            // CLEAR_TOP with NEW_TASK brings back an existing HomeActivity and removes the
            // activities above it, including this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // The WebView's state and cache are cleared before destroy, because the WebView must not
        // be used after destroy.
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Settings must be applied before loadUrl at the end of this method so the first page uses
        // them.
        WebSettings webViewSettings = mWebView.getSettings();
        // 支持js
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        // 支持js多窗口
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持数据库
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setGeolocationDatabasePath(getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        //启用地理定位
        webViewSettings.setGeolocationEnabled(true);
        //开启DOM
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDefaultTextEncodingName("UTF-8");
        // 设置缓存模式
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from API 21; older versions keep their default.
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Pages titled help center or finance keep the default layout; every other page is
        // reflowed to a single column.
        if (!"帮助中心".equals(bundle.getString("title")) && !"金融".equals(bundle.getString("title"))) {
            //设置WebView对页面的适配方式
            webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适配
        }

        // Dismissed once load progress reaches 80, or in onDestroy.
        showProgressDialog();
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Triggers at 80 rather than 100. For example, updates of 85 and then 100 both
                // dismiss the dialog, so dismiss can run more than once per load.
                if (newProgress >= 80) {
                    dismissProgressDialog();
                    // Checks the starting url, not the current one, so the notice toast appears on
                    // every qualifying progress update of every page.
                    if (url.contains("guangguang.net")) {
                        showToast("暂时只支持建行信用卡申请，申请地区仅限深圳");
                    }
                }
            }

            // The file-input callback used before Android 5.0, which is why it has no Override; it
            // stores the single-URI callback and starts the permission flow.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
                uploadFile = uploadMsg;
                setWVAluPermission();
            }

            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFiles = filePathCallback;
                setWVAluPermission();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When isShare returns true the url is consumed and nothing else runs.
                if (isShare(url)) return true;
                tempUrl = url;
                //唤起支付宝、微信
                if (url.contains("platformapi/startApp") || (url.contains("weixin://") && !url.contains("&client=client"))) {
                    try {
                        mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        mIntent.addCategory("android.intent.category.BROWSABLE");
                        mIntent.setComponent(null);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("closePayment")) {
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (url.contains("tel:")) {
                    // Without CALL_PHONE the user is sent to the app's settings page; with it,
                    // showHelpDialog asks before calling.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请先设置拨打电话权限");
                        mIntent = new Intent();
                        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(mIntent);
                    } else {
                        showHelpDialog(url);
                    }
                    //跳转微信扫码
                } else if (url.contains("&client=client")) {
                    // Removes the marker and passes the rest of the url as the QR address. This
                    // replaces the activity's bundle field, so later title lookups on this
                    // instance see a bundle with no "title" entry.
                    String qrcodeurl = url.replace("&client=client", "");
                    bundle = new Bundle();
                    bundle.putString("settleMent", "4");
                    bundle.putString("gatherCode", "");
                    bundle.putString("ip", "");
                    bundle.putString("qrcodeurl", qrcodeurl);
                    goActivity(WechatDebitActivity.class, bundle);
                } else if (url.startsWith("tel")) {
                    // Turns off the background hint before the dialer takes the foreground.
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(dial);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Under the we_enterprise title, the save button is hidden for every page after
                // the first; isFirst is still true only on the first load or right after going
                // back.
                if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title")) && !isFirst) {
                    titleBar.setShowRight(View.GONE);
                } else if (url.contains("/#/shuakafuwu/")) {
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (url.contains("tel:")) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请先设置拨打电话权限");
                        mIntent = new Intent();
                        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(mIntent);
                    } else {
                        showHelpDialog(url);
                    }
                }
                // A non-empty bundle title wins; otherwise, or on the quick-pay result page, the
                // page's own document title is shown.
                if (!TextUtils.isEmpty(strTitle) && !strTitle.equals(mContext.getString(R.string.quick_pay_result))) {
                    titleBar.setTitleText(strTitle);
                } else {
                    titleBar.setTitleText(view.getTitle());
                }
                isFirst = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Exposes downloadAndroidApk to page scripts as window.AndroidJS. The download only starts
        // after the user confirms and while the WebView is still on the starting host.
        mWebView.addJavascriptInterface(
                new AndroidJS() {
                    @JavascriptInterface
                    @Override
                    public void downloadAndroidApk(final String url) {
                        final CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setTitles("温馨提示");
                        dialog.setMessage("是否下载小蜜速贷");
                        dialog.setNegativeButton("再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("马上下载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-checked at click time because the page may have navigated
                                // elsewhere while the dialog was open.
                                if (isOnStartPageHost()) {
                                    downLoadApp(url);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        LogUtils.d("downLoad : onResponse = " + url);
                    }
                },
                "AndroidJS");
        try {
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isOnStartPageHost() {
        String current = mWebView.getUrl();
        if (current == null || url == null) return false;
        String startHost = Uri.parse(url).getHost();
        return startHost != null && startHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * Hands every download url to whichever app handles ACTION_VIEW for it; the WebView itself
     * does not download anything.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        }
    }

    /**
     * Sets up the notification and Handler, then streams downloadUrl into cacheFile on a new
     * thread that posts progress, success or failure to the Handler.
     */
    public void downLoadApp(final String downloadUrl) {
        // 下载安装apk
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = new Notification.Builder(this)
                    .setContentTitle("小蜜速贷APP")
                    .setSmallIcon(R.mipmap.icon_xmsd).build();
        }
        // 初始化远程UI
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.down_notification);
        mRemoteViews.setImageViewResource(R.id.id_download_icon, R.mipmap.icon_xmsd);
        mRemoteViews.setTextViewText(R.id.id_download_title, "小蜜速贷APP");
        // The no-argument Handler binds to the Looper of the calling thread. Here that is the
        // thread running the dialog's click listener, so the messages are handled where views and
        // notifications are updated.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NOTIFICATION_PROGRESS_FAILED:// 下载失败
                        // On failure the partial file is deleted and the progress notification
                        // removed.
                        ABFileUtil.deleteFile(cacheFile);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                    case NOTIFICATION_PROGRESS_SUCCEED:// 下载成功
                        // On success the installer is opened on the downloaded file with the APK
                        // MIME type. The notification is then posted and cancelled at once, so it
                        // does not stay in the bar.
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setDataAndType(Uri.fromFile(cacheFile),
                                "application/vnd.android.package-archive");
                        mContext.startActivity(mIntent);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                    case NOTIFICATION_PROGRESS_UPDATE:// 更新进度条
                        // The download thread boxes the percentage as an Integer in msg.obj.
                        int progress = (Integer) msg.obj;
                        mRemoteViews
                                .setTextViewText(R.id.id_download_textview, "下载中 : " + progress + " %");
                        mRemoteViews.setProgressBar(R.id.id_download_progressbar, 100,
                                progress, false);
                        // The remote views are reattached on every update so the posted
                        // notification shows the new text and bar.
                        mNotification.contentView = mRemoteViews;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        break;
                    default:
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection conn = url.openConnection();
                    // getContentLength returns -1 when the server gives no length; the mFileSize >
                    // 0 check then skips all progress updates.
                    mFileSize = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = null;
                    if (is != null) {
                        // Any earlier file is removed so each download starts from an empty file.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        fos = new FileOutputStream(cacheFile);
                        byte[] buf = new byte[1024];
                        int receivedCount = 0;
                        int readSum = 0;
                        while ((receivedCount = is.read(buf)) != -1) {
                            fos.write(buf, 0, receivedCount);
                            readSum += receivedCount;
                            if (mFileSize > 0) {
                                // The 100L makes the product a long. For example, 30,000,000 bytes
                                // times 100 is 3,000,000,000, which would overflow an int. With
                                // 300,000 of 1,200,000 bytes read, the result is 25.
                                int progress = (int) (readSum * 100L / mFileSize);
                                Message msg = handler.obtainMessage();
                                msg.what = NOTIFICATION_PROGRESS_UPDATE;
                                msg.obj = progress;
                                LogUtils.d("progress : onResponse = " + progress + "%");
                                // One message is sent per read, at most 1024 bytes each, so a
                                // large file posts many updates.
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_SUCCEED);

                } catch (IOException e) {
                    LogUtils.d("IOException : onResponse = " + e.toString());
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_FAILED);
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Adds up the children's heights to get the full scrolled height, paints each child white, and
     * draws the whole ScrollView into a bitmap that size. RGB_565 has no alpha channel, so the
     * white background fills any transparent areas. A total height of zero makes createBitmap
     * throw.
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Re-encodes as JPEG and lowers quality in steps of 10 until the data is at most 400 KB, then
     * decodes those bytes into a new bitmap; the input bitmap is left unchanged.
     */
    public Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division means 410,623 bytes still passes (400 KB) and 410,624 does not (401).
        // The first loop pass repeats quality 100, and each later pass uses 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 400) { // 循环判断如果压缩后图片是否大于400kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Save the picture to the SD card
     *
     * @param b 图片资源
     * @return 存储完成路径
     */
    public String savePic(Bitmap b) {

        // The file name has one-second resolution, so two saves in the same second write to the
        // same path and the second overwrites the first.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

        String dateStr = dateFormat.format(now);

        // mkdir creates only the last directory level of this fixed path.
        File file = new File("/sdcard/albeza_shop");
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The path is returned even if writing failed, because the exceptions below are only
        // printed.
        String path = file + "/" + dateStr + ".png";
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            // The scan broadcast makes the new file visible to gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Walks every installed package and returns true on the first exact match with one fixed
     * package name, or false when the list is null or has no match.
     */
    public boolean isAlipayAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.eg.android.AlipayGphone")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Asks for a single openable image; the result returns to onActivityResult under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * PermissionGen passes the result to the method annotated for request code 100: goNextStep
     * when granted, openAlbumFail when denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * When any permission in PERMISSIONS is missing, a dialog that cannot be dismissed offers to
     * request them or cancel. Cancel answers the page with null so its file input is released.
     * With all granted, the picker opens at once.
     */
    protected void setWVAluPermission() {
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.needPermission(WebViewActivity.this, 100, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanUploadMessage();
                    }
                }).show();
            } else {
                goNextStep();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with null so the page's file input can be used again. The array form is checked
     * first, and only one callback is answered per call.
     */
    private void cleanUploadMessage() {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        } else if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
    }

    /**
     * Reached directly when permissions are already held, and through PermissionGen after a grant.
     */
    @PermissionSuccess(requestCode = 100)
    public void goNextStep() {
        openImageChooserActivity();
    }

    /**
     * Both buttons release the pending upload. The settings button also opens this app's details
     * page so the permissions can be granted by hand.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanUploadMessage();
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanUploadMessage();
            }
        }).show();
    }


    /**
     * Other request codes pass through untouched. When no upload is pending the result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadFile && null == uploadFiles) return;
            // A cancelled picker or a missing intent becomes a null result, which still releases
            // the single-URI callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadFiles != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (null != uploadFile) {
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }

        }
    }


    /**
     * Builds the array from ClipData for multiple selections, but a non-null data string replaces
     * it with a one-element array. For example, three clip items plus a data string give one URI,
     * and a cancelled result gives null. The callback is always answered and then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    /**
     * Shows the url with its first three characters removed as the number, and on confirm places
     * the call with ACTION_CALL on the full url. That is why both callers check CALL_PHONE first.
     * Cancel does nothing but close the dialog.
     */
    private void showHelpDialog(final String phone){
        CustomDialog callPhoneDialog = new CustomDialog(mContext);
        callPhoneDialog.setTitles("联系我们").setMessage("客服电话:"+phone.substring(3)+"\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                mContext.startActivity(mIntent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }
}
