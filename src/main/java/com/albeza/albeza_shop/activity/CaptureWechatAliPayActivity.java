package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GpayQueryOrderInfo;
import com.albeza.albeza_shop.model.SalePosPaymentInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CustomProgress;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.ZxingUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureWechatAliPayActivityHandler;
import com.google.zxing.decoding.FinishListener;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderWechatAliPayView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Scanner screen that reads a WeChat or Alipay payment code, by camera or from a picked image,
 * submits a payment for the preset amount and polls the order until a final state is reached.
 * Every outcome ends in PaymentDetailsActivity, or on an HTML page for "handle" answers, and this
 * screen then finishes.
 */
public class CaptureWechatAliPayActivity extends BaseActivity implements SurfaceHolder.Callback {

    Integer  transTime =15;
    public  int CAMERA_WHAT=0;
    /**
     * Storage and camera are checked together. onResume blocks the preview until all three are
     * granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    private TextView backTv,titleTv;
    private ImageView titleIv;
    private CaptureWechatAliPayActivityHandler handler;
    private ViewfinderWechatAliPayView viewfinderWechatAliPayView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    public InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.1f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private String orderId = "";
    private String workerId = "";
    private String photo_path;
    private String mUuId="";
    private String mAmount="0.00";
    /**
     * Runs the 10 s fallback query and the 5 s polling retries on the main thread.
     */
    private Handler mHandler=new Handler();
    private Map<String,String> paramsUrl =new HashMap<String, String>();
    /**
     * Set as soon as the payment request gets a usable answer, or when the 10 s fallback starts
     * polling, so only one polling chain runs.
     */
    private boolean isGatherResult =false;
    /**
     * The three polling counters are never reset, so retries left over from one scan carry into
     * any later scan in the same activity instance.
     */
    private int queryOrderErrorNumber=0;
    private int queryOrderResultNumber=0;
    private int queryOrderNoteNumber=0;
    private String gatherCode="";
   private CustomProgress mDialog =null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_wechat_alpay;
    }

    @Override
    protected void initView() {
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // Without a bundle, mAmount stays "0.00" and gatherCode stays "" in the payment request.
        if (bundle != null) {
            mAmount = bundle.getString("money");
            gatherCode = bundle.getString("gatherCode");
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered here and unregistered only in onDestroy, so the two calls stay paired over
        // the activity's lifetime.
        registerReceiver(networkChangeReceiver, intentFilter);
        // 0 is passed to CameraManager.openDriver when the camera opens.
        CAMERA_WHAT =0;
        backTv = (TextView) getViewById(R.id.tv_back);
        titleTv = (TextView) getViewById(R.id.tv_title);
        titleIv = (ImageView) getViewById(R.id.iv_shoudiantong);
        viewfinderWechatAliPayView = (ViewfinderWechatAliPayView) findViewById(R.id.viewfinder_view);
        titleTv.setText("扫码收款");
        viewfinderWechatAliPayView.setStrTitle("交易金额");
        // The amount is shown formatted to two decimals, but the raw bundle string is what gets
        // sent as "amount".
        viewfinderWechatAliPayView.setStrMoney("¥"+ MathUtil.twoNumber(mAmount));
        viewfinderWechatAliPayView.setStrMsg("将二维码/条码放入框内，即可自动扫描");
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initCustomProgress();
    }

    @Override
    protected void eventOnClick() {
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 闪光灯开关
                CameraManager.get().flashHandler();

            }
        });
    }

    /** 从相册选择二维码图片 **/
    private void openPhoto() {
        Intent innerIntent = new Intent();
        // 判断安卓版本,开启相册
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        // 1229 must match the request code checked in onActivityResult.
        this.startActivityForResult(wrapperIntent, 1229);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when onResume has already done it for an
        // existing surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // dead surface.
        hasSurface = false;

    }

    public ViewfinderWechatAliPayView getViewfinderWechatAliPayView() {
        return viewfinderWechatAliPayView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderWechatAliPayView.drawViewfinder();
    }

    private void playBeepSoundAndVibrate() {
        // playBeep is decided in onResume by the ringer mode. No MediaPlayer is created here, so
        // the beep only plays once one has been assigned.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1229) {
                // 获取图片
                String[] projection = new String[]{"_data"};
                Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                photo_path = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_data");
                    photo_path = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (photo_path == null) {
                    photo_path = Utils.getPath(this.getApplicationContext(), data.getData());
                    Log.i("123path  Utils", "" + photo_path);
                }
                Log.i("123path", "" + photo_path);
                // Image decoding runs off the main thread. The progress message and the network
                // handling are then posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Result result = ZxingUtils.scanningImage(photo_path);
                        if (result == null) {
                            showToast("二维码有误");
                        } else {
                            Log.i("123result", result.toString());
                            // The decoded text goes through recode first, so a GB2312 payload
                            // misread as Latin-1 is restored before the code's first digit is
                            // checked.
                            final String recode = recode(result.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handlerProgress.sendMessage(message);
                                    handQrCode(recode);
                                }
                            });
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Only codes that start with "1" (sent as payType wx) or "2" (sent as payType zfb) are
     * submitted. Every other path hides the progress dialog.
     */
    private void handQrCode(String codeContent){
        LogUtils.d(" codeContent : onResponse = " + codeContent);
        if(NetworkUtils.isNetworkAvailable(mContext)){
            if(!TextUtils.isEmpty(codeContent)){
                // substring(0,1) is safe here only because the empty case is ruled out above.
                if (!"1".equals(codeContent.substring(0,1)) && !"2".equals(codeContent.substring(0,1))) {
                    showToast("超出识别范围，请扫描微信/支付宝付款码");
                    continuePreview();
                    Message message = new Message();
                    message.what = 2;
                    handlerProgress.sendMessage(message);
                } else {
                    reqGatherWxpayment(codeContent);
                }
            }else{
                showToast("返回内容为空");
                // Every rejected code restarts the camera preview.
                continuePreview();
                Message message = new Message();
                message.what = 2;
                handlerProgress.sendMessage(message);
            }
        }else{
            showToast("亲，您的网络不太顺畅喔~~");
            continuePreview();
            Message message = new Message();
            message.what = 2;
            handlerProgress.sendMessage(message);
        }
    }

    /**
     * If every character fits in ISO-8859-1, the bytes are reinterpreted as GB2312. Other text is
     * returned unchanged. If the encoding is unsupported, the result is "".
     */
    private String recode(String str) {
        String formart = "";
        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", formart);
            } else {
                formart = str;
                Log.i("1234      stringExtra", formart);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return formart;
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        // A decode with no bitmap counts as a failed scan and closes the screen.
        boolean fag=barcode!=null;
        if (fag) {
            final String result =rawResult.getText().toString();
            Message message = new Message();
            message.what = 1;
            handlerProgress.sendMessage(message);
            handQrCode(result);
        } else {
            showToast("扫描失败！");
            CaptureWechatAliPayActivity.this.finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException while opening the camera is shown as a
            // permission dialog whose buttons finish the activity.
            CameraManager.get().openDriver(surfaceHolder,CAMERA_WHAT);
        } catch (IOException ioe) {
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            displayFrameworkBugMessageAndExit();
            return;
        }
        // The decode handler is created once per resume. onPause sets it to null so the next open
        // builds a fresh one.
        if (handler == null) {
            handler = new CaptureWechatAliPayActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断权限
        if(!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog mCustomDialog = new CustomDialog(mContext);
            mCustomDialog.setCancelable(false);
            mCustomDialog.setTitles(getString(R.string.permission_title));
            mCustomDialog.setMessage(getString(R.string.permissionmessage2_zxing));
            mCustomDialog.setPositiveButton(getString(R.string.bt_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(CaptureWechatAliPayActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureWechatAliPayActivity.this.finish();
                }
            }).show();
        }else{
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                // With no surface yet, the camera opens later from surfaceCreated.
                surfaceHolder.addCallback(this);
                // 3 is SURFACE_TYPE_PUSH_BUFFERS, the legacy type the camera preview needs on old
                // Android versions.
                surfaceHolder.setType(3);
            }

            decodeFormats = null;
            characterSet = null;
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The beep is off in silent and vibrate modes. Vibration is always enabled.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }

            vibrate = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops decoding before the driver is closed, so no frame is delivered to a released
            // camera.
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager.get().closeDriver();
    }

    /**
     * Matches the first pair that contains name anywhere, not only as its key. With no "?", the
     * whole string is split as the query.
     */
    private String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String query = url.substring(index + 1);
        String[] pairs = query.split("&");

        int length = pairs.length;

        for(int i = 0; i < length; ++i) {
            String pair = pairs[i];
            if(pair.contains(name)){
                result = pair.replace(name + "=", "");
                break;
            }
        }

        return result;
    }

    /**
     * If url has no "?" after the first character, or parsing throws, the previously parsed map is
     * returned. A pair ending in "=" is stored with an empty value, so "a=1&b=" gives {a=1, b=""}.
     */
    private Map<String, String> getValueByNameMap(String url){
        Map<String, String> urlParams =paramsUrl;
        try {
            int questionIndex = url.indexOf("?");
            if(questionIndex > 0){
                String[] urlParts = url.split("\\?");
                String[] pairs = urlParts[1].split("&");
                Log.i("url_arg=>>", urlParts[1]);
                Map<String, String> key_value = new HashMap<String, String>();
                for(int i = 0; i < pairs.length; ++i) {
                    String pair = pairs[i];
                    if("=".equals(pair.substring(pair.length() - 1, pair.length()))) {
                        key_value.put(pairs[i].split("=")[0], "");
                    } else {
                        String[] keyAndValue = pairs[i].split("=");
                        key_value.put(keyAndValue[0], keyAndValue[1]);
                    }
                }
                urlParams =key_value;
                paramsUrl =key_value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return urlParams;
    }

    private void reqGatherWxpayment(final String codeContent){
        // A fresh UUID becomes the orderId for this payment. The same mUuId is then used as
        // orderNo for every status query.
        mUuId=Utils.getUUID();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderId", mUuId);
        params.put("qrCode", codeContent);
        // workerId is "S" only for the package com.albeza.albeza_kq_asb, and empty for every other
        // build.
        if("com.albeza.albeza_kq_asb".equals(getPackageName())) {
            params.put("workerId", "S");
        }else{
            params.put("workerId", "");
        }
        params.put("amount", mAmount);
        params.put("gatherCode",gatherCode);
        params.put("settleMent","0");
        params.put("android_registerID", JPushInterface.getRegistrationID(mContext));
        params.put("ios_registerID","");
        params.put("consoleType", "0");
        params.put("appNo", mContext.getResources().getString(R.string.app_no));
        if ("1".equals(codeContent.substring(0,1))) {
            params.put("payType","wx");
        } else if ("2".equals(codeContent.substring(0,1))) {
            params.put("payType","zfb");
        }
        params.put("isNewApp","1");
        params.put("consumeType","payment");
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                isGatherResult=false;
            }

            @Override
            public void onResponse(String response) {
                // Once the fallback has started polling, the late answer is left to that chain.
                if (isGatherResult) {
                    return;
                }
                LogUtils.d("gatherUserable_url response = " + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        SalePosPaymentInfo mSalePosPaymentInfo = GsonUtil.GsonToBean(response, SalePosPaymentInfo.class);
                        // A successful header means the payment was accepted, not settled. The
                        // final state comes from polling reqQueryOrder.
                        if (mSalePosPaymentInfo.getHeader().getSucceed()) {
                            isGatherResult =true;
                            reqQueryOrder(mUuId);
                        }else if("handle".equals(mSalePosPaymentInfo.getBody().getIsHandle()) && !TextUtils.isEmpty(mSalePosPaymentInfo.getBody().getCode())){
                            isGatherResult =true;
                            bundle = new Bundle();
                            bundle.putString("title","扫码收款");
                            bundle.putString("url", mSalePosPaymentInfo.getBody().getCode());
                            ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                            CaptureWechatAliPayActivity.this.finish();
                        } else {
                            isGatherResult =true;
                            orderFailedShow(mAmount,mSalePosPaymentInfo.getHeader().getErrMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isGatherResult =true;
                        reqQueryOrder(mUuId);
                    }
                } else {
                    // With an empty body, isGatherResult stays false, so the 10 s fallback below
                    // begins polling.
                    isGatherResult=false;
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.gather_salePosPayment, params, resultCallback);
        // Query the order if no payment answer arrived in time
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGatherResult) {
                    isGatherResult = true;
                    reqQueryOrder(mUuId);
                }
            }
        },10000);
    }

    /**
     * Polls every 5 s. Each of three outcomes (network error, pending status, failed header) has
     * its own counter and gives up when it exceeds 5, which is the sixth occurrence. Retries poll
     * mUuId, not orderNo.
     */
    private void reqQueryOrder(final String orderNo){
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        params.put("consumeType","payment");
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                queryOrderErrorNumber++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Six network errors end in result page 4, "no result yet", with the
                        // original amount.
                        if (queryOrderErrorNumber > 5) {
                            bundle = new Bundle();
                            bundle.putInt("key_pay",4);
                            bundle.putString("key_payAmount", "" + MathUtil.twoNumber(mAmount));
                            bundle.putString("key_payResult","暂未获取到收款结果");
                            bundle.putString("orderNo", params.get("orderNo"));
                            bundle.putString("consumeType", params.get("consumeType"));
                            goActivity(PaymentDetailsActivity.class, bundle);
                            CaptureWechatAliPayActivity.this.finish();
                        } else {
                            reqQueryOrder(mUuId);
                        }
                    }
                }, 5000);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        final GpayQueryOrderInfo mSqueryInfo = GsonUtil.GsonToBean(response, GpayQueryOrderInfo.class);
                        if (mSqueryInfo.getHeader().getSucceed()) {
                            String amount = mSqueryInfo.getBody().getAmount();
                            String trade_status = mSqueryInfo.getBody().getTrade_status();
                            // Only SUCCESS (page 1) and FAILED (page 2) are final. These pages
                            // show the amount returned by the server, not mAmount.
                            if (TextUtils.equals(trade_status, "SUCCESS")) {
                                bundle = new Bundle();
                                bundle.putInt("key_pay",1);
                                bundle.putString("key_payAmount", "" + MathUtil.twoNumber(amount));
                                bundle.putString("key_payResult","收款成功");
                                bundle.putString("orderNo", params.get("orderNo"));
                                bundle.putString("consumeType", params.get("consumeType"));
                                goActivity(PaymentDetailsActivity.class,bundle);
                                CaptureWechatAliPayActivity.this.finish();
                            } else if (TextUtils.equals(trade_status, "FAILED")) {
                                bundle = new Bundle();
                                bundle.putInt("key_pay",2);
                                bundle.putString("key_payAmount", "" + MathUtil.twoNumber(amount));
                                bundle.putString("key_payResult","收款失败");
                                bundle.putString("orderNo", params.get("orderNo"));
                                bundle.putString("consumeType", params.get("consumeType"));
                                goActivity(PaymentDetailsActivity.class,bundle);
                                CaptureWechatAliPayActivity.this.finish();
                            } else {
                                // Any other trade_status counts as pending and is polled again.
                                queryOrderResultNumber++;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(queryOrderResultNumber >5){
                                            bundle = new Bundle();
                                            bundle.putInt("key_pay",4);
                                            bundle.putString("key_payAmount", "" + MathUtil.twoNumber(mAmount));
                                            bundle.putString("key_payResult","暂未获取到收款结果");
                                            bundle.putString("orderNo", params.get("orderNo"));
                                            bundle.putString("consumeType", params.get("consumeType"));
                                            goActivity(PaymentDetailsActivity.class,bundle);
                                            CaptureWechatAliPayActivity.this.finish();
                                        }else{
                                            reqQueryOrder(mUuId);
                                        }
                                    }
                                }, 5000);
                            }
                        } else {
                            queryOrderNoteNumber++;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed header is retried up to six times before being
                                    // shown as failure page 3 with the server's error message.
                                    if(queryOrderNoteNumber >5){
                                        orderFailedShow(mAmount,mSqueryInfo.getHeader().getErrMsg());
                                    }else{
                                        reqQueryOrder(mUuId);
                                    }
                                }
                            }, 5000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bundle = new Bundle();
                        bundle.putInt("key_pay",4);
                        bundle.putString("key_payAmount", "" + MathUtil.twoNumber(mAmount));
                        bundle.putString("key_payResult","暂未获取到收款结果");
                        goActivity(PaymentDetailsActivity.class,bundle);
                        CaptureWechatAliPayActivity.this.finish();
                    }
                } else {
                    bundle = new Bundle();
                    bundle.putInt("key_pay",4);
                    bundle.putString("key_payAmount", "" + MathUtil.twoNumber(mAmount));
                    bundle.putString("key_payResult","暂未获取到收款结果");
                    goActivity(PaymentDetailsActivity.class,bundle);
                    CaptureWechatAliPayActivity.this.finish();
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.gpay_queryOrder, params, resultCallback);
    }

    /**
     * Page 3 always uses mAmount, the current mUuId and consumeType "payment". The amount argument
     * is not read.
     */
    private void orderFailedShow(String amount,String errormsg){
        bundle = new Bundle();
        bundle.putInt("key_pay",3);
        bundle.putString("key_payAmount", "" + MathUtil.twoNumber(mAmount));
        bundle.putString("key_payResult",errormsg);
        bundle.putString("orderNo", mUuId);
        bundle.putString("consumeType", "payment");
        goActivity(PaymentDetailsActivity.class, bundle);
        CaptureWechatAliPayActivity.this.finish();
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed and pending polling retries are dropped before the
        // receiver registered in initView is removed.
        inactivityTimer.shutdown();
        mHandler.removeCallbacksAndMessages(null);
        customProgressDismiss();
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_camera_denied));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            // When connectivity is lost, the blocking progress dialog is made cancelable so the
            // user can leave while a request is pending.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                if (mDialog != null) {
                    mDialog.setCancelable(true);
                }
            }
        }
    }

    /**
     * Waits 2 s off the main thread, then re-reads handler, because onPause may have set it to
     * null in the meantime.
     */
    private void continuePreview() {
        if (handler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                        Handler currentHandler = CaptureWechatAliPayActivity.this.handler;
                        if (currentHandler != null) {
                            currentHandler.sendEmptyMessage(R.id.restart_preview);
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * what 1 shows the progress dialog and what 2 dismisses it. The sending thread does not
     * matter, because handling happens on the thread that created this handler.
     */
    private Handler handlerProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    break;
                case 2:
                    if (mDialog != null) {
                        mDialog.setCancelable(true);
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };

    public void initCustomProgress() {
        mDialog = new CustomProgress(mContext, R.style.Custom_Progress);
        mDialog.setTitle("");
        mDialog.setContentView(R.layout.progress_custom);
        mDialog.findViewById(R.id.message).setVisibility(View.GONE);
        // Not cancelable by default. Only a network loss or an explicit dismiss makes it
        // cancelable.
        mDialog.setCancelable(false);
        mDialog.setOnCancelListener(null);
        mDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        mDialog.getWindow().setAttributes(lp);
    }

    private void customProgressDismiss(){
        if(mDialog != null){
            mDialog.setCancelable(true);
            mDialog.dismiss();
        }
    }

    private void setPermission(){
        //判断权限
        if(!EasyPermissions.hasPermissions(mContext, PERMISSIONS)){
            CustomDialog mCustomDialog = new CustomDialog(mContext);
            mCustomDialog.setCancelable(false);
            mCustomDialog.setTitles(getString(R.string.permission_title));
            mCustomDialog.setMessage(getString(R.string.permissionmessage2_zxing));
            mCustomDialog.setPositiveButton(getString(R.string.bt_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(CaptureWechatAliPayActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureWechatAliPayActivity.this.finish();
                }
            }).show();
        }else{
            doSomething();
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
        showToast("权限授权成功，请重新操作！");
        CaptureWechatAliPayActivity.this.finish();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething(){
        final CustomDialog mCustomDialog = new CustomDialog(mContext);
        mCustomDialog.setCancelable(false);
        mCustomDialog.setTitles(getString(R.string.permission_title));
        mCustomDialog.setMessage(getString(R.string.permissionmessage2_zxing));
        mCustomDialog.setPositiveButton(getString(R.string.permission_setting),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the app settings page of the running package.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                mCustomDialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
                CaptureWechatAliPayActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to PermissionGen, which calls the @PermissionSuccess or @PermissionFail
        // method for code 100.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }


}
