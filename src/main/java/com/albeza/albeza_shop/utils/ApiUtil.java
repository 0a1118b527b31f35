/*
 * Holds the client's server addresses as static string fields and builds the shared request
 * parameter map. Most fields are made at class initialization by appending a path to API_HOST_URL.
 * A few first pass that host through OkHttpClientManager's changeUrl, and the rest are written out
 * as full or relative addresses. Java runs these initializers once, top to bottom, so each derived
 * field keeps the host value it saw at that moment. getParams merges fixed flags, app
 * configuration, stored login data and the saved location into a new map on each call.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state; every member is static and is reached through the class name.
 */
public class ApiUtil {
    /**
     * Not final, so it can be reassigned at runtime. The endpoint fields below copied its value
     * during class initialization, though, so a new host reaches only code that reads this field
     * directly or joins paths to it again after the change.
     */
    public static String API_HOST_URL          = "https://core-api.example/";
    /**
     * No field in this class joins a path to this second host, so code that targets it must build
     * its own addresses from it.
     */
    public static String API_HOST_URL_DJ       = "http://192.168.4.22:8081/";

    /**
     * These final literals are complete addresses that do not depend on API_HOST_URL, so changing
     * the API host does not move them. As compile-time constants they are inlined into any class
     * that reads them.
     */
    public static final String HAPPY_RETURNS_AGREEMENT = "https://www.portal.example/HY_agreement.html";

    public static final String LICENSE_INFO_URL = "https://cloud-license.welvarex.cn/json/YOUR_LICENSE_FILE.json";

    public static final String new_activeexplain_url = "https://www.portal.example/v2oem/anshoubao-activeExplain.html";//新安收宝推广页活动说明

    public static final String new_anshoubao_url       = "https://www.portal.example/v2oem/anshoubao-activeRules.html";
    public static final String new_anshoubao_agreement_url       = "https://www.portal.example/v2oem/New-anshoubao-HY_agreement.html";

    //封版本号接口
    public static String pub_data_else    = "pub/merPubData.do";
    /**
     * pub_data_else is declared above, so its value is already set when this concatenation runs.
     * The relative path stays available on its own for callers that pair it with another base
     * address.
     */
    public static String get_pub_data      = API_HOST_URL + pub_data_else;

    //风控接口
    public static String get_mer_status_url = API_HOST_URL + "merchant/getMerStatus";//风控 查询状态接口
    public static String get_freezeEvent_status_url = API_HOST_URL + "freezeEvent/getStatus";//风控 查询状态接口
    public static String get_gestureAuthentication_url = API_HOST_URL + "freezeEvent/gestureAuthentication";//风控 手势效验接口
    public static String addExamineInfo_url = API_HOST_URL + "freezeEvent/addExamineInfo";//风控 提交审核类型 主动还是被动 接口


    public static String get_captcha_url = API_HOST_URL + "mer/user/mobileCode.do";
    public static String exam_captcha_url = API_HOST_URL + "mer/user/verifyMobileCode.do";
    public static String register_url = API_HOST_URL + "mer/user/merRegist.do";
    public static String login_url = API_HOST_URL + "mer/user/merLoginMbsCheckCode";
    public static String update_pwd_url = API_HOST_URL + "mer/user/updatePwd.do";

    /**
     * Calls OkHttpClientManager during static initialization, so the first use of ApiUtil also
     * fetches that manager's instance. If that call throws, the JVM reports
     * ExceptionInInitializerError and the class cannot be used. The value for the key parameter is
     * appended by the caller after "key=".
     */
    public static String card_createpiccode_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "card/createPicCode?key=";
    /**
     * Ends with "?", so callers append name=value pairs straight after it without adding their own
     * separator.
     */
    public static String card_newcreatemobilecode_url = API_HOST_URL + "card/newCreateMobileCode?";
    /**
     * 商家
     **/
    public static String shop_show_url = API_HOST_URL + "shopping/shopShow";
    public static String shop_search_url = API_HOST_URL + "shopping/searchShop";
    public static String goods_show_url = API_HOST_URL + "shopping/shopGoods";
    public static String bill_no_url = API_HOST_URL + "mer/billNo";

    /**
     * 订单接口
     **/
    public static String shop_order_url = API_HOST_URL + "mer/shopOrderShow";
    /**
     * Lives under the bill module rather than mer like shop_order_url, so the two order fields
     * reach different services on the same host.
     */
    public static String shop_order_hk_url = API_HOST_URL + "bill/initMposData";
    /**
     * 商城产品
     **/
    public static String mer_product_url = API_HOST_URL + "shopping/merProduct";
    /**
     * 商城首页
     **/
    public static String shop_index_url = API_HOST_URL + "store/queryIndexInfo";
    public static String shop_list_url = API_HOST_URL + "shopping/goodsList";//商品列表
    public static String my_order_url = API_HOST_URL + "shopping/myOrder";//我的订单

    public static String get_gather_code_url = API_HOST_URL + "gather/getGatherCode";
    public static String work_url = API_HOST_URL + "mer/workKey";
    public static String swipe_auth_url          = API_HOST_URL + "card/auth";
    public static String ver_mobile_code_url     = API_HOST_URL + "card/verifyMobileCode";
    public static String ver_user_url            = API_HOST_URL + "card/verifyUser";
    public static String swipe_card_url          = API_HOST_URL + "mer/merGather";
    /**
     * Uses the same changeUrl-derived host as card_createpiccode_url, so signature uploads go to
     * whatever base that method returns rather than to the raw API_HOST_URL.
     */
    public static String sign_up_load_url        = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "mer/kqSignUpload";

    public static String selectCollectionRecord_url = API_HOST_URL + "collectionRecord/selectCollectionRecord";
    public static String selectCollectionRecordByParam_url = API_HOST_URL + "collectionRecord/selectCollectionRecordByParam";
    public static String selectCollectionRecordDetail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetail";
    public static String selectQuerySettle_url = API_HOST_URL + "merchant/querySettle";
    public static String selectQuerySettledDetail_url = API_HOST_URL + "merchant/settleDetail";


    /**
     * 一蹴而就
     **/
    public static String serverDetail_url = API_HOST_URL + "merchant/fialMerCombo";//一蹴而就完成--资质认证的--开通服务

    /**
     * This field and upateServerMerInfo_url, upateServerMerInfoTwo_url and serverDetail_url all
     * sit under the merchant module. The trailing comments tie each one to a different step of the
     * same submission flow.
     */
    public static String queryServerDetail_url = API_HOST_URL + "merchant/onceMoreCombo";//一蹴而就进件提交前查询


    public static String upateServerMerInfo_url = API_HOST_URL + "merchant/updateMerInfo";//一蹴而就进件提交

    public static String upateServerMerInfoTwo_url = API_HOST_URL + "merchant/onceMoreIntoPieces";//一蹴而就进件提交

    public static String cancel_serverApply_url   = API_HOST_URL + "merchant/awayApplication";


    public static String server_getproduct_url    = API_HOST_URL + "merchant/getProduct";

    public static String server_upgradeProduct_url = API_HOST_URL + "merchant/upgradeProduct";

    /**
     * Same path as get_mer_pro_url further down, so both fields reach one endpoint.
     */
    public static String server_getMerProduct_url = API_HOST_URL + "merchant/getMerProduct";


    /**
     * 我的模块
     **/
    public static String my_validation_pwd_url   = API_HOST_URL + "userUpdateController/userValidationPwd";

    /**
     * Differs from update_pwd_url only by the missing ".do" suffix. They are separate strings, so
     * which path goes out depends on which field the caller reads.
     */
    public static String my_update_pwd_url       = API_HOST_URL + "mer/user/updatePwd";

    public static String my_update_phone_url     = API_HOST_URL + "userUpdateController/userUpdateMobilephone";

    /**
     * Built on the changeUrl host instead of API_HOST_URL, matching the other fields that call
     * OkHttpClientManager at load time.
     */
    public static String help_center_url         = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "explanation";
    public static String bind_device_qurey_url  = API_HOST_URL + "merchant/boundTerminal";
    public static String feedback_type_qurey_url = API_HOST_URL + "userUpdateController/queryFeedbackProblemType";
    public static String feedback_url            = API_HOST_URL + "userUpdateController/addUserFeedback";
    public static String binding_offical_account = "https://www.portal.example/v2oem/qrCode/anshoubao/publicAddress.html";//成为会员入口
    public static String mer_message_url         = API_HOST_URL + "merchant/getMerchantNotice";
    public static String account_balance_url     = API_HOST_URL + "collectionRecord/selectAccountBalance";
    /**
     * A relative path with no host. A caller must prefix a base address and then append the query
     * pairs after the "?".
     */
    public static String wechat_qrcode_content_url = "/gather/gatherProcess?";

    public static String onekey_moremoney          = "https://www.portal.example/amount/view-html/amount.html";
    /**
     * A full address on a separate host, independent of API_HOST_URL.
     */
    public static String welvarex_url            = "http://cloudapi.welvarex.cn/ocr/parse_bankcard_ocr_result";//银行卡识别

    public static String checkPassage_url         = API_HOST_URL + "checkPassage";
    public static String preFastPayByFront_url    = API_HOST_URL + "preFastPayByFront";
    public static String checkActivitySwitch_url  = API_HOST_URL + "merchant/checkActivitySwitch";
    public static String hack_url                 = API_HOST_URL + "merchant/hack";
    public static String getLinkToken_url         = API_HOST_URL + "api/getLinkToken";
    public static String getServiceRate           = API_HOST_URL + "getServiceRate";
    public static String gatherUserable_url       = API_HOST_URL + "gather/gatherUserable";
    public static String merAccInfo_url           = API_HOST_URL + "merchant/merAccInfo";
    public static String getShareInfo_url         = API_HOST_URL + "superPushClient/getShareInfo";
    public static String getAutoMbpChannel_url    = API_HOST_URL + "autoCheck/getAutoMbpChannel";

    /**
     * Each ad placement (sign-in, home, confirm, swipe failure) has three fixed variants: a
     * private-network host, the test-ads host and the ads host. For one placement the code value
     * on the private host can differ from the other two, for example 136 against 129 here. Nothing
     * in this class chooses among them, so the caller must pick the variant that matches the
     * running environment. The full query is already in the string, so nothing needs to be
     * appended.
     */
    public static String adQuery_sign_test_url = "http://192.168.1.9:8107/adChannel/advAuth/adQuery?code=136&secret=YOUR_AD_SECRET";//签到
    public static String adQuery_sign_zhun_url = "http://test-ads.example/advAuth/adQuery?code=129&secret=YOUR_AD_SECRET";//签到
    public static String adQuery_sign_online_url = "http://ads.example/advAuth/adQuery?code=129&secret=YOUR_AD_SECRET";//签到
    public static String adQuery_test_url = "http://192.168.1.9:8107/adChannel/advAuth/adQuery?code=135&secret=YOUR_AD_SECRET";//首页
    public static String adQuery_zhun_url = "http://test-ads.example/advAuth/adQuery?code=130&secret=YOUR_AD_SECRET";//首页
    public static String adQuery_online_url = "http://ads.example/advAuth/adQuery?code=130&secret=YOUR_AD_SECRET";//首页
    public static String adQuery_confirm_test_url = "http://192.168.1.9:8107/adChannel/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET";//确认交易
    public static String adQuery_confirm_zhun_url = "http://test-ads.example/advAuth/adQuery?code=131&secret=YOUR_AD_SECRET";//确认交易
    public static String adQuery_confirm_online_url = "http://ads.example/advAuth/adQuery?code=131&secret=YOUR_AD_SECRET";//确认交易
    public static String adQuery_swpier_fail_test_url = "http://192.168.1.9:8107/adChannel/advAuth/adQuery?code=134&secret=YOUR_AD_SECRET";//刷卡失败
    public static String adQuery_swpier_fail_zhun_url = "http://test-ads.example/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET";//刷卡失败
    public static String adQuery_swpier_fail_online_url = "http://ads.example/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET";//刷卡失败

    /**
     * Trailing "?" again, so the caller's query pairs follow directly.
     */
    public static String roll_message_query_url = API_HOST_URL + "messageCenter/rollMessageQuery?";

    /**** 添加地址 ****/
    public static String getMerAddr            = API_HOST_URL + "mer/getMerAddr";
    public static String getMerRouteArea            = API_HOST_URL + "mer/getMerRouteArea";
    public static String getZxMerArea            = API_HOST_URL + "mer/getZxMerArea";
    public static String updateMerAddrList     = API_HOST_URL + "mer/updateMerAddr";


    //在线客服链接
    public static String YRKF_URL            = "http://uchat.im-cc.com/webchat_new/static/html/index.html?ht=%1$s&openid=%2$s";

    /**
     * Joined to API_HOST_URL like the neighbouring fields, so image uploads go to the same host as
     * ordinary API calls rather than the changeUrl host.
     */
    public static String uploadImage            = API_HOST_URL + "upload/imageOcr";

    public static String memberEntrance = API_HOST_URL + "popUp/memberEntrance";
    /**
     * Same path as server_getMerProduct_url, so either field reaches the same endpoint.
     */
    public static String get_mer_pro_url = API_HOST_URL + "merchant/getMerProduct";
    public static String get_require_item = API_HOST_URL + "merchant/getRequire";
    public static String get_mcc = API_HOST_URL + "merchant/mcc";
    public static String check_id_no = API_HOST_URL + "merchant/regAgeScope";
    /**
     * Sits next to check_id_no and check_bank_card. All three are merchant-module checks on the
     * same host, differing only in the final path segment.
     */
    public static String check_id_no_regist_isexclusion = API_HOST_URL + "merchant/checkRegistIsExclusion";
    public static String check_bank_card = API_HOST_URL + "merchant/checkSettleAccountNo";
    public static String check_base_info = API_HOST_URL + "merchant/BaseInfoCheck";
    public static String get_branch = API_HOST_URL + "merchant/getBankAndCnap";
    public static String save_into_info = API_HOST_URL + "merchant/merInfoAdd";
    public static String service_info_url = API_HOST_URL + "store/getServices";
    public static String month_money_url = API_HOST_URL + "merchant/getTransAmount";
    public static String get_terminal_type  = API_HOST_URL+"terminalApply/queryTerminalType";
    public static String apply_terminal_api  = API_HOST_URL+"terminalApply/addTerminalApply";
    public static String terminal_apply_record  = API_HOST_URL+"terminalApply/terminalApplyRecord";

    public static String validation_code_url = API_HOST_URL + "userUpdateController/validationCode";
    public static String validation_pay_pwd_url = API_HOST_URL + "userUpdateController/userValidationPayPwd";
    public static String commit_pay_pwd_url =  API_HOST_URL + "userUpdateController/commitPayPwd";

    /**
     * The five settle fields share the settle module prefix, so moving that module on the server
     * means editing each line here.
     */
    public static String tx_record_url =  API_HOST_URL + "settle/selectSettleInfo";
    public static String tx_details_url =  API_HOST_URL + "settle/selectSettleInfoDetail";
    public static String tx_settle_money_url =  API_HOST_URL + "settle/selectSettleMoney";
    public static String tx_commit_val_url =  API_HOST_URL + "settle/valdataSettle";
    public static String tx_commit_url =  API_HOST_URL + "settle/commitSettleMoney";

    public static String update_gather_code_url = API_HOST_URL + "gather/updateGatherCode";

    public static String get_bank_card_url =  API_HOST_URL + "creditCard/getAllCreditCard";
    public static String add_credit_card_url =  API_HOST_URL + "creditCard/addCreditCard";
    public static String del_credit_card_url =  API_HOST_URL + "creditCard/deleteCreditCard";

    public static String get_warn_credit_card =  API_HOST_URL + "creditCard/getWarnCreditCard";
    public static String remove_credit_url =  API_HOST_URL + "creditCard/removeCreditWarn";
    public static String get_bank_name_url =  API_HOST_URL + "creditCard/getBankName";
    public static String update_credit_url =  API_HOST_URL + "creditCard/updateCreditCard";

    public static String get_credit_card_url =  API_HOST_URL + "creditCard/getMerCreditCard";
    public static String quick_pay_url =  API_HOST_URL + "preFastPay";
    public static String val_quick_pay_url =  API_HOST_URL + "valFastPay";
    public static String query_quick_pay_url =  API_HOST_URL + "queryFastPay";

    public static String collection_record_url =  API_HOST_URL + "collectionRecord/selectCollectionRecordV22";
    public static String collection_record_detail_url =  API_HOST_URL + "collectionRecord/selectCollectionRecordDetailV22";

    public static String show_settlement_account =  API_HOST_URL + "card/showSettlementAccount";
    public static String update_settlement_account =  API_HOST_URL + "card/updateSettlementAccount";

    //门店
    public static String get_clerk_all_info =  API_HOST_URL + "store/getStorAllInfo";
    public static String add_clerk =  API_HOST_URL + "store/insertInfo";
    public static String update_clerk_Info =  API_HOST_URL + "store/updateInfo";
    public static String delete_clerk =  API_HOST_URL + "store/delInfo";
    public static String clerk_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordStore";
    //业务范围
    public static String get_merchant_type_url =  API_HOST_URL + "mer/getAcqMerchatTypeList.do";
    public static String get_merchant_type2_url =  API_HOST_URL + "mer/getKQAcqMerchatTypeList";
    //全国统一热线
    public static String get_help_url =  API_HOST_URL + "merchant/contactInformation";
    /**
     * A plain concatenation like the others. Any upload format or multipart handling lives in the
     * calling code, not in this string.
     */
    public static String app_log_url =  API_HOST_URL + "applog/log/file";
    //欢乐送
    public static String show_happy_send =  API_HOST_URL + "activity/happySendActivity";
    public static String happy_send_withdrawals_info =  API_HOST_URL + "activity/happySendWithdrawals";
    public static String happy_send_withdrawals  =  API_HOST_URL + "settle/hlsCash";
    /**
     * A full literal address that does not track API_HOST_URL, unlike the happy-send endpoints
     * just above it.
     */
    public static String happy_send_agreement  =  "https://www.portal.example/happysend/agreement.html";
    //绑定终端
    public static String bind_device_url  =  API_HOST_URL + "merchant/terminalBinding";

    /**
     * 超级推收款码
     */
    public static String super_push_notice=  "https://www.portal.example/sqbczb/view-html/notice.html";
    /**
     * Two spaces before the plus sign are only formatting; the result is still the host directly
     * followed by "merchant/superJhCode".
     */
    public static String super_jh_code=  API_HOST_URL  + "merchant/superJhCode";
    public static String check_super_sn =   API_HOST_URL  + "merchant/checkSuperCodeSn";
    public static String super_push_profit = API_HOST_URL + "superPushClient/superPushProfit";
    public static String super_push_profit_details =  API_HOST_URL + "superPushClient/superPushProfitDetail";
    public static String get_merchant_list =  API_HOST_URL + "superPushClient/merList";
    /**
     * Shares the last segment "happySendWithdrawals" with happy_send_withdrawals_info and
     * happySendWithdrawals, but the three sit under different module prefixes and are distinct
     * endpoints.
     */
    public static String super_withdrawals =  API_HOST_URL + "superPushClient/happySendWithdrawals";
    public static String super_push_cash =  API_HOST_URL + "superPushClient/superPushCash";
    public static String super_withdrawals_record =  API_HOST_URL + "superPushClient/getCashList";
    /**
     * Ends with "recommendedUserId=", so the caller appends the user id. teamId and
     * recommendedSource are fixed in the string and are not linked to the teamId that getParams
     * reads from resources.
     */
    public static String super_push_wechat_share =  "https://www.portal.example/sqbczb/view-html/share.html?teamId=200010&recommendedSource=1&recommendedUserId=";
    /**
     * Same trailing-parameter pattern on the API host: the recommended user id is appended
     * directly after "=".
     */
    public static String super_push_qrcode =  API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=";
    public static String super_push_wechat_share_icon =  "https://static.example/icon_weixinhaoyou.png";
    public static String super_push_wcy_details =  "https://www.portal.example/sqbczb/view-html/wcy-detail.html";

    //签到有礼
    public static String sign_in_url =  API_HOST_URL + "coupon/sign";
    /**
     * The coupon module paths here mix naming styles (giving_list against bonusCount), so each
     * path must be copied exactly as the server expects.
     */
    public static String get_rebate_url =  API_HOST_URL + "coupon/giving_list";
    public static String get_usedetails_url =  API_HOST_URL + "superFanClient/findCouponUsedDetail";
    public static String get_bonusCount_url =  API_HOST_URL + "coupon/bonusCount";
    public static String get_super_rebate =  API_HOST_URL + "activity/superReturn";
    public static String get_super_rebate_2 =  API_HOST_URL + "activity/signinReturn";
    public static String get_trade_discount =  API_HOST_URL + "superFanClient/transOrderCouponInfo";

    //客户营销
    public static String get_rechargecount =  API_HOST_URL + "rechargeReturn/rechargeCount";
    public static String get_rechargeCouponList =  API_HOST_URL + "rechargeReturn/rechargeCouponList";
    public static String show_customer_url = API_HOST_URL + "customServiceOnline/openEntrance";
    //超级推
    public static String cloudPayProfit =  API_HOST_URL + "cloudPay/cloudPayProfitNew";
    public static String cloudCash =  API_HOST_URL + "cloudPay/cloudCash";
    /**
     * Same last segment as super_withdrawals and happy_send_withdrawals_info, but under the
     * cloudPay prefix.
     */
    public static String happySendWithdrawals =  API_HOST_URL + "cloudPay/happySendWithdrawals";
    public static String cloudPayProfitDetail =  API_HOST_URL + "cloudPay/cloudPayProfitDetailNew";
    public static String get_getCoupons =  API_HOST_URL + "rechargeReturn/getCoupons";
    public static String get_checkCouponNum =  API_HOST_URL + "coupon/checkCouponNum";
    public static String get_getUsedCoupons =  API_HOST_URL + "rechargeReturn/getUsedCoupons";

    /**
     * 超值付
     */
    public static String czf_order_url = API_HOST_URL + "mer/czfOrderShow";
    public static String czf_payment_url = API_HOST_URL + "mer/czfPayment";

    /**
     * 商户名称
     */
    public static String merchant_name_filter_url =  API_HOST_URL + "merchant/checkMerName";

    /**
     * 贷款
     */
    public static String loan_url =  "http://loan.example/loan/wx/index!index.action?merchantNo=";
    /**
     * A full literal address, not derived from API_HOST_URL.
     */
    public static String encouragingGold_url =  "https://www.portal.example/v2oem/EncouragingGold/eg-agreement-sqb.html";


    /**
     * 获取地址限制
     */
    public static String getAddressLimit_url = API_HOST_URL + "merchant/getAddressLimit";
    public static String getAddressLimit2_url = API_HOST_URL + "mer/getAddressLimit";

    /**
     *  周计享
     */
    public static String get_zjxTransOrderDetail =   API_HOST_URL + "zjx/zjxTransOrderDetail?orderNo=";
    /**
     * Uses the changeUrl host and ends with "exType=", so the caller appends the explanation type
     * value. get_zjxTransOrderDetail above uses the raw host and takes an order number the same
     * way.
     */
    public static String get_zjxExplanation = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL)  + "zjx/zjxExplanation?exType=";
    //人人代理盟主页面，参数依次为商户号、手机号、teamId
    public static String renrendaili_mengzhu = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "merchant/toMyAlly?merchantNo=%1$s&mobilePhone=%2$s&teamId=%3$s";


    /**
     * 风控
     */
    public static String newestanswer_url = API_HOST_URL + "riskhandle/newestanswer";//获取最新一条风控信息
    public static String answerdetails_url = API_HOST_URL + "riskhandle/answerdetails";//风控题目详情
    public static String historyanswer_url = API_HOST_URL + "riskhandle/historyanswer";//风控历史提交信息
    public static String answer_url = API_HOST_URL + "riskhandle/answer";//提交接口
    public static String finishdeal_url = API_HOST_URL + "riskhandle/finishdeal";//处理成功接口

    /**
     * 交易
     */
    public static String mer_rescode_url = API_HOST_URL + "mer/resCode";//判断是否交易成功
    public static String bill_init_url = API_HOST_URL + "bill/init";//交易初始化接口
    public static String risk102And103_url = API_HOST_URL + "bill/risk102And103";//风控数据上传接口
    public static String billRealName_url = API_HOST_URL +"bill/realName";//收银台实名认证接口


    /**
     * 分付
     */
    public static String FPay_hlfPayMethod_url = API_HOST_URL + "mer/hlfPayMethod";//获取通道信息
    public static String FPay_getHLFOrderNo_url = API_HOST_URL + "mer/getHLFOrderNo";//获取编号
    /**
     * The only field in this group that goes through changeUrl. The payment call can therefore
     * target a different base than the method, order-number and query calls beside it.
     */
    public static String FPay_HLF_url = OkHttpClientManager.getInstance().changeUrl(API_HOST_URL) + "mer/HLF";//分付支付
    public static String FPay_queryHLFOrderF_url = API_HOST_URL + "mer/queryHLFOrder";// 分付查询

    /**
     * 定制id
     */
    public static String Query99BillMerchant_url = API_HOST_URL + "kq/query99billMerchant";


    /**
     * 会员入口
     */
    public static String vip_th_leaguerinfo = "th/leaguerinfo?";

    /*
    * 聚合码查询接口
    * */
    public static String gather_salePosPayment=API_HOST_URL +"gather/salePosPayment";
    /**
     * Query path under the gpay module, while gather_salePosPayment is under gather; both are
     * joined to the same API host.
     */
    public static String gpay_queryOrder=API_HOST_URL +"gpay/queryOrder";


    /**
     *   聚合码
     */
    public static String gather_serviceRate =    API_HOST_URL  +"gather/serviceRate";


    /**
     * 刷卡送百元
     */
    public static String activity_newActivityReward =    API_HOST_URL  +"activity/newActivityReward";

    /**
     * 用户中心与菜单点击
     */
    public static String user_userCenter       =    API_HOST_URL  +"user/userCenter";
    /**
     * Shares the user module prefix with user_userCenter; only the last segment differs.
     */
    public static String user_clickMenu       =    API_HOST_URL  +"user/clickMenu";

    /**
     * 人人代理
     */
        public static String dallot_selectSearchParams       =    API_HOST_URL  +"surveyOrder/selectSearchParams";
        /**
         * Ends with "?", so survey query pairs are appended directly. The other survey fields take
         * no such suffix.
         */
        public static String dallot_querySurveyOrder       =    API_HOST_URL  +"surveyOrder/querySurveyOrder?";
        public static String dallot_selectSurveyOrderDetail       =    API_HOST_URL  +"surveyOrder/selectSurveyOrderDetail";
        public static String dallot_selectReplyRecord       =    API_HOST_URL  +"surveyOrder/selectReplyRecord";
        public static String dallot_submitSurveyRelay       =    API_HOST_URL  +"surveyOrder/submitSurveyRelay";
        public static String dallot_showSurveyStatus       =    API_HOST_URL  +"surveyOrder/showSurveyStatus";
    /**
     * 新刮刮卡接口
     */
    public static String sheet_api_url   =    API_HOST_URL  +"luck/index";
    /**
     * 周计享接口
     */
    public static String zjx_everyTimes_url   =    API_HOST_URL  +"zjx/everyTimes";
    public static String zjx_merJzx_url        =    API_HOST_URL  +"zjx/merZjx";
    public static String zjx_status_url        =    API_HOST_URL  +"zjx/status";
    public static String zjx_alert_url         =    API_HOST_URL  +"zjx/alert";
    /**
     * 协议
     */
    public static String getStatusUrl         =    API_HOST_URL  +"agreement/getStatusUrl";
    public static String agreementImage         =    API_HOST_URL  +"agreement/image";

    /**
     * 商户上传小签
     */
    public static String mer_upload_Small_Sign = API_HOST_URL + "mer/uploadSmallSign";//商户上传小签
    /**
     *   接口
     1.奖励溢出余量接口：/spillOver/index
     2.查询返现记录接口：/spillOver/spillOverRecords
     3.查询当前用户返现明细接口：/spillOver/spillOverRecord
     4.商户获取自己返现记录接口：/spillOver/cashReturnedRecords
     */
    public static String spillOver         =    API_HOST_URL  +"spillOver/index";
    /**
     * The four spillOver paths match the list in the comment above, one field per endpoint.
     */
    public static String spillOverRecords = API_HOST_URL + "spillOver/spillOverRecords";
    public static String spillOverRecord         =    API_HOST_URL  +"spillOver/spillOverRecord";
    public static String cashReturnedRecords         =    API_HOST_URL  +"spillOver/cashReturnedRecords";
    /**
     * 获取模块功能
     */
    public static String AppFunctionModule         =    API_HOST_URL  +"cjf/getAppFunctionModule";
    /**
     * 获取会员入口弹窗信息
     */
    public static String getPopupVipAlertInfo         =    API_HOST_URL  +"popUp/popupVipAlert";
    /**
     * 获取配置
     */
    public static String getSuspendConfig         =    API_HOST_URL  +"popUp/getSuspendConfig";
    /**
     * 获取跳转真实链接
     */
    public static String getRealUrl         =    API_HOST_URL  +"popUp/getRealUrl";
    /**
     * 轮播播放
     */
    public static String carouselNotice_url = API_HOST_URL + "merchant/carouselNotice";//轮播播放


    /**
     * 计划革限额
     */
    public static String showPlannedSpeed_url = API_HOST_URL + "popUp/showPlannedSpeed";
    //小程序
    public static String getMiniParam = API_HOST_URL + "mini/getMiniParam";
    /**
     *商务合作模块接口
     */
    public static String getNavigationMenu = API_HOST_URL + "popUp/navigationMenu";

    /**
     * Builds the base parameters for a request from fixed flags, ConfigPorperties values, a
     * resource string, the stored user data and the saved location. Each call reads these sources
     * again, so the map reflects the current login and location state.
     */
    public static Map<String, String> getParams() {
        // A new HashMap on every call, so a caller can add or overwrite entries, such as filling
        // merchantNo, without affecting other requests.
        Map<String, String> map = new HashMap<>();
        map.put("superPushTag", "1");
        map.put("mbsc_phoneOS", "0");
        // Read from the ConfigPorperties singleton on each call rather than cached here.
        map.put("clientVersion", ConfigPorperties.getInstance().getVersionName());
        map.put("appType", ConfigPorperties.getInstance().getAppType());
        // Gets the same value as appType, since both keys read getAppType.
        map.put("appNo", ConfigPorperties.getInstance().getAppType());
        // Goes through MyApplication.getInstance() to reach resources, so the application instance
        // must already be set up before the first call.
        map.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        // These keys, along with tradeId, merchantNo and posName below, are put with empty strings
        // so they are always present in the map. A caller that needs a real value overwrites the
        // key with put.
        map.put("channel", "");
        map.put("mbsSeqNo", "");
        map.put("divNo", "");

        map.put("tradeId", "");//交易流水号
        map.put("merchantNo", "");//商户号
        map.put("posName", "");//蓝牙名字
        // TextUtils.isEmpty treats null and "" alike, so without a stored token the key is left
        // out entirely rather than sent empty. The stored user data is read once for the test and
        // again for the value.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
            map.put("token", UserData.getUserDataInSP().getToken());
        }
        // Same rule as token: authCode is present only when the stored value is non-empty.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getAuthCode())) {
            map.put("authCode", UserData.getUserDataInSP().getAuthCode());
        }
        // Only Latitude is tested before the pair is joined with a comma. For example, a stored
        // Latitude of 31.2 and Longitude of 121.5 give "31.2,121.5".
        if (!TextUtils.isEmpty(PreferenceUtils.getStringParam("Latitude"))) {
            map.put("location", PreferenceUtils.getStringParam("Latitude") + "," + PreferenceUtils.getStringParam("Longitude"));
        } else {
            // An empty location still keeps the key in the map, matching the empty-placeholder
            // style used above.
            map.put("location", "");
        }
        // The caller receives the map itself and owns it from here on.
        return map;
    }
}
