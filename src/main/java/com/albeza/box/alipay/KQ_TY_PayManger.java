/*
 * Wraps a card-terminal payment SDK (BillPayment) in one lazily created shared instance, so every
 * caller works with the same stored device serial and context. Each operation builds an SDK
 * message, passes it to BillPayment with a BillPaymentCallback, and parses the JSON string that
 * comes back with Gson or org.json into a bean. The parsed result goes to the caller's
 * ResultCallBack as onSucceed or onFailure; when parsing throws, the exception is only printed and
 * the caller hears nothing. getDevKSN sets mContext and devKsn, and the query and scanner methods
 * that pass mContext to the SDK depend on it having run first. initPayment returns an InitPayInfo
 * whose data carries the order id, merchant name and amount that startPayment and startCSBPayment
 * read.
 */
package com.albeza.box.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bean.CSBPaymentInfo;
import bean.DevKsnInfo;
import bean.FailedInfo;
import bean.InitPayInfo;
import bean.ReceiptQueryInfo;
import bean.StartPayInfo;

import com.dalvonor.smartpos.sdk.api.BillPayment;
import com.dalvonor.smartpos.sdk.api.BillPaymentCallback;
import com.dalvonor.smartpos.sdk.api.model.BLAutographQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLCPConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLInitMsg;
import com.dalvonor.smartpos.sdk.api.model.BLOQSOrderQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLPaymentRequest;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransDetailsMsg;
import com.dalvonor.smartpos.sdk.api.model.BLQueryTransRecordMsg;
import com.dalvonor.smartpos.sdk.api.model.BLReceiptQueryMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanBSCConsumeMsg;
import com.dalvonor.smartpos.sdk.api.model.BLScanCSBConsumeMsg;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in this single shared object, so values stored by one call, such as devKsn or
 * mContext, are seen by every later caller.
 */
public class KQ_TY_PayManger {

    /**
     * Stays null until getDevKSN assigns the application instance. queryTransDetails,
     * queryTransRecord, startScanner and queryOQSOrder hand it to the SDK as their context.
     */
    private Context mContext;
    // 交易时间
    private String tradeTime;
    // 设备名
    private String deviceName;
    private Activity activity;
    private Map<String, String> cardInfo;
    static String tempRecordDeviceName = "";
    // 超时时间
    private int intTimeOut = 3000;
    /**
     * merchantId and terminalId are read by queryTransDetails. initPayment takes its ids from its
     * map argument and does not write them here.
     */
    public String merchantId;
    public String terminalId = "";
    public String termOperId;
    /**
     * Only setDevKsn changes this, and getDevKSN calls it after a successful device query, so
     * getDevKsn returns the initial value until then.
     */
    public String devKsn = "";
    private String strMd5 ;

    /**
     * isDeviceConnected does not read this field; it asks the SDK instead.
     */
    protected boolean deviceConnected = false;


    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile KQ_TY_PayManger instance = null;

    //取单例
    public static KQ_TY_PayManger getInstance() {
        // The unlocked check skips synchronisation once the instance exists.
        if (instance == null) {
            synchronized (KQ_TY_PayManger.class) {
                // A second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new KQ_TY_PayManger();
                }
            }
        }
        return instance;
    }

    /**
     * Sets mContext, then asks the SDK for device info. On success the deviceSN is stored and
     * passed to the caller as data. An empty serial or an SDK failure is reported as failure code
     * 10, and a cancel is only logged, with no callback.
     */
    public void getDevKSN(Activity activity,final ResultCallBack resultCallBack){
        mContext = CustomApplcation.getInstance();
        BillPayment.queryDeviceInfo(activity, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("queryDeviceInfo : successData= "+successData);
                try {
                    DevKsnInfo dataBean = new Gson().fromJson(successData,DevKsnInfo.class);
                    String devSn = dataBean.getData().getDeviceSN();
                    // TextUtils.isEmpty is true for both null and "", so either case reports
                    // failure and leaves devKsn unchanged.
                    if (!TextUtils.isEmpty(devSn)){
                        setDevKsn(devSn);//保存设备编号
                        String pid = dataBean.getData().getPid();//读取pid
                        resultCallBack.onSucceed("获取设备编号成功",devSn);
                    }else {
                        resultCallBack.onFailure(10,"获取设备编号失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("queryDeviceInfo : failedData= "+failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // The SDK's own code is read but not passed on. The caller receives the
                    // Integer 10, whereas the other methods pass the String code from FailedInfo.
                    resultCallBack.onFailure(10,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                //取消
                LogUtils.d("queryDeviceInfo : cancelData= "+cancelData);
            }
        });
    }


    /**
     * 初始化
     *
     * @param context
     * @param resultCallBack
     */
    public void initPayment(Context context, Map<String, String> map,final ResultCallBack resultCallBack) {
        // Map.get returns null for a missing "merchantId" or "terminalId" key, and that null is
        // what goes to the SDK.
        BLInitMsg sdkMsg = new BLInitMsg();
        //商户号
        sdkMsg.merchantId = map.get("merchantId");
        //终端号
        sdkMsg.terminalId = map.get("terminalId");
        BillPayment.initPayment(context, sdkMsg, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("initPayment : successData= " + successData);
                try {
                    InitPayInfo dataBean = new Gson().fromJson(successData,InitPayInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // The whole parsed InitPayInfo is passed on whatever its code field holds. The
                    // caller can hand it to startPayment or startCSBPayment, which read orderId,
                    // merchName and money from its data.
                    resultCallBack.onSucceed("初始化成功",dataBean);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String failedData) {
                //初始化失败
                LogUtils.d("initPayment : failedData= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    // Here the code is the String taken from the SDK's failure JSON, not the
                    // Integer 10 used on cancel.
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                //取消初始化
                LogUtils.d("initPayment : cancelData= " + cancelData);
                // Initialisation, the payment methods and the receipt query turn a cancel into a
                // failure (code 10). The other query methods give no callback on cancel.
                resultCallBack.onFailure(10,"用户取消操作");
            }
        });
    }

    /**
     * 刷卡消费
     *
     * @param activity
     * @param payParamsInfo
     */
    public void startPayment(Activity activity, InitPayInfo payParamsInfo,final ResultCallBack resultCallBack) {
        // These getData() calls are outside any try block. If payParamsInfo or its data is null,
        // the NullPointerException reaches the caller before the SDK is called.
        BLCPConsumeMsg sdkMsg = new BLCPConsumeMsg();
        //订单号
        sdkMsg.orderId = payParamsInfo.getData().getOrderId();
        //商户名称
        sdkMsg.merchName = payParamsInfo.getData().getMerchName();
        //支付金额
        sdkMsg.amt = payParamsInfo.getData().getMoney();

        // BillPayment.startPayment serves card, B-scans-C and C-scans-B payments alike; which one
        // runs is set by the message type placed in data.
        BLPaymentRequest<BLCPConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        BillPayment.startPayment(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startPayment : successData= " + successData);
                try {
                    StartPayInfo dataBean = new Gson().fromJson(successData, StartPayInfo.class);
                    // The StartPayInfo parsed from the SDK result goes to the caller as data.
                    resultCallBack.onSucceed("刷卡成功",dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                //失败
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A cancelled card payment is reported to ResultCallBack as failure code 10.
            @Override
            public void onCancel(String cancelData) {
                //取消
                resultCallBack.onFailure(10,"用户取消操作");
            }
        });
    }

    /**
     * 查询交易明细
     */
    public void queryTransDetails(){
        // The results are only logged and no ResultCallBack is taken. The merchant and terminal
        // ids come from the public fields, and mContext must already be set by getDevKSN.
        BLQueryTransDetailsMsg params = new BLQueryTransDetailsMsg();
        params.transType = "transType";
        params.refId = "refId";
        params.txnId = "txnId";
        params.orderId = "orderId";
        params.txnTypeCode = "txnTypeCode";
        params.termTraceNo = "termTraceNo";
        //商户号
        params.merchantId = merchantId;
        //终端号
        params.terminalId = terminalId;
        BillPayment.queryTransDetails(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("queryTransDetails : onSuccess= " + successData);
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("queryTransDetails : onFailed= " + failedData);

            }

            @Override
            public void onCancel(String cancelData) {
                LogUtils.d("queryTransDetails : onCancel= " + cancelData);

            }
        });
    }

    /**
     * 交易记录查询
     */
    public void queryTransRecord(){
        // As with queryTransDetails, the outcome is only logged and mContext comes from getDevKSN.
        BLQueryTransRecordMsg params = new BLQueryTransRecordMsg();
        //查询开始日期
        params.startTime = "startTime";
        //查询结束日期
        params.endTime = "endTime";
        //当前页码
        params.pageIndex = "pageIndex";
        //每页条数
        params.pageSize = "pageSize";
        //交易类型
        params.txnType = "txnType";
        //订单号
        params.orderId = "orderId";
        //单一流水号
        params.idTxnCtrl = "idTxnCtrl";
        //终端交易流水号
        params.idTxn = "idTxn";
        BillPayment.queryTransRecord(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("queryTransRecord : onSuccess= " + successData);

            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("queryTransRecord : onFailed= " + failedData);

            }

            @Override
            public void onCancel(String cancelData) {
                LogUtils.d("queryTransRecord : onCancel= " + cancelData);
            }
        });
    }
    /**
     * mContext is cast to Activity here, so it must hold an Activity when this runs or a
     * ClassCastException is thrown. The scan result is only logged.
     */
    private void startScanner() {
        BillPayment.startScanner((Activity) mContext, intTimeOut, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                //成功
                LogUtils.d("startScanner : onSuccess= " + successData);
            }

            @Override
            public void onFailed(String failedData) {
                //失败
                LogUtils.d("startScanner : onFailed= " + failedData);
            }

            @Override
            public void onCancel(String cancelData) {
                //取消
                LogUtils.d("startScanner : onCancel= " + cancelData);
            }
        });
    }
    //小票查询
    public void receiptQuery(Activity activity, String idTxnCtrl,final ResultCallBack resultCallBack) {
        // The receipt is looked up by the single transaction serial number (idTxnCtrl), and
        // success returns a ReceiptQueryInfo.
        BLReceiptQueryMsg params = new BLReceiptQueryMsg();
        //单一流水号
        params.idTxnCtrl = idTxnCtrl;
        // Success, failure and cancel all reach resultCallBack, and each is logged under the
        // "startScanner" tag.
        BillPayment.receiptQuery(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startScanner : onSuccess= " + successData);
                try {
                    ReceiptQueryInfo dataBean = new Gson().fromJson(successData, ReceiptQueryInfo.class);
                    resultCallBack.onSucceed("获取小票成功",dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("startScanner : onFailed= " + failedData);
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                LogUtils.d("startScanner : onCancel= " + cancelData);
                resultCallBack.onFailure(10,"用户取消操作");
            }
        });
    }

    /**
     * b扫c
     *
     * @param activity
     */
    public void startBSCPayment(Activity activity,InitPayInfo payParamsInfo,final ResultCallBack resultCallBack) {
        BLScanBSCConsumeMsg sdkMsg = new BLScanBSCConsumeMsg();
        //订单号
        sdkMsg.orderId = "";
        //商户号
        sdkMsg.settleMerchantId = "";
        //商户名称
        sdkMsg.merchName = "";
        //支付金额
        sdkMsg.amt = "";
        //交易币种
        sdkMsg.cur = "";
        sdkMsg.idCardNo = "";
        //终端清算天数
        sdkMsg.termSettleDays = "";
        //二维码内容
        sdkMsg.authCode = "";

        BLPaymentRequest<BLScanBSCConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        // The callback handling matches startPayment, and a cancel is reported as failure code 10.
        BillPayment.startPayment(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startPayment : successData= " + successData);
                try {
                    // Success is reported with the same message and bean type as a card payment,
                    // so the caller cannot tell the two apart from the callback alone.
                    StartPayInfo dataBean = new Gson().fromJson(successData,StartPayInfo.class);
                    resultCallBack.onSucceed("刷卡成功",dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String failedData) {
                //失败
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                //取消
                resultCallBack.onFailure(10,"用户取消操作");
            }
        });
    }
    /**
     * c扫b
     *
     * @param activity
     */
    public void startCSBPayment(Activity activity, InitPayInfo payParamsInfo, final ResultCallBack resultCallBack) {
        // Reads orderId, merchName and money from the InitPayInfo the same way startPayment does,
        // and sets a fixed pay type string.
        BLScanCSBConsumeMsg sdkMsg = new BLScanCSBConsumeMsg();
        //订单号
        sdkMsg.orderId = payParamsInfo.getData().getOrderId();
        //商户名称
        sdkMsg.merchName = payParamsInfo.getData().getMerchName();
        //支付金额
        sdkMsg.amt = payParamsInfo.getData().getMoney();
        //支付类型
        sdkMsg.payType = "CUPCSB";

        BLPaymentRequest<BLScanCSBConsumeMsg> params = new BLPaymentRequest<>();
        params.data = sdkMsg;
        BillPayment.startPayment(activity, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("startPayment : successData= " + successData);
                try {
                    // Unlike the other payment methods, the success JSON is parsed as
                    // CSBPaymentInfo.
                    CSBPaymentInfo dataBean = new Gson().fromJson(successData,CSBPaymentInfo.class);
                    resultCallBack.onSucceed("C扫B消费成功",dataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String failedData) {
                //失败
                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String cancelData) {
                //取消
                resultCallBack.onFailure(10,"用户取消操作");
            }
        });
    }

    /**
     * 查询订单
     *
     */
    private void queryOQSOrder() {
        BLOQSOrderQueryMsg params = new BLOQSOrderQueryMsg();
        BillPayment.queryOQSOrder(mContext, params, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
            }

            @Override
            public void onFailed(String failedData) {
            }

            @Override
            public void onCancel(String cancelData) {
            }
        });
    }

    /**
     * 签名查询与下载
     *
     * @param activity
     * @param orderId  订单号
     */
    public void autographQuery(Activity activity, String orderId,final ResultCallBack resultCallBack) {
        BLAutographQueryMsg sdkMsg = new BLAutographQueryMsg();
        sdkMsg.orderId = orderId;

        // 成功数据中 data.elecSign 为签名
        BillPayment.autographQuery(activity, sdkMsg, new BillPaymentCallback() {
            @Override
            public void onSuccess(String successData) {
                LogUtils.d("callback : onSuccess= " + successData);
                try {
                    // optString gives an empty string when "data" is missing, and parsing that
                    // again throws JSONException, which is caught here with no callback. For
                    // {"data":{"elecSign":"S"}} the caller receives "S".
                    String data = new JSONObject(successData).optString("data");
                    // A missing elecSign key is not an error: optString returns an empty string
                    // and onSucceed still fires with it.
                    String autograph = new JSONObject(data).optString("elecSign");
                    resultCallBack.onSucceed("签名下载成功",autograph);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedData) {
                LogUtils.d("onFailed : failedData= " + failedData);

                try {
                    FailedInfo dataBean = new Gson().fromJson(failedData,FailedInfo.class);
                    String code = dataBean.getCode();
                    String msg = dataBean.getMsg();
                    resultCallBack.onFailure(code,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Cancel is logged only, so a caller waiting on resultCallBack gets no answer.
            @Override
            public void onCancel(String cancelData) {
                //取消
                LogUtils.d("onCancel : cancelData= " + cancelData);
            }
        });

    }

    /**
     * SDK 是否已初始化
     * @return
     */
    public boolean isDeviceConnected(){
        // Asks the SDK whether initialisation has completed instead of reading the deviceConnected
        // field.
        return BillPayment.isInit();
    }

    /**
     * Holds the serial stored by getDevKSN, or the initial value if no query has succeeded yet.
     */
    public String getDevKsn() {
        return devKsn;
    }

    public void setDevKsn(String devKsn) {
        this.devKsn = devKsn;
    }

    //接口回调，对外提供调用接口
    public interface ResultCallBack {
        /**
         * message is a String in every call here. data varies by method: the device serial String,
         * InitPayInfo, StartPayInfo, CSBPaymentInfo, ReceiptQueryInfo, or the signature String.
         */
        void onSucceed(Object message,Object data);
        /**
         * code is the Integer 10 for cancels and device-query failures, or the String code parsed
         * from the SDK's failure JSON, so callers must not assume one type.
         */
        void onFailure(Object code, String msg);
    }
}
