/*
 * Drives a Bluetooth card terminal through connecting, key loading and sign-in, card reading, and
 * a payment request followed by a signature upload, and reports each outcome to an
 * IcardPayApiListener. Public methods start device work on background threads. The device answers
 * through the callBack object, whose handlers chain the next step: a connection leads to a
 * device-info read, which leads to a main-key request or straight to a working-key sign-in. Card
 * data from the swipe or chip callbacks is written into the shared static
 * Constant.consumeRequestMap. Calls must follow this order, because later steps read mercNum and
 * termSerialNo, which earlier steps store.
 */
package com.elrazo.tympos.presenterimpl;

import app.pos.api.ApiUrls;
import app.pos.api.PosApi;
import app.pos.api.ResultCallback;
import app.pos.util.ConvertUtil;
import app.pos.util.PrefsUtil;
import device.DeviceCallback;
import device.DeviceController2;
import device.worker.BluetoothPosDevice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.elrazo.tympos.bean.ConsumeResponseBean;
import com.elrazo.tympos.bean.SignInResoonseBean;
import com.elrazo.tympos.listener.IcardPayApiListener;
import com.elrazo.tympos.presenter.IcardPayApi;
import com.elrazo.tympos.util.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class IcardPayApiImpl implements IcardPayApi{
    public static final String TAG = "IcardPayApiImpl";
    /**
     * Holds the single instance, which getInstance creates on first use and returns on every later
     * call.
     */
    public static IcardPayApiImpl icardPayApiImpl;
    public Context context;
    public IcardPayApiListener icardPayApiListener;
    public PosApi mposRequest;
    public DeviceController2 posInstance;
    /**
     * Set from the chip code in the device-info callbacks and null until then. The key requests,
     * the preference flag lookup and the payment map all read it.
     */
    public String termSerialNo;
    /**
     * Set only by connDeviceAndSignup and later sent with the main-key and sign-in requests.
     */
    public String mercNum;
    public IcardPayApiImpl(Context context, IcardPayApiListener icardPayApiListener, boolean isdebug){
        this.context = context;
        this.icardPayApiListener = icardPayApiListener;
        mposRequest = PosApi.getInstance();
        posInstance = new BluetoothPosDevice(context);//获取设备接口对象，这里只支持蓝牙POS
        // callBack is an instance field initializer, and Java runs those before the constructor
        // body, so it is already non-null here although it is declared further down.
        posInstance.setListener(callBack);//为posInstance设置listener为callBack，如果不设置，posInstance与callBack之间通信不了，每个操作都有回调，无回调则代表程序无法往下进行。
        // ApiUrls.baseUrl is a static field, so this choice applies process-wide until getInstance
        // runs again and overwrites it.
        if (isdebug){
            ApiUrls.baseUrl = "http://203.0.113.10:8245";
        }else {
            ApiUrls.baseUrl = "https://api.gateway.example:8245/qpos";
        }
        Log.e(TAG, "当前SDK是否debug:" + isdebug);
    }

    /**
     * On the first call this creates the instance with this context. On later calls the
     * constructor does not run again, so the context and device object stay as they were; only the
     * base address is reset and the listener replaced. Callbacks that arrive after a swap go to
     * the newest listener.
     */
    public static IcardPayApiImpl getInstance(Context context, IcardPayApiListener icardPayApiListener, boolean isdebug) {
        if (icardPayApiImpl == null) {
            synchronized (IcardPayApiImpl.class){
                if (icardPayApiImpl == null){
                    icardPayApiImpl = new IcardPayApiImpl(context, icardPayApiListener, isdebug);
                }
            }
        }else {
            // Mirrors the constructor's address choice, because the constructor is skipped once an
            // instance exists.
            if (isdebug){
                ApiUrls.baseUrl = "http://203.0.113.10:8245";
            }else {
                ApiUrls.baseUrl = "https://api.gateway.example:8245/qpos";
            }
            Log.e(TAG, "当前SDK是否debug:" + isdebug);
            icardPayApiImpl.setListener(icardPayApiListener);
        }
        return icardPayApiImpl;
    }

    private void setListener(IcardPayApiListener icardPayApiListener) {
        this.icardPayApiListener = icardPayApiListener;
    }

    /**
     * Both arguments must be non-empty; otherwise onError(1000) fires and nothing is stored or
     * connected. mercNum is stored before connecting so the key requests that follow the
     * connection can send it. The connection result arrives later in onReceiveOpenDevice, not as a
     * return value.
     */
    @Override
    public void connDeviceAndSignup(final String deviceAddress,String mercNum) {
        Log.i(TAG, "调用SDK中connDeviceAndSignup()接口，传参为：deviceAddress=" +deviceAddress);
        if (!TextUtils.isEmpty(deviceAddress)){
            if (!TextUtils.isEmpty(mercNum)){
                this.mercNum = mercNum;
                Constant.consumeRequestMap.put("unionMercNum",mercNum);
                new Thread(){
                    @Override
                    public void run() {
                        //连接蓝牙,连接后会回调callBack，在callBack里处理
                        posInstance.connectDevice(1, deviceAddress, 6000);
                    }
                }.start();
                }else {
                icardPayApiListener.onError(1000);
            }
        }else {
            icardPayApiListener.onError(1000);
        }
    }

    /**
     * Clears no state, so termSerialNo, mercNum and the request map keep their values after the
     * close callback.
     */
    @Override
    public void disConnDevice() {
        Log.i(TAG, "调用SDK中disConnDevice()接口");
        new Thread(){
            @Override
            public void run() {
                //关闭蓝牙连接，之后会回调callBack的onReceiveCloseDevice()，在onReceiveCloseDevice()里处理
                posInstance.close();
            }
        }.start();
    }

    /**
     * Amount and location must both be non-empty, or onError(1000) fires. The card result comes
     * back through onReceiveCardInfo for a swipe or onReceiveEMVStartResult for a chip or
     * contactless read, and not from this method.
     */
    @Override
    public void startSwiper(final String amount, String longitudeAndLatitude) {
        Log.i(TAG, "调用SDK中disConnDevice()接口");
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(longitudeAndLatitude)){//longitudeAndlatitude是经纬度信息
            Constant.consumeRequestMap.put("longitudeAndlatitude",longitudeAndLatitude);
            // A non-numeric amount makes Double.parseDouble throw here, on the caller's thread,
            // before any swipe thread starts.
            Constant.consumeRequestMap.put("transAmt", ConvertUtil.toCentsString(Double.parseDouble(amount)));
            // The time is taken when startSwiper is called. substring(2) drops the first two year
            // digits, so a 14-character yyyyMMddHHmmss stamp reaches the device as 12 characters,
            // yyMMddHHmmss.
            final String terminalTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            new Thread(){
                @Override
                public void run() {
                    //启动刷卡
                    posInstance.startSwipe(1,new byte[]{0x01,0x02,0x03},ConvertUtil.toDeviceAmount(Double.parseDouble(amount)),terminalTime.substring(2),(byte)0,true);
                }
            }.start();
        }else {
            icardPayApiListener.onError(1000);
        }

    }
    //设备签到中请求主密钥
    private void toRequestMainKey() {
        // Three outcomes are reported as errors: a null parsed bean or a rejected key update gives
        // 1002, and any transport error gives 9999 whatever errorCode says. Only a successful key
        // update moves on to sign-in.
        mposRequest.getMainKey(termSerialNo, mercNum, new ResultCallback() {
            @Override
            public void success(String response) {
                SignInResoonseBean signInResoonseBean = new Gson().fromJson(response,SignInResoonseBean.class);
                if (signInResoonseBean != null ){
                        final String mainKey = signInResoonseBean.getMainKey();
                        new Thread(){
                            @Override
                            public void run() {
                                // The hex key text is converted to bytes before loading. Like
                                // every posInstance call in this class except setListener, this
                                // runs on its own thread.
                                if (posInstance.updateMainKey(ConvertUtil.hexToBytes(mainKey))) {
                                    Log.i(TAG, "设备主秘钥更新成功");
                                    // The per-serial flag is saved only after the device accepts
                                    // the key, so the next connection of the same device skips
                                    // straight to sign-in. A failed update leaves the default "N",
                                    // and the main-key request repeats next time.
                                    PrefsUtil.put(context, termSerialNo, "Y");
                                    Log.i(TAG, "设备开始签到");
                                    toRequestWorkingKey();
                                } else {
                                    Log.i(TAG, "设备主秘钥更新失败");
                                    icardPayApiListener.onError(1002);
                                }
                            }
                        }.start();
                }else {
                    Log.i(TAG, "设备主秘钥更新失败");
                    icardPayApiListener.onError(1002);
                }
            }
            @Override
            public void error(String errorCode, String errorMsg) {
                icardPayApiListener.onError(9999);
            }
        });
    }

    /**
     * The sign-in result is not reported here. After loadWorkingKeys the device answers through
     * onReceiveSignUp, which forwards it to the listener. A null parsed bean gives 1003, and a
     * transport error gives 9999.
     */
    private void toRequestWorkingKey(){
        //请求签到
        mposRequest.signIn(mercNum, termSerialNo, new ResultCallback() {
            @Override
            public void success(String response) {
                SignInResoonseBean signInResoonseBean = new Gson().fromJson(response,SignInResoonseBean.class);
                if (signInResoonseBean != null){
                    final String pinKey = signInResoonseBean.getPinKey();
                    final String dataKey =  signInResoonseBean.getDataKey();
                    final String macKey = signInResoonseBean.getMacKey();
                    new Thread(){
                        @Override
                        public void run() {

                            // The three keys are joined into one string in the order pin, mac,
                            // data, which is not the order they were read in; the device receives
                            // only this combined string.
                            posInstance.loadWorkingKeys(0,1,termSerialNo,pinKey+macKey+dataKey,3000);
                        }
                    }.start();
                }else {
                    icardPayApiListener.onError(1003);
                }
                }
            @Override
            public void error(String errorCode, String errorMsg) {
                icardPayApiListener.onError(9999);
            }
        });
    }


    //设备相关回调
    public DeviceCallback callBack = new DeviceCallback() {

        // The listener hears the result first, whether it succeeded or failed. Only a successful
        // connection goes on to read device info, and that read leads on to sign-in.
        @Override
        public void onReceiveOpenDevice(final boolean b) {
            //当接收到设备连接返回的信息时，会回调该接口。
            Log.i(TAG, "callBack回调onReceiveOpenDevice()，b=" + b);
            icardPayApiListener.onConnectDevice(b);//连接成功的结果返回
            if (b) {//蓝牙连接成功
                new Thread() {
                    @Override
                    public void run() {
                        posInstance.readDeviceInfo(1, 3000);
                    }
                }.start();
            }

        }

        @Override
        public void onReceiveCloseDevice(boolean b) {
            //当接收到关闭连接设备返回的信息时，会回调该接口。
            Log.i(TAG, "callBack回调onReceiveCloseDevice()，b=" + b);
            icardPayApiListener.onDisConnectDevice(b);
        }

        // An empty chip code gives 1001 and stops the sign-in chain. Otherwise termSerialNo is
        // stored before the preference lookup, because both key requests read it. A serial never
        // seen before gets the default "N" and goes to the main-key request.
        public void onReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            //当接收到设备信息时，会回调该接口。
            Log.i(TAG, "callBack回调onReceiveDeviceInfo()，strChipCode=" + strChipCode + "         strTerminalNum=" + strTerminalNum);
            if (TextUtils.isEmpty(strChipCode)) {//接收的是设备唯一标示号
                icardPayApiListener.onError(1001);
            } else {
                icardPayApiListener.onReceiveDeviceInfo(strChipCode,strTerminalNum);
                termSerialNo = strChipCode;
                if ("Y".equals(PrefsUtil.getString(context, termSerialNo, "N"))) {//判断是否更新主密钥
                    Log.i(TAG, "设备开始主密钥已更新，直接签到");
                    toRequestWorkingKey();
                } else {
                    Log.i(TAG, "设备开始主密钥未更新，先更新主密钥");
                    toRequestMainKey();
                }
            }
        }

        // This is the end of the sign-in chain started by toRequestWorkingKey.
        @Override
        public void onReceiveSignUp(boolean b) {
            //签到结果回调
            Log.i(TAG, "callBack回调onReceiveSignUp()，b=" + b);
            icardPayApiListener.onReceiveSignUp(b);
        }

        // This handler and the ones like it below, which have no listener call, only log, so those
        // device events are not passed to the listener.
        public void onReceiveUpdateParam(boolean b) {
            //更新参数信息回调
            Log.i(TAG, "callBack回调onReceiveUpdateParam");
        }

        public void onReceiveCardCode(String s) {
            Log.i(TAG, "callBack回调onReceiveCardCode");
        }

        public void onReceiveEncPin(String s) {
            //密文PIN回调
            Log.i(TAG, "callBack回调onReceiveEncPin");
        }

        public void onReceiveMacDataEnc(String s, String s1) {
            //获取MAC值回调
            Log.i(TAG, "callBack回调onReceiveMacDataEnc");
        }

        public void onReceivePrintOver(boolean b) {
            //打印结束回调
            Log.i(TAG, "callBack回调onReceivePrintOver");
        }

        // All three error values are forwarded unchanged before they are logged.
        @Override
        public void onReceiveError(String s, int i, String s1) {
            //错误回调
            icardPayApiListener.onReceiveError(s,i,s1);
            Log.i(TAG, "callBack回调onReceiveError:s=" + s);
            Log.i(TAG, "callBack回调onReceiveError:i=" + i);
            Log.i(TAG, "callBack回调onReceiveError:s1=" + s1);
        }

        // Magnetic-stripe read. strEncTracks2 must be non-null because it is upper-cased. Each
        // card key in the shared map is overwritten, so data from an earlier card does not carry
        // over. The chip-only fields get fixed values: icCardTrack is empty, cardSerNum is "0" and
        // icCardFlag is "1".
        @Override
        public void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum, String strPAN, String strValidDate, String strCardHolderName, String cardType) {
          //刷磁返回卡信息回调
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strFormatID=" + strFormatID);
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strChipCode=" + strChipCode);
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strTerminalNum=" + strTerminalNum);
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strEncTracks1=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strEncTracks2=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strEncTracks3=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strEncPin=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strRandomNum=" + strRandomNum);
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strPAN=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strValidDate=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 strCardHolderName=***");
            Log.i(TAG, "callBack回调onReceiveCardInfo()--刷卡 cardType=" + cardType);

            String newCardTrack2 = strEncTracks2.toUpperCase();
            Constant.consumeRequestMap.put("cardNum", strPAN);
            Constant.consumeRequestMap.put("cardExpDate", strValidDate);
            Constant.consumeRequestMap.put("cardSerNum", 0 + "");
            Constant.consumeRequestMap.put("track2Data", newCardTrack2);
            Constant.consumeRequestMap.put("icCardTrack", "");
            Constant.consumeRequestMap.put("termSerialNo", termSerialNo);
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Constant.consumeRequestMap.put("transTime", sdf.format(new Date()));
            Constant.consumeRequestMap.put("icCardFlag", "1");
            Constant.consumeRequestMap.put("time", System.currentTimeMillis());
            Constant.consumeRequestMap.put("transCode", "000001");       //交易固定码
            // An all-F PIN value is recorded as no password: cardPwd is empty and isFreePwd is
            // "00". This comparison is case-sensitive because strEncPin is not upper-cased on this
            // path, so a lowercase all-f value takes the "01" branch.
            if ("FFFFFFFFFFFFFFFF".equals(strEncPin)){
                Constant.consumeRequestMap.put("cardPwd","");
                Constant.consumeRequestMap.put("isFreePwd","00");
            }else {
                Constant.consumeRequestMap.put("cardPwd",strEncPin);
                Constant.consumeRequestMap.put("isFreePwd","01");
            }
            Constant.consumeRequestMap.put("trackEncryptFlag", "01");       //明文暗文标识
            Constant.consumeRequestMap.put("payExtend", strRandomNum);

            icardPayApiListener.onSwipeComplete(strPAN,"1");
        }

        // Chip or contactless read. strEncTracks2 and strEncPin must both be non-null because both
        // are upper-cased. cardExpDate is cleared, unlike on the swipe path.
        @Override
        public void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String resultBytes, String cardType) {
            //对应插卡/挥卡回调
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strChipCode=" + strChipCode);
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strTerminalNum=" + strTerminalNum);
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strEncTracks2=***");
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strEncPin=***");
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strRandomNum=" + strRandomNum);
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strPAN=***");
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 strCardSequence=" + strCardSequence);
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 resultBytes=***");
            Log.i(TAG, "callBack回调onReceiveEMVStartResult--插卡/挥卡 cardType=" + cardType);
            String icCardFlag = "";

            // The flag comes from the device's cardType: "02" gives "2", "03" gives "3", and any
            // other value leaves it empty.
            if ("02".equals(cardType)){
                icCardFlag = "2";
            }
            else if ("03".equals(cardType)){
                icCardFlag = "3";

            }

            String newCardTrack2 = strEncTracks2.toUpperCase();
            String newEncPin = strEncPin.toUpperCase();
            Constant.consumeRequestMap.put("cardNum", strPAN);        //卡号
            Constant.consumeRequestMap.put("cardExpDate", "");        //有效期
            // A zero is prepended to the sequence, so for example "01" becomes "001".
            Constant.consumeRequestMap.put("cardSerNum", "0" + strCardSequence);     //卡序列号
            Constant.consumeRequestMap.put("track2Data", newCardTrack2);    //二磁道
            Constant.consumeRequestMap.put("icCardTrack", resultBytes);      //IC卡数据
            Constant.consumeRequestMap.put("termSerialNo", termSerialNo);   //设备唯一标识号
            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Constant.consumeRequestMap.put("transTime", sdf.format(new Date()));      //交易时间
            Constant.consumeRequestMap.put("icCardFlag", icCardFlag);        //卡类型标识
            Constant.consumeRequestMap.put("time", System.currentTimeMillis());
            Constant.consumeRequestMap.put("transCode", "000001");       //交易固定码
            // The PIN was upper-cased first, so an all-F value matches here whatever its case.
            if ("FFFFFFFFFFFFFFFF".equals(newEncPin)){
                Constant.consumeRequestMap.put("cardPwd","");
                Constant.consumeRequestMap.put("isFreePwd","00");
            }else {
                Constant.consumeRequestMap.put("cardPwd",newEncPin);
                Constant.consumeRequestMap.put("isFreePwd","01");
            }
            Constant.consumeRequestMap.put("trackEncryptFlag", "01");       //明文暗文标识
            Constant.consumeRequestMap.put("payExtend", strRandomNum);
            // The listener receives the same flag that was stored in the map; for example,
            // cardType "03" arrives as "3".
            icardPayApiListener.onSwipeComplete(strPAN,icCardFlag);

        }

        public void onReceiveEMVOnlineDataProcessResult(String s, String s1) {
            Log.i(TAG, "callBack回调onReceiveOpenDevice()，s=" + s);
        }

        public void onOpenCard(boolean b) {
            Log.i(TAG, "callBack回调onReceiveOpenDevice()，b=" + b);
        }

        public void onCloseCard(boolean b) {
            //IC卡下电回调
            Log.i(TAG, "callBack回调onCloseCard()");
        }

        public void onResetCard(boolean b, String s) {
            //IC卡复位回调
            Log.i(TAG, "callBack回调onReceiveOpenDevice()，b=" + b);
        }

        public void onSendAPDU(String s) {
            Log.i(TAG, "callBack回调onSendAPDU()");
        }

        // A Bluetooth drop is forwarded to the listener. No fields are reset.
        @Override
        public void deviceDisconn() {
            //蓝牙断开回调
            icardPayApiListener.deviceDisconn();
            Log.i(TAG, "callBack回调deviceDisconn()");
        }

        @Override
        public void onReceiveTwentyOneInfo(HashMap hashMap) {
            Log.i(TAG, "callBack回调onReceiveTwentyOneInfo()");
        }

        public void KQonReceiveDeviceSN(String s, String s1, boolean b, String s2, String s3, String s4) {
            Log.i(TAG, "callBack回调onReceiveTwentyOneInfo()");
        }

        // Runs the same chain as onReceiveDeviceInfo: it checks the chip code, stores
        // termSerialNo, then requests the main key or signs in depending on the saved flag.
        @Override
        public void KQonReceiveDeviceInfo(String strChipCode, String strTerminalNum) {
            //连接设备成功返回的信息
            Log.i(TAG, "callBack回调onReceiveTwentyOneInfo()" + strChipCode);
            Log.i(TAG, "callBack回调onReceiveTwentyOneInfo()" + strTerminalNum);
            if (TextUtils.isEmpty(strChipCode)) {//接收的是设备唯一标示号
                icardPayApiListener.onError(1001);
            } else {
                icardPayApiListener.onReceiveDeviceInfo(strChipCode,strTerminalNum);
                termSerialNo = strChipCode;
                if ("Y".equals(PrefsUtil.getString(context, termSerialNo, "N"))) {//判断是否更新主密钥
                    Log.i(TAG, "设备开始主密钥已更新，直接签到");
                    toRequestWorkingKey();
                } else {
                    Log.i(TAG, "设备开始主密钥未更新，先更新主密钥");
                    toRequestMainKey();
                }
            }
        }

        public void KQonReceiveSignUp(boolean[] booleen) {
            //签到返回
            Log.i(TAG, "callBack回调KQonReceiveSignUp()");
        }


        public void KQonUpdateMainKey(boolean b) {
            //设置新的主密钥回调
            Log.i(TAG, "callBack回调KQonUpdateMainKey()");
        }

        public void KQonReceiveCardCode(String s) {
            Log.i(TAG, "callBack回调KQonReceiveCardCode()");
        }

        public void KQonReceiveMacDataEnc(String s) {
            //获取MAC值回调
            Log.i(TAG, "callBack回调KQonReceiveMacDataEnc()");
        }

        // Unlike onReceiveError, this only logs, and the listener is not told.
        @Override
        public void KQonReceiveError(String s, int i, String s1) {
            //失败回调
            Log.i(TAG, "callBack回调KQonReceiveError()");
        }

        public void KQonReceiveTransCancel(boolean b) {
            //交易取消
            Log.i(TAG, "callBack回调KQonReceiveTransCancel()");
        }

        public void KQonReadCard(HashMap hashMap) {
            //读取IC卡信息回调
            Log.i(TAG, "callBack回调KQonReadCard()");
        }

        public void KQonDownGradeTransaction(HashMap hashMap) {
            //当IC卡降级时回调
            Log.i(TAG, "callBack回调KQonDownGradeTransaction()");
        }
    };

    /**
     * Returns at once. The result of cancel is only logged and is never sent to the listener.
     */
    @Override
    public void cancelTrans() {//取消交易
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "posInstance.cancel()结果" + posInstance.cancel());
            }
        }.start();
    }

    /**
     * A non-null file and a non-empty channel are required, or onError(3004) fires. consume
     * receives only a callback here. The signature file is uploaded only after the payment
     * succeeds and returns both an order number and a reference number.
     */
    @Override
    public void uploadSignPicAndConsume(final File file, final String channelNo){
        if (file != null && (!TextUtils.isEmpty(channelNo))){
            Log.i(TAG, "uploadSignPicAndConsume()接口file大小" + file.length());
            mposRequest.consume(new ResultCallback() {
                @Override
                public void success(String response) {
                    // The raw response goes to the listener before it is parsed, so the listener
                    // sees it even when 1007 or 1008 follows.
                    icardPayApiListener.onGetTradeResult(response);
                    ConsumeResponseBean bean = new Gson().fromJson(response,ConsumeResponseBean.class);
                    // Success requires the response code to be exactly "00". A missing code, a
                    // null bean or any other code gives 1008.
                    if (bean != null && bean.getRspCode() != null && "00".equals(bean.getRspCode()) ){
                        final String merchantOrderNo = bean.getMerchantOrderNo();
                        final String referNo = bean.getReferNo();
                        if (!TextUtils.isEmpty(merchantOrderNo) && !TextUtils.isEmpty(referNo)){
                                Log.i(TAG, "交易成功，开始上传签名");
                                toUploadSignPic(file,channelNo,merchantOrderNo,referNo);
                        }else {
                            Log.i(TAG, "交易成功，但上传签名参数为空，结束");
                            icardPayApiListener.onError(1007);
                        }
                    }else {
                        icardPayApiListener.onError(1008);
                        Log.i(TAG, "交易失败");
                    }
                }

                @Override
                public void error(String errorCode, String errorMsg) {
                    // On a transport failure the signature is never uploaded.
                    icardPayApiListener.onError(1004);//交易接口失败
                }
            });
        }else {
            icardPayApiListener.onError(3004);
        }
    }

    /**
     * The raw response is forwarded first. Whether its code is "00" is only logged, so a rejected
     * upload produces no listener error; only a transport failure gives 1005.
     */
    private void toUploadSignPic(File file, String channelNo, String merchantOrderNo, String referNo) {
        mposRequest.uploadSignature(file, channelNo, merchantOrderNo, referNo, new ResultCallback() {
            @Override
            public void success(String response) {
                icardPayApiListener.onGetUploadSignResult(response);
                ConsumeResponseBean bean = new Gson().fromJson(response,ConsumeResponseBean.class);
                if (bean != null && bean.getRspCode() != null && "00".equals(bean.getRspCode())){
                    Log.i(TAG, "上传交易签名成功");
                }else {
                    Log.i(TAG, "上传交易签名失败");

                }
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                Log.e(TAG, "图片上传errorCode: " + errorCode );
                Log.e(TAG, "图片上传errormsg: " + errorMsg);
                icardPayApiListener.onError(1005);//签名上传接口失败
            }
        });
    }
}
