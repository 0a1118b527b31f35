package com.dalvonor.smartpos.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.dalvonor.smartpos.sdk.api.model.BLAutographQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLExchangeRateQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLInitMsg;
import com.dalvonor.smartpos.sdk.api.model.BLOQSOrderQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLPaymentRequest;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransDetailsMsg;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanSettleConfirmMsg;
import com.dalvonor.smartpos.sdk.api.model.BLTransFeedBackMsg;
import com.dalvonor.smartpos.sdk.basic.util.CacheUtil;
import com.dalvonor.smartpos.sdk.core.base.SdkConfig;
import com.dalvonor.smartpos.sdk.core.payment.PaymentManager;
import com.dalvonor.smartpos.sdk.core.payment.PaymentState;
import com.dalvonor.smartpos.sdk.core.payment.PaymentUtils;

/**
 * BillPayment API Reference
 */
public class BillPayment {

	/**
	 * 通道初始化操作
	 *
	 * @param context
	 *            当前应用上下文
	 * @param channelType
	 *            通道类型
	 */
	public static void startUp(Context context, String channelType) {
		// Every entry point delegates to the single PaymentManager instance, so all calls share
		// one payment state.
		PaymentManager.getInstance().startUp(context, channelType);
	}

	/**
	 * 初始化操作
	 *
	 * @param context
	 *            当前应用上下文
	 */
	public static void startUp(Context context) {
		PaymentManager.getInstance().startUp(context);
	}

	/**
	 * 是否初始化成功
	 */
	public static boolean isInit() {
		// Reads the shared flag directly, so the answer reflects whatever the last startUp,
		// initPayment or reset left behind.
		return PaymentState.isInit;
	}

	/**
	 * The parameter is named activity but typed as Context, so a non-Activity context is accepted
	 * here.
	 */
	public static void initPayment(Context activity, BLInitMsg msg, BillPaymentCallback listener) {
		PaymentManager.getInstance().initPayment(activity, msg, listener);
	}

	/**
	 * Finance
	 * 开始签到操作
	 *
	 * @param activity
	 *            当前应用上下文
	 * @param listner
	 *            支付结果回调接口实现类
	 */
	public static void startSignUp(Activity activity, BillPaymentCallback listner) {
		PaymentManager.getInstance().startSignUp(activity, listner);
	}

	/**
	 * 更新支付参数
	 *
	 * @param context
	 *            当前应用上下文
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void updatePaymentParams(Context context, BillPaymentCallback listener) {
		PaymentManager.getInstance().updatePaymentParams(context, listener);
	}

	/**
	 * Finance
	 * 刷卡
	 *
	 * @param request
	 *            包含数据的bean对象
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void startReadCard(BLPaymentRequest request, BillPaymentCallback listener) {
		PaymentManager.getInstance().startReadCard(request, listener);
	}

	/**
	 * Finance
	 * 密码输入
	 *
	 * @param request
	 *            包含数据的bean对象
	 */
	public static void startInputPin(BLPaymentRequest request, BillPaymentCallback listener) {
		PaymentManager.getInstance().startInputPin(request, listener);
	}

	/**
	 * Finance
	 * 开始支付操作
	 *
	 * @param activity
	 *            当前应用上下文
	 * @param request
	 *            包含数据的bean对象
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void startPayment(Activity activity, BLPaymentRequest request, BillPaymentCallback listener) {
		PaymentManager.getInstance().startPayment(activity, request, listener);
	}

	/**
	 * Finance
	 * 开始支付操作
	 * 传入超时时间
	 */
	public static void startPayment(Activity activity, int timeOut, BLPaymentRequest request, BillPaymentCallback listener) {
		// Same as the other startPayment overload, but timeOut is passed through to the manager
		// unchanged.
		PaymentManager.getInstance().startPayment(activity, timeOut, request, listener);
	}

	/**
	 * Settlement
	 * 结算
	 *
	 * @param context
	 *            当前应用上下文
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void settlementTrans(Context context, BillPaymentCallback listener) {
		PaymentManager.getInstance().settlementTrans(context, listener);
	}

	/**
	 * Delegates to a separate manager method from settlementTrans, so local settlement and regular
	 * settlement follow different paths.
	 */
	public static void localSettlementTrans(Context context, BillPaymentCallback listener) {
		PaymentManager.getInstance().localSettlementTrans(context, listener);
	}

	/**
	 * Query
	 *
	 * 查询交易记录。<br>
	 * <br>
	 *
	 * @param context
	 *            当前应用上下文
	 * @param msg
	 *            查询条件
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void queryTransRecord(Context context, BLQueryTransRecordMsg msg, BillPaymentCallback listener) {
		PaymentManager.getInstance().queryTransRecord(context, msg, listener);
	}

	/**
	 * Query
	 *
	 * 查询设备信息。<br>
	 *
	 * @param activity
	 *            当前应用上下文
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void queryDeviceInfo(Activity activity, BillPaymentCallback listener) {
		PaymentManager.getInstance().queryDeviceInfo(activity, listener);
	}

	/**
	 * 交易反馈
	 *
	 * @param msg
	 *            包含数据的bean对象
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void transFeedBack(Activity activity, BLTransFeedBackMsg msg, BillPaymentCallback listener) {
		PaymentManager.getInstance().transFeedBack(activity, msg, listener);
	}

	/**
	 * Query
	 * 查询外卡的汇率信息
	 *
	 * @param msg
	 *            包含币种、外币金额的bean对象
	 * @param listener
	 *            支付结果回调接口实现类
	 */
	public static void exchangeRateQuery(Context context, BLExchangeRateQueryMsg msg, BillPaymentCallback listener) {
		PaymentManager.getInstance().exchangeRateQuery(context, msg, listener);
	}

	/**
	 * 获取sdk version
	 */
	public static String getSDKVersion() {
		return PaymentManager.getSdkVersion();
	}

	/**
	 * 是否开启Debug模式
	 * 
	 * @param debugModel
	 *            true为Debug模式，false为Release模式
	 */
	public static void setDebugMode(boolean debugModel) {
		PaymentManager.setDebugMode(debugModel);
	}

	/**
	 * 设置通道类型
	 * 
	 * @param channelType
	 */
	public static void setChannelType(String channelType) {
		// Writes the global config field directly, so the new channel type applies to every later
		// call made through the same SDK instance.
		SdkConfig.channelType = channelType;
	}

	/**
	 * 获取termBatchNo
	 * 
	 * @param context
	 * @return
	 *          termBatchNo
	 */
	public static String getTermBatchNo(Context context) {
		return PaymentUtils.getTermBatchNo(context);
	}

	/**
	 * ScanPay 二维码扫描开始支付操作（CSB）
	 *
	 * @param activity     依赖上下文
	 * @param msg          包含数据的bean对象
	 * @param listener     支付结果回调接口实现类
	 * @param authListener 回调接口
	 */
	public static void startScanCSBWithAuthCode(Activity activity, BLScanCSBConsumeMsg msg, BillPaymentCallback listener, BillPaymentCallback authListener) {
		// Two callbacks are passed: listener receives the payment result, while authListener is
		// handed over separately for the auth-code step.
		PaymentManager.getInstance().startScanCSBWithAuthCode(activity, msg, listener, authListener);
	}

	/**
	 * 二维码扫描 （BSC）扫一扫启动
	 *
	 * @param activity         依赖上下文
	 * @param requestCode      请求码
	 * @param bscTimeOut       超时时间
	 * @param billPaymentCallback 回调接口
	 */
	public static void startScanner(Activity activity, int requestCode, long bscTimeOut, BillPaymentCallback billPaymentCallback) {
		// This overload also carries a requestCode; the other startScanner overload omits it.
		PaymentManager.getInstance().startScanner(activity, requestCode, bscTimeOut, billPaymentCallback);
	}

	/**
	 * BSC二维码扫描 二维码扫码入口
	 *
	 * @param activity         依赖上下文
	 * @param bscTimeOut       二维码等待超时时间
	 * @param billPaymentCallback 回调接口
	 */
	public static void startScanner(Activity activity, long bscTimeOut, BillPaymentCallback billPaymentCallback) {
		PaymentManager.getInstance().startScanner(activity, bscTimeOut, billPaymentCallback);
	}

	/**
	 * 重置变量信息。
	 * @param context
	 */
	public static void reset(Context context){
		// Runtime state is reset before the cache is cleared; both take the same context, so a
		// caller only needs this one call to return the SDK to its uninitialised state.
		PaymentState.reset(context);
		CacheUtil.clear(context);
	}

	/**
	 *  签名下载 BLAutographQueryMsg
	 * @param msg    必输使用orderId
	 */
	public static void autographQuery(Context context, BLAutographQueryMsg msg, BillPaymentCallback billPaymentCallback){
		PaymentManager.getInstance().autographQuery(context, msg, billPaymentCallback);
	}

	//回单下载
	public static void receiptQuery(Context context,BLReceiptQueryMsg msg, BillPaymentCallback billPaymentCallback){
		PaymentManager.getInstance().receiptQuery(context, msg, billPaymentCallback);
	}

	//扫码结算确认
	public static void scanSettleConfirm(Context context, BLScanSettleConfirmMsg msg, BillPaymentCallback billPaymentCallback){
		PaymentManager.getInstance().scanSettleConfirm(context, msg, billPaymentCallback);
	}

	//订单查询
	public static void queryOQSOrder(Context context, BLOQSOrderQueryMsg msg, BillPaymentCallback billPaymentCallback){
		PaymentManager.getInstance().queryOQSOrder(context, msg, billPaymentCallback);
	}

	//查询交易详情
	public static void queryTransDetails(Context context,BLQueryTransDetailsMsg msg, BillPaymentCallback billPaymentCallback){
		PaymentManager.getInstance().queryTransDetails(context, msg, billPaymentCallback);
	}
}
