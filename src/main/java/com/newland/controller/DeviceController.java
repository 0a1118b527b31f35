/*
 * Declares the operations a payment terminal controller offers. These cover the connection
 * lifecycle, reading and writing parameters, showing text on screen, printing, and key loading
 * with encryption and MAC. They also cover the IC-card EMV flow, PIN entry, card swiping and QR
 * display. Several methods come in a blocking and a callback form: startPininput returns an event
 * or reports to a listener, and swipCard reports through SwipCallback while swipCardForPlain
 * returns its SwipResult.
 */
package com.newland.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.eptok.EptokFunction;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.util.concurrent.TimeUnit;

/**
 * 设备控制接口
 */
public interface DeviceController {

    // 初始化
    void init(Context context, String appID, DeviceConnParams deviceConnParams, DeviceEventListener<ConnectionCloseEvent> connectionCloseEventDeviceEventListener);

    // 得到连接状态
    DeviceManager.DeviceConnState getDeviceConnState();

    // 连接参数
    DeviceConnParams getDeviceConnParams();


    //获取设备参数
    byte[] getParam(int paramCode);



    void printString(String echoStr);

    void printBitMap(int paperType, Bitmap bitmap);

    PrinterStatus getPrintStatus();

    /**
     * 设备重置函数
     */
    void reset();

    void destroy();

    /**
     * 清除屏幕上的字符
     */
    void clearScreen();

    // 展示固定内容
    void showMessage(String message);



    // 展示内容,并在指定时间后自动清除
    void showMessageWithinTime(String message, int timeLimt);


    /**
     * Write counterpart of getParam, keyed by the same paramCode.
     */
    void setParam(int paramCode, byte[] value);

    byte[] encrypt(WorkingKey key, byte[] cipherText);

    /**
     * Computes a MAC over the given bytes with the supplied working key and returns it wrapped in
     * MacResult.
     */
    MacResult caculateMac(WorkingKey key, byte[] cipherText);

    DeviceInfo getDeviceInfo();

    void addAid(byte[] aid);

    /**
     * Adds one CA public key entry, built from RID, key index, modulus, exponent, expiry date text
     * and checksum.
     */
    void addCapk(byte[] rid, byte[] index, byte[] modul, byte[] exponent, String expireDate, int checkSum);


    /**
     * 获取指令执行 状态码
     */
    String getStatetCode();

    // 连接
    void connect() throws Exception;

    /**
     * Two working-key update variants with identical parameters. They differ only in which first
     * ciphertext the second is paired with (nmkCipherText here, mkCipherText below).
     */
    void updateWorkingKey(final int checkValueLength,
                          final WorkingKeyType workingKeyType,
                          final byte[] nmkCipherText,
                          final byte[] workingKeyCipherText);

    void updateWorkingKey4me15(final int checkValueLength,
                               final WorkingKeyType workingKeyType,
                               final byte[] mkCipherText,
                               final byte[] workingKeyCipherText);

    // 断开连接
    void disConnect();

    // 得到刷卡结果
    SwipResult getCurrentSwipResult();

    void emvTransStart(final String transAmount, final String cashbackAmount, final String transDate, final int index);


    PinInputEvent startPininput(String t, int masterIndex, String pinRule);

    /**
     * Declared to throw InterruptedException, so callers should expect it to block the calling
     * thread until entry ends.
     */
    String inputPlainPwd(String cardNo, String AmountStr, int masterKeyIndex, int workKeyIndex, long inputTime) throws InterruptedException;


    /**
     * Listener form of startPininput: the PinInputEvent is delivered to the listener instead of
     * being returned.
     */
    void startPininput(String t, int masterIndex, String pinRule, final DeviceEventListener<PinInputEvent> listener);

    void SetCurrentCaller(EptokFunction caller);

    /**
     * Results arrive through SwipCallback, not a return value; acea is paired with a TimeUnit.
     */
    void swipCard(String acc,
                  byte[] mainKeyID,
                  long acea, TimeUnit days, final SwipCallback listener);


    void generateQRCode(final int keepShowTime, String qrCodeTxt) throws Exception;

    /**
     * Takes the server's response data to continue the EMV transaction after emvTransStart.
     */
    void emvSecondAuth(final String serverResData);

    void emvStop();

    //新大陆POS机器刷卡 明文卡号
    SwipResult swipCardForPlain(String cardNoType, long acea, TimeUnit days);

}
