/*
 * Declares the calls the app makes into the card SDK; each returns void, so no result comes back
 * from the call itself.
 */
package com.elrazo.tympos.presenter;

import java.io.File;

/**
 * 刷卡SDK对外接口：连接签到、刷卡、撤销、断开、签名上传并消费
 */
public interface IcardPayApi {

    void connDeviceAndSignup(String deviceAddress, String mercNum);

    void disConnDevice();

    void startSwiper(String amount, String longitudeAndLatitude);

    void cancelTrans();

    void uploadSignPicAndConsume(File file, String channelNo);
}
