/*
 * Wraps the card reader SDK's CSwiper controller behind the PayManger operations as a lazily
 * created singleton. init creates the controller together with a CSwiperListener. getSKN,
 * swiperCard and cancelswiperCard run their SDK calls on new background threads, so callers never
 * wait on the reader. Results do not come back from those calls: the listener turns SDK events
 * into callback codes carrying a message or a map of card data. cSwiperController is the state
 * everything shares; stopConnectionDevice, destroy and the swipe error path clear it, and init
 * rebuilds it only while it is null, so init must run again before the next read or swipe.
 */
package com.albeza.box.alipay;

import android.content.Intent;
import android.text.TextUtils;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.cswiper4.CSwiperStateChangedListener;
import com.elvotro.cswiper4.DecodeResult;
import com.elvotro.protol.android.TransactionDateTime;
import com.elvotro.protol.android.TransactionInfo;
import com.elvotro.protol.android.TransationCurrencyCode;
import com.elvotro.protol.android.TransationNum;
import com.elvotro.protol.android.TransationTime;
import com.elvotro.protol.android.TransationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CJS2_Elvotro_PayManger extends PayManger {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed manager, never a partly initialised one.
     */
    private static volatile CJS2_Elvotro_PayManger instance;

    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static CJS2_Elvotro_PayManger getInstance() {
        if (instance == null) {
            synchronized (CJS2_Elvotro_PayManger.class) {
                if (instance == null) {
                    instance = new CJS2_Elvotro_PayManger();
                }
            }
        }
        return instance;
    }

    /**
     * Takes its context from the application singleton, so CustomApplcation.onCreate must have run
     * first; otherwise a null context reaches CSwiper.GetInstance in init.
     */
    public CJS2_Elvotro_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Null after stopConnectionDevice, destroy or a failed swipe start until init runs again;
     * getSKN and swiperCard dereference it without a check.
     */
    public CSwiper cSwiperController;
    private CSwiperListener cSwiperListener;

    @Override
    public void init() {
        // The null guard makes repeated init calls keep the existing controller and listener
        // instead of requesting a second one.
        if (cSwiperController == null) {
            cSwiperListener = new CSwiperListener();
            cSwiperController = CSwiper.GetInstance(mContext, cSwiperListener);
            printLog("初始itron设备对象");
        }

    }

    @Override
    public void getSKN() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ksn = cSwiperController.getKSN();
                    // A null or empty KSN is treated as a failed read; only a non-empty one marks
                    // the device connected and broadcasts the state extra as true.
                    if (TextUtils.isEmpty(ksn)) {
                        callback(SwipeConfig.device_error, "返回设备信息错误");
                    } else {
                        callback(SwipeConfig.connect_ok, ksn);
                        setDeviceConnected(true);
                        mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", true));
                    }
                } catch (IllegalStateException e) {
                    callback(SwipeConfig.device_error, "获取设备信息错误");
                }
            }
        }.start();
    }

    @Override
    public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData,
                                 int intTimeOut) {
        printLog("请求签到");

    }

    @Override
    public void connectionDevice(Object t, String merchantNo) {

    }

    @Override
    public void stopConnectionDevice() {
        if (cSwiperController != null) {
            // If deleteCSwiper throws, the assignment below is skipped and the field keeps the old
            // controller.
            try {
                cSwiperController.deleteCSwiper();
                cSwiperController = null;
            } catch (IllegalStateException e) {

            }
        }

    }

    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        final CSwiper controller = cSwiperController;
        if (controller != null) {
            printLog("取消刷卡");
            new Thread() {
                @Override
                public void run() {
                    // This thread uses the controller captured before it started, so a
                    // stopConnectionDevice or destroy in between does not leave it null.
                    controller.Cancellastcmd();
                }
            }.start();
        }
    }

    @Override
    public void destroy() {
        // Only drops references and does not call deleteCSwiper, which is left to
        // stopConnectionDevice; clearing instance makes the next getInstance build a new manager.
        cSwiperListener = null;
        cSwiperController = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public String getDeviceNames() {
        // Same name that onDecodeCompleted puts under diviDevice.
        return "spos2";
    }

    @Override
    public void swiperCard(HashMap<String, String> dataMap) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Logger.getInstance(mContext.getClass()).setDebug(false);
                    TransactionInfo transactionInfo = new TransactionInfo();

                    // One Date feeds both patterns, so date and time come from the same instant;
                    // at 14:05:09 the time field is 140509, and the date field is six digits of
                    // year, month and day.
                    Date date = new Date();
                    // SimpleDateFormat keeps mutable state, so each swipe thread builds its own
                    // formatter.
                    SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
                    TransactionDateTime dateTime = new TransactionDateTime();
                    dateTime.setDateTime(format.format(date));
                    format = new SimpleDateFormat("HHmmss");
                    TransationTime time = new TransationTime();
                    time.setTime(format.format(date));
                    TransationCurrencyCode currencyCode = new TransationCurrencyCode();
                    // Currency code, transaction number and type are the same fixed strings on
                    // every swipe; only date and time change.
                    currencyCode.setCode("0156");
                    TransationNum num = new TransationNum();
                    num.setNum("00000001");
                    TransationType type = new TransationType();
                    type.setType("00");
                    transactionInfo.setDateTime(dateTime);
                    transactionInfo.setCurrencyCode(currencyCode);
                    transactionInfo.setNum(num);
                    transactionInfo.setTime(time);
                    transactionInfo.setType(type);

                    int firstCapability = Util.binaryStr2Byte("00100000");
                    int secondCapability = Util.binaryStr2Byte("00000010");

                    // Four capability bytes: the two parsed from the bit strings, then two zero
                    // bytes; the casts keep each value's low eight bits.
                    byte[] byte_terminalCapabilites = new byte[]{(byte) firstCapability, (byte) secondCapability, 0x00, 0x00};

                    // Its return value is not read; card data and errors reach the caller only
                    // through CSwiperListener.
                    cSwiperController.statEmvSwiper((byte) 0, byte_terminalCapabilites,
                            null, "100", null, 50,transactionInfo);


                } catch (IllegalStateException e) {
                    // After an IllegalStateException the reader is deleted, a fresh controller
                    // replaces it and an error callback is sent.
                    cSwiperController.deleteCSwiper();
                    cSwiperController = null;
                    init();
                    callback(SwipeConfig.device_error, "刷卡启动错误");
                }
            }
        }.start();
    }

    @Override
    public void showQRCode(String imgByteArr, String compositeQRContent) {

    }

    @Override
    public void getMacPin(Map<String, String> dataMap) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> dataMap) {

    }

    /**
     * Translates each SDK event into a callback: swiper_ing for progress, device_error for
     * failures and swiper_ok with a card map after a decode.
     */
    class CSwiperListener implements CSwiperStateChangedListener {

        @Override
        public void onDecodeCompleted(String formatID, String ksn, String encTracks,
                                      int track1Length, int track2Length, int track3Length,
                                      String randomNumber, String maskedPAN, String pan,
                                      String expiryDate, String cardHolderName, String mac,
                                      int cardType, byte[] cardSeriNo, byte[] ic55Data, byte[] svnData) {
            // Values put here are all strings even though the map is typed for Object.
            HashMap<String, Object> hashMap = new HashMap<>();


            // The log holds KSN, track lengths, random number, MAC, card type and serial number;
            // the encrypted tracks, PAN and expiry date are not written to it.
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("formatID:" + formatID + "\n");
            sBuffer.append("ksn:" + ksn + "\n");
            sBuffer.append("track1Length :" + track1Length + "\n");
            sBuffer.append("track2Length:" + track2Length + "\n");
            sBuffer.append("track3Length:" + track3Length + "\n");
            sBuffer.append("randomNumber: " + randomNumber + "\n");
            sBuffer.append("cardHolderName : " + getTradeTime());
            // Stays empty when the reader gives no card serial number, which later selects the
            // magnetic track branch.
            String seq = "";
            // 获取seq，例如cardSeriNo为{0xb8, 0x3d}，则seq=b83d
            if (cardSeriNo != null) {
                seq = Util.BinToHex(cardSeriNo, 0, cardSeriNo.length);
            }
            String icMsg = "";

            if (ic55Data != null) {
                icMsg = Util.BinToHex(ic55Data, 0, ic55Data.length);
            }
            sBuffer.append("mac: " + mac + "\n");
            sBuffer.append("cardType: " + cardType + "\n");
            sBuffer.append("cardSeriNo: " + seq + "\n");
            printLog(sBuffer.toString());


            // ksn here is the event parameter, which shadows the inherited ksn field filled by
            // getSKN.
            hashMap.put("divNo", ksn);
            hashMap.put("track1Length", "" + track1Length);
            hashMap.put("track2Length", "" + track2Length);
            hashMap.put("track3Length", "" + track3Length);
            hashMap.put("trackMsg", encTracks);
            // The masked PAN is sent as cardNo; the full pan parameter is not put in the map.
            hashMap.put("cardNo", maskedPAN);
            hashMap.put("expiryDate", expiryDate);
            hashMap.put("transTime", getTradeTime());
            hashMap.put("Div_random", randomNumber);
            hashMap.put("newTransMacFlag", "yes");
            hashMap.put("diviDevice", "spos2");

            // 两位的seq前面补0成三位
            if (!TextUtils.isEmpty(seq)) {
                // Only a length of exactly 2 is padded: 01 becomes 001, while a four-character
                // value such as b83d is kept as it is.
                if (seq.length() == 2) {
                    seq = "0" + seq;
                }
                // A non-empty serial number marks an IC card; icMsg is added as well and stays
                // empty when ic55Data was null.
                hashMap.put("seq", seq);
                hashMap.put("icMsg", icMsg);
                hashMap.put("isICcard", "Yes");
                hashMap.put("readCardType", "ic");
            } else {
                hashMap.put("isICcard", "No");
                hashMap.put("readCardType", "track");
            }


            callback(SwipeConfig.swiper_ok, hashMap);

        }




        @Override
        public void onDecodeError(DecodeResult decodeResult) {
            // Every result except DECODE_SWIPE_FAIL stops the reader first, including results that
            // get no callback below.
            if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {

                cSwiperController.stopCSwiper();
            }

            if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
            }
            // Only CRC, unknown and communication errors send a device_error callback;
            // DECODE_SWIPE_FAIL and any other result send nothing.
            if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
                callback(SwipeConfig.device_error, "校验错误");
            }
            if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
                callback(SwipeConfig.device_error, "异常错误");
            }
            if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
                callback(SwipeConfig.device_error, "通讯错误");
            }

        }

        @Override
        public void onInterrupted() {
            callback(SwipeConfig.device_error, "用户中断操作");
        }

        @Override
        public void onNoDeviceDetected() {
            callback(SwipeConfig.device_error, "未检测到刷卡设备");
        }

        @Override
        public void onTimeout() {
            callback(SwipeConfig.device_error, "操作超时");
        }

        @Override
        public void onWaitingForCardSwipe() {
            callback(SwipeConfig.swiper_ing, "请刷卡或者插卡..");
        }

        @Override
        public void onWaitingForDevice() {
            callback(SwipeConfig.swiper_ing, "查找设备中..");
        }

        @Override
        public void onError(int errcode, String message) {
            // The SDK message is appended straight after the word error with no separator, and
            // errcode is not included.
            callback(SwipeConfig.device_error, "error" + message);
        }

        @Override
        public void EmvOperationWaitiing() {

            printLog("EmvOperationWaitiing ic卡插入，请勿拔出");
            // Sent as swiper_ing, so the caller treats an inserted IC card as a swipe still in
            // progress.
            callback(SwipeConfig.swiper_ing, "ic卡插入，请勿拔出");

        }

        @Override
        public void onICResponse(int resp, byte[] arqc, byte[] tc) {

            String sArqc = "";
            if (arqc != null) {
                sArqc = Util.BinToHex(arqc, 0, arqc.length);
            }

            String sTc = "";
            if (tc != null) {
                sTc = Util.BinToHex(tc, 0, tc.length);
            }
            printLog("ic回写");

        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onCardSwipeDetected() {

        }

        @Override
        public void onDecodingStart() {


        }

    }
}
