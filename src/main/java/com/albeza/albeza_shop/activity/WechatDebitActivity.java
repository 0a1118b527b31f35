/*
 * Shows a payment QR code for collecting money and offers ways to save, share or push it to a card
 * device. initView reads the launch bundle (settleMent, gatherCode, ip, and optionally
 * orderNo/amount or a ready-made qrcodeurl), sizes the image, then getQrcodeMsg builds the QR
 * content that setQrcode renders and initShare stores in the ShareDevInfo singleton. The title-bar
 * popup can save a composed picture to the gallery after a storage-permission check, set an amount
 * that regenerates the code, or open device linking; a scanned code can rebind gatherCode through
 * the server. With a connected device, the button fetches a gather code from the server and then
 * sends the QR content to the device. A local broadcast carrying the pay-result action opens the
 * result screen only when an order number is set, and onDestroy undoes the receiver and
 * device-listener registrations made in initView.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 收款码微信收款
 *
 */
public class WechatDebitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from JPush in initView and appended to the QR URL as android_registerID; being
     * static, it is shared by every instance of this screen.
     */
    private static String registerID;

    ImageView ivewQRcode;//收款二维码
    ImageView ivewHY;//分享好友
    ImageView ivewPY;//分享朋友圈
    TextView tvMoney;//金额
    TitleBar titlebar;//标题
    LinearLayout fenxiang_ll;//分享的布局
    private Button devShowQRCodeBtn;//生成连接设备收款码按钮

    WechatMoneyDialog wechatMoneyDialog;

    /**
     * Set only when the launch bundle has an orderNo key; when non-empty it is appended to the QR
     * URL and it is what lets LocalReceiver react.
     */
    String orderNo;//交易单号
    String amount;//交易金额
    private String gatherCode;//收款码
    private String ip;
    /**
     * Raw mode from the bundle: "1" to "4" pick receiveType, the share row and the device button;
     * "4" also swaps the QR content for qrCodeUrl and changes the popup's second item to device
     * linking.
     */
    private String settleMent;
    /**
     * Sent as the settleMent query parameter: "1" for mode "2", "0" for modes "1", "3" and "4",
     * and left null for any other mode.
     */
    private String receiveType;

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Read only in mode "4", where it is used as the whole QR content instead of the built URL.
     */
    private String qrCodeUrl = "";

    private PayMangerUtil payMangerUtil;
    /**
     * Stays null until the device button is clicked; onDestroy removes the listener from it only
     * if it was fetched.
     */
    private PayManger payManger = null;

    /**
     * Last QR bitmap produced by setQrcode; gatherPic and the friend share reuse it, so they show
     * whatever was last rendered, and a failed render leaves the previous one in place.
     */
    Bitmap bitmap;//收款二维码图片
    /**
     * Side of the square QR view, 70% of the screen width; for a 1080 px wide screen this is 756
     * px.
     */
    int qrCodeWidth;//二维码的宽度
    /**
     * Both must be held before saving to the gallery; request code 100 ties the runtime request to
     * the PermissionSuccess and PermissionFail handlers below.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Inner class so it can read orderNo and finish this activity. A broadcast received while no
     * order number is set is ignored and the QR code stays on screen; otherwise its amountK and
     * codeK extras are forwarded to the result screen.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.albeza.albeza_shop.WxPayResultActivity".equals(intent.getAction())) {
                if(!TextUtils.isEmpty(orderNo)){
                    Bundle bundle = new Bundle();
                    bundle.putString("amountK", intent.getStringExtra("amountK"));
                    bundle.putString("codeK", intent.getStringExtra("codeK"));
                    goActivity(WxPayResultActivity.class, bundle);
                    finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit;
    }

    @Override
    protected void initView() {
        // Registering the listener and starting discovery here lets a device be found while this
        // screen is open; both are undone in onDestroy.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();
        //注册本地广播
        localReceiver = new LocalReceiver();
        // Receiver is registered before any view work so the pay-result broadcast can be caught as
        // soon as the screen is up.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titlebar = (TitleBar) getViewById(R.id.titleBar);
        tvMoney = (TextView) getViewById(R.id.wechat_tv_money);
        ivewQRcode = (ImageView) getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = (ImageView) getViewById(R.id.wechat_ivew_hy);
        ivewPY = (ImageView) getViewById(R.id.wechat_ivew_py);
        fenxiang_ll = (LinearLayout) getViewById(R.id.fenxiang_ll);

        //jpush
        registerID = JPushInterface.getRegistrationID(mContext);

        titlebar.setRightResource(R.drawable.more_point);
        titlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        devShowQRCodeBtn = (Button) getViewById(R.id.qrcode_to_device_bt);

        // A fixed-order launch shows the amount and hides the right menu so the amount cannot be
        // changed; otherwise the menu is shown so the user can set one.
        if (bundle != null && bundle.containsKey("orderNo")) {
            orderNo = bundle.getString("orderNo");
            amount = bundle.getString("amount");
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
            titlebar.setShowRight(View.INVISIBLE);
        } else {
            titlebar.setShowRight(View.VISIBLE);
        }

        settleMent = bundle.getString("settleMent");

        // Modes "1" and "3" are handled identically here; mode "2" differs from them only in
        // receiveType.
        if ("1".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("2".equals(settleMent)) {
            receiveType = "1";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("3".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("4".equals(settleMent)) {
            // Mode "4" hides the share row with INVISIBLE, keeping its space, and shows the device
            // button instead.
            receiveType = "0";
            qrCodeUrl = bundle.getString("qrcodeurl");
            fenxiang_ll.setVisibility(View.INVISIBLE);
            devShowQRCodeBtn.setVisibility(View.VISIBLE);
        }
        // gatherCode and ip only affect the QR content outside mode "4".
        gatherCode = bundle.getString("gatherCode");
        ip = bundle.getString("ip");

        int screenW = ABAppUtil.getDeviceWidth(mContext);
        // The same width is used for the view's layout size, for QR generation in setQrcode and
        // for the canvas in gatherPic.
        qrCodeWidth = (int) (0.7 * screenW);
        ViewGroup.LayoutParams params = ivewQRcode.getLayoutParams();
        params.width = qrCodeWidth;
        params.height = qrCodeWidth;
        ivewQRcode.setLayoutParams(params);

        // Must follow the field setup above: setQrcode needs qrCodeWidth and every value
        // getQrcodeMsg reads, and initShare copies the same URL into ShareDevInfo.
        setQrcode();
        initShare();
    }

    @Override
    protected void eventOnClick() {
        // All four clickable views route to onClick in this class.
        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewQRcode.setOnClickListener(this);
        devShowQRCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.wechat_ivew_hy://分享给好友
                toShareToFriend();
                break;
            case R.id.wechat_ivew_py://分享到朋友圈
                toShareToZone();
                break;

            // Tapping the QR image saves the composed picture, going through the permission check
            // first.
            case R.id.wechat_ivew_qrcode:
                reqPermissions();

                break;

            case R.id.qrcode_to_device_bt:

                // The manager is fetched fresh on each click; without a connected device the user
                // is sent to connect one, otherwise the listener is attached so device errors
                // toast and the server call then pushes the QR code to the device.
                payManger = payMangerUtil.getPayManger();
                if (payManger == null || !payManger.isDeviceConnected()) {
                    linkDeviceShowQRCode();
                } else {
                    payManger.addUINotifyListener(listener);
                    getGatherCodeApi();
                }
                break;
        }
    }

    /**
     * With both permissions granted the picture is saved at once; otherwise an explanation dialog
     * offers the runtime request, whose result reaches doSomething or doFailSomething through
     * onRequestPermissionsResult.
     */
    private void reqPermissions() {
        //检查是否获取权限
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            ShareUtils.saveImageToGallery(mContext, gatherPic());
        } else {//没有权限
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage5));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //权限申请
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }

    }

    //获取权限成功
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Runs when request code 100 is granted; does the same save as the granted branch of
        // reqPermissions.
        ShareUtils.saveImageToGallery(mContext, gatherPic());
    }

    //获取权限失败
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // After a refusal the user is offered the app's system settings page; request code 102 has
        // no branch of its own in onActivityResult.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg6));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the settings page of this app's own package.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //把请求权限结果传给框架
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which dispatches by request code to the annotated
        // methods above.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void linkDeviceShowQRCode() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "connect_device_qrcode");
        // pay_source "3" matches the source value that getGatherCodeApi sends for device requests.
        bundle.putString("pay_source", "3");
        goActivity(ConnectDeviceActivity.class, bundle);
    }

    private void showPopup() {

        // The menu always holds two items: index 0 saves to the gallery, index 1 depends on the
        // mode.
        final List<PopupItemInfo> list = new ArrayList<PopupItemInfo>();
        PopupItemInfo wechat_local_save = new PopupItemInfo();
        wechat_local_save.setID(R.drawable.wechat_local_save);
        wechat_local_save.setName("保存到本地");
        list.add(wechat_local_save);

        if ("4".equals(settleMent)) {
            PopupItemInfo wechat_setmoney = new PopupItemInfo();
            wechat_setmoney.setID(R.drawable.wechat_setmoney);
            wechat_setmoney.setName("连接机具");
            list.add(wechat_setmoney);
        } else {
            PopupItemInfo wechat_setmoney = new PopupItemInfo();
            wechat_setmoney.setID(R.drawable.wechat_setmoney);
            wechat_setmoney.setName("设置收款金额");
            list.add(wechat_setmoney);
        }

        //最终popupwindow
        final WechatPopupWindow pop = new WechatPopupWindow(mContext, list);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // Positions follow the insertion order of list above, so reordering the items
                // changes what each tap does.
                if (position == 0) {//保存到本地
                    reqPermissions();

                } else if (position == 1) {//设置收款金额或连接机具

                    if ("4".equals(settleMent)) {
                        linkDeviceShowQRCode();
                    } else {
                        // Confirming with an empty, non-numeric or non-positive amount keeps the
                        // dialog open and the stored amount unchanged.
                        wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                        wechatMoneyDialog.show();
                        wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                // The checks run left to right and stop early, so parseDouble only
                                // sees non-empty text that isDouble accepted; "0" is rejected as
                                // not positive, "12.5" is accepted.
                                if (!TextUtils.isEmpty(wechatMoneyDialog.getDealPrice()) && MathUtil.isDouble(wechatMoneyDialog.getDealPrice()) && Double.parseDouble(wechatMoneyDialog.getDealPrice()) > 0) {
                                    wechatMoneyDialog.dismiss();
                                    amount = wechatMoneyDialog.getDealPrice();
                                    tvMoney.setVisibility(View.VISIBLE);
                                    tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
                                    // The share URL is refreshed before redrawing so shares carry
                                    // the new amount, for example with "&amount=12.5" at the end.
                                    ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                    setQrcode();
                                } else {
                                    showToast("请输入正确金额");
                                }
                            }

                            @Override
                            public void doCancel() {
                                // Cancel clears the typed amount; the stored amount and the QR
                                // code keep their previous values.
                                wechatMoneyDialog.clearDeaPrice();
                            }
                        });
                    }

                } else if (position == 2) {//绑定二维码
                    // The scanner is started with request code 1000, and its result is handled in
                    // onActivityResult, which calls updateGatherCodeApi.
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("绑定收款码用于将您的帐号与新实体二维码绑定。绑定成功后，原二维码将无法使用，请改用新二维码。");
                    dialog.setPositiveButton("好，去扫码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        pop.setOff(ABAppUtil.getDeviceHeight(mContext), 0);
        pop.show(titlebar, 200);

    }

    /**
     * Encodes getQrcodeMsg at qrCodeWidth into the bitmap field; if encoding throws, the trace is
     * printed and the view shows the previous bitmap, which is null on the first call.
     */
    private void setQrcode() {

        Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
        try {
            bitmap = ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivewQRcode.setImageBitmap(bitmap);
    }

    private void initShare() {
        // Both share titles are built from the stored user name, and the share URL is the same
        // string as the QR content.
        ShareDevInfo.getInstance().setTitleZone("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareDevInfo.getInstance().setTitleFriend("向" + UserData.getUserDataInSP().getUserName() + "付款");
        ShareDevInfo.getInstance().setDes("点击向我付款");
        ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareDevInfo.getInstance().setImgurl("");

    }

    /**
     * Mode "4" returns qrCodeUrl unchanged. Otherwise the URL is assembled from ip, the configured
     * path, registration id, receiveType, gatherCode, merchant name, app number and version,
     * joined with "&"; amount and orderNo are added only when non-empty, so amount "12.5" with no
     * order ends in "&amount=12.5".
     */
    private String getQrcodeMsg() {
        String qrcodeMsg = "";
        if ("4".equals(settleMent)) {
            qrcodeMsg = qrCodeUrl;
        } else {
            qrcodeMsg = "http://" + ip + ApiUtil.wechat_qrcode_content_url + "&android_registerID=" + registerID
                    + "&settleMent=" + receiveType + "&gatherCode=" + gatherCode
                    + "&merchantName=" + UserData.getUserDataInSP().getUserName()
                    + "&appNo=" + ConfigPorperties.getInstance().getAppNo()
                    + "&clientVersion=" + ConfigPorperties.getInstance().getVersionName();

            if (!TextUtils.isEmpty(amount)) {
                qrcodeMsg = qrcodeMsg + "&amount=" + amount;
            }

            if (!TextUtils.isEmpty(orderNo)) {
                qrcodeMsg = qrcodeMsg + "&orderNo=" + orderNo;
            }
        }
        return qrcodeMsg;
    }

    /**
     * Link share to a WeChat friend, using the current QR bitmap as the image and the text, title
     * and URL stored in ShareDevInfo.
     */
    private void toShareToFriend() {
        UMImage image = new UMImage(mContext, bitmap);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toShareToZone() {
        // The Moments share uses the app icon as its image rather than the QR code.
        Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);
        UMImage image = new UMImage(mContext, bitmap1);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toSharePicToFriend() {
        // Image-only share of the composed picture from gatherPic, with no link or text.
        UMImage image = new UMImage(mContext, gatherPic());
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    private void toSharePicToZone() {
        // Same image-only share as toSharePicToFriend, but to WeChat Moments.
        UMImage image = new UMImage(mContext, gatherPic());
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(umShareListener).share();
    }

    /**
     * Shared by every share action here; it reports success, failure or cancel with a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With null data the method returns before the share SDK forwarding at the end, so those
        // results never reach UMShareAPI.
        if (data == null)
            return;
        if (resultCode == RESULT_OK) {
            // A successful scan from the rebind flow starts the server update and returns, so this
            // result is not forwarded to the share SDK.
            if (requestCode == 1000) {
                LogUtils.d("codedContent = " + data.getStringExtra("codedContent"));
                updateGatherCodeApi(data.getStringExtra("codedContent"));
                return;
            } else if (requestCode == 1001) {
                showToast("扫码返回");
            }
        }

        // Every result not consumed above, including share callbacks, is passed to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtils.d("umeng 回调用");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in initView. This runs on every destroy, so the receiver
        // must have been registered there first.
        localBroadcastManager.unregisterReceiver(localReceiver);
        // Stops discovery and drops the listener registered on the util in initView, so device
        // events stop after the screen is gone.
        payMangerUtil.unregisterListener(listener);
        payMangerUtil.cancelDiscovery();
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
    }

    /**
     * Only device_error produces user feedback; every other notification is just logged.
     */
    private UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            if (what == SwipeConfig.device_error) {
                showToast("设备显示二维码失败");
            }
        }
    };

    /**
     * Draws topBit centered over a fresh QR code; for a 756 px code and a 100 px logo, left = top
     * = (756 - 100) / 2 = 328.
     */
    public Bitmap createLogoQrImg(String content, int QRCODE_SIZE, Bitmap topBit) throws Exception {

        //生成二维码
        Bitmap qrBitmap = ShareUtils.createNormalQrImg(content, QRCODE_SIZE);
        int canvasWidth = qrBitmap.getWidth();
        int canvasHeight = qrBitmap.getHeight();
        int topBitWidth = topBit.getWidth();
        int topBitHeight = topBit.getHeight();
        //居中
        int left = (canvasWidth - topBitWidth) / 2;
        int top = (canvasHeight - topBitHeight) / 2;

        //绘制区域
        Rect dst = new Rect(left, top, left + topBitWidth, top + topBitHeight);
        //源区域
        Rect src = new Rect(0, 0, topBitWidth, topBitHeight);
        Canvas canvas = new Canvas(qrBitmap);
        //绘制图片
        canvas.drawBitmap(topBit, src, dst, null);
        return qrBitmap;
    }

    /**
     * Scales each axis separately, so aspect ratio is not kept; 200x100 to 400x400 gives factors
     * 2.0 and 4.0.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = newWidth * 1.0f / width;
        float scaleHeight = newHeight * 1.0f / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    private Bitmap gatherPic() {
        // The canvas is 7 dp wider than the QR code and a third taller, using integer division;
        // with qrCodeWidth 756 it is 756 + 756 / 3 = 1008 px high.
        int canvasWidth = qrCodeWidth + ABPixelUtil.dp2px(7f, mContext);
        int canvasHeight = qrCodeWidth;
        Bitmap newBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight + canvasHeight / 3, Bitmap.Config.ARGB_8888);
        try {
             ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            // Draws the stored bitmap from setQrcode; any exception while drawing is caught and
            // the canvas is returned as drawn so far.
            Bitmap  qrBitmap = bitmap;
            int qrBitmapWidth = qrBitmap.getWidth();
            int qrBitmapHeight = qrBitmap.getHeight();
            // 二维码水平居中，放在画布底部
            int left = (canvasWidth - qrBitmapWidth) / 2;
            // The QR code sits at the bottom with a 7 dp margin; at 3 px per dp, top = 1008 - 756
            // - 21 = 231, leaving the space above for text.
            int top = newBitmap.getHeight() - qrBitmapHeight - ABPixelUtil.dp2px(7f, mContext);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            paint.setDither(true); // 获取更清晰的图像采样
            paint.setFilterBitmap(true);// 过滤一些
            // 绘制区域
            Rect dst = new Rect(left, top, left + qrBitmapWidth, top + qrBitmapHeight);
            // 源区域
            Rect src = new Rect(0, 0, qrBitmapWidth, qrBitmapHeight);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(qrBitmap, src, dst, paint);
            //绘制顶部文字
            drawStatusText(canvas, paint, UserData.getUserDataInSP().getUserName(), canvasWidth, 0);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }
    /**
     * 绘制顶部（状态）文字
     *
     * @param canvas
     * @param paint
     * @param topStr
     * @param width
     * @param height
     */
    private void drawStatusText(Canvas canvas, Paint paint, String topStr, int width, int height) {
        // A null or empty name becomes "", so measuring and drawing always get a string.
        if (TextUtils.isEmpty(topStr)) {
            topStr = "";
        }
        // The name is drawn at 20 sp and the hint at three quarters of that, 15 sp.
        int pxTopSize = ABPixelUtil.sp2px(20, mContext);
        int bottomSize = ABPixelUtil.sp2px(20 * 0.75f, mContext);

        // This reuses the caller's paint, so its color and text size stay changed after the call
        // returns.
        paint.setColor(mContext.getResources().getColor(R.color.anhei));
        paint.setTextSize(pxTopSize);
        // Centers the text horizontally: x = (width - text width) / 2, so a 300 px name on a 1029
        // px canvas starts at 364.
        int x = (width - (int)paint.measureText(topStr) )/2 ;
        // height only shifts the baselines down; the name is drawn at 35 dp below it.
        canvas.drawText(topStr, x, ABPixelUtil.dp2px(35f, mContext) + height, paint);

        // The hint gets its own paint so it does not inherit the fake-bold flag of the name paint.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setColor(mContext.getResources().getColor(R.color.anhei));
        textPaint.setTextSize(bottomSize);
        String topStr1 = "长按识别二维码,向我付钱";
        int tx = (width - (int)textPaint.measureText(topStr1))/2 ;
        // The hint baseline is 70 dp below height, under the user name.
        canvas.drawText(topStr1,tx, height+ ABPixelUtil.dp2px(70f, mContext), textPaint);
    }

    private void updateGatherCodeApi(String codedContent) {
        // Takes the scanned text from "gatherCode=" and then everything after its first "=", so
        // "...&gatherCode=AB12" gives "AB12"; scanned text with no "gatherCode=" makes substring
        // throw.
        String str = codedContent.substring(codedContent.indexOf("gatherCode="));
        // This local shadows the field; the field is only replaced in the dialog handler after the
        // server reports success.
        final String gatherCode = str.substring(str.indexOf("=") + 1);
        LogUtils.d("gatherCode = " + gatherCode);
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("gatherCode", gatherCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("updateGatherCodeApi : response = " + response);
                try {
                    final JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // The server message is shown twice, as a toast and in the dialog, whether or
                    // not it succeeded.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage(jsonHeader.getHeader().getErrMsg());
                    dialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new code takes effect only on success and only once the user
                            // presses the dialog button; then the share URL and the QR image are
                            // rebuilt from it.
                            if (jsonHeader.getHeader().getSucceed()) {
                                WechatDebitActivity.this.gatherCode = gatherCode;
                                ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                setQrcode();
                            }
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        // The URL is also passed as the last argument, used as the request tag.
        OkHttpClientManager.postAsyn(ApiUtil.update_gather_code_url, params, callback, ApiUtil.update_gather_code_url);
    }

    /**
     * Reached only after onClick found a connected device, so payManger is non-null and getKsn
     * supplies the device serial sent as sn.
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        String url = ApiUtil.get_gather_code_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", "3");
        params.put("sn", payManger.getKsn());

        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader.HeaderEntity header = new Gson().fromJson(response, JsonHeader.class).getHeader();
                    // Apart from the success flag the response is not read; the content pushed to
                    // the device comes from getQrcodeMsg, with "00" as the first argument.
                    if (header.getSucceed()) {
                        String url = getQrcodeMsg();
                        // An empty QR content is not sent to the device, and then nothing is shown
                        // to the user.
                        if (!TextUtils.isEmpty(url)) {
                            payManger.showQRCode("00", url);
                        }
                    } else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        };
        OkHttpClientManager.postAsyn(url, params, callback);
    }

}
