/*
 * Keeps the logged-in user's session and merchant settings in one process-wide object that can be
 * persisted and restored. getInstance lazily creates an empty object, and getUserDataInSP restores
 * it from preferences when none is in memory. saveUserInfo turns the shared object into a
 * serialized, AES-encrypted String under one preference key, and removeUserInfo drops both the
 * in-memory object and the stored copy. Setters change only memory, so values survive a restart
 * only after a later saveUserInfo call.
 */
package com.albeza.albeza_shop.model;

import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.utils.SerializeUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.io.Serializable;

/**
 * Serializable because the whole object is written with SerializeUtils. Every instance field, not
 * only those with getters and setters, becomes part of the stored blob, and renaming or retyping
 * fields can stop an older stored blob from being restored.
 */
public class UserData implements Serializable
{
    /**
     * The single preference key used by getUserDataInSP to read, saveUserInfo to write and
     * removeUserInfo to delete, so all three must keep using the same constant.
     */
    private static final String USER_INFO = "user_info";              //sp存放用户信息的KEY

    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread seeing a
     * non-null reference outside the lock also sees the constructed object.
     */
    private static volatile UserData instance;
    private String userId;      //用户ID
    private String phone;       //用户手机号
    private String userName;    //用户名
    private String merchantName;//商户名
    private String merchantNo;  //商户编号
    private String merStatus;   //商户状态：10：正常；14：待审核；17：审核不通过
    private String showHappySend;//分享有礼文字提示
    private String showSuperPush;  //是否显示超级推广
    private String recommendedSource;    //超级推广成员数
    private String superPushMsg;//超级推广稍后体验提示
    private String showMyCard;//是否显示我的卡券
    private String manage;  //店员(true),推广员(false) false->管理,true->店员
    private String bp_type; //VIP类型，18K type 1 , 白金type 2 为超级VIP
    private boolean pay_pwd;//是否设置有支付密码
    private String showSuperRebate;//是否显示超级返利
    private String cmAgentNo;
    private String agentControl;//不用传过去
    private String newFlag;//标识是不是新版本用户：1：老版本；2：新版本
    private String bindCreditCard;//是否绑定信用卡： 0 ：未绑定；1 ：已绑定

    private boolean zjx_alert;  //是否需要  弹出框  提示添加 紧急 联系人的提示框
    private boolean zjx_everyTimes;//  提示框，是否 每次 都弹出   紧急 联系人的提示框
    private boolean zjx_merJzx;//是否 开启紧急联系人
    private boolean zjx_status;  //是否需要 备份联系人
    /**
     * These field initializers, along with the false for isLogin and the defaults for showService
     * and countMoney, only apply to objects made by the constructor. A restored object instead
     * carries whatever values were stored.
     */
    private String  hkAgentNo = ""; //哈卡代理商编号

    private String keyChannel = "";   //交易渠道: 1->易付,2->哈卡如果为易付,则进入会显示升级入口
    private String YSmerchantNo = "";
    private  boolean isLogin = false;  //是否是登陆的

    private String showService="1"; //判断是否显示客服  1-是  2-否
    private String countMoney="0.00"; //开通服务 购买的金额
    private String spillOverStatus;  //超级返利活动开通、关闭状态 1 开通 2 关闭
    private String answerControl;//我要提问是否显示0、不显示，1显示
    private String riskControl;//风控中心是否显示 0不显示，1显示

    private String agentNo;

    private String parentNode;

    private String businessNo;

    private String vipScoreKey;

    private String showVipScore;

    private String authCode;

    private String superPushBpId;
    private String perAgent;

    private String hpId;

    //是否开启动画引导
    private boolean showVipScoreGuide;

    private boolean showSurveyMenu;

    private boolean showSurveyRedDot;

    private String ally;

    private String userCode;

    private String ocrFailNumber;

    private String textTip;

    //解冻事件编号
    private String freezeEventNo;

    private String token;

    public String getFreezeEventNo() {
        return freezeEventNo;
    }

    public void setFreezeEventNo(String freezeEventNo) {
        this.freezeEventNo = freezeEventNo;
    }

    public String getTextTip() {
        return textTip;
    }

    public void setTextTip(String textTip) {
        this.textTip = textTip;
    }

    public String getOcrFailNumber() {
        return ocrFailNumber;
    }

    public void setOcrFailNumber(String ocrFailNumber) {
        this.ocrFailNumber = ocrFailNumber;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Private so code outside the class cannot construct one and the shared object is only created
     * through getInstance.
     */
    private UserData()
    {

    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public String getAnswerControl() {
        return answerControl;
    }

    public void setAnswerControl(String answerControl) {
        this.answerControl = answerControl;
    }

    public  String getYSmerchantNo() {
        return YSmerchantNo;
    }

    public  void setYSmerchantNo(String YSmerchantNo) {
        this.YSmerchantNo = YSmerchantNo;
    }

    public String getKeyChannel() {
        return keyChannel;
    }

    public void setKeyChannel(String keyChannel) {
        this.keyChannel = keyChannel;
    }

    public String getPerAgent() {
        return perAgent;
    }

    public void setPerAgent(String perAgent) {
        this.perAgent = perAgent;
    }

    public String getHpId() {
        return hpId;
    }

    public void setHpId(String hpId) {
        this.hpId = hpId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAlly() {
        return ally;
    }
    public void setAlly(String ally) {
        this.ally = ally;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getSuperPushBpId() {
        return superPushBpId;
    }

    public void setSuperPushBpId(String superPushBpId) {
        this.superPushBpId = superPushBpId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getMerchantName()
    {
        return merchantName;
    }

    public void setMerchantName(String merchantName)
    {
        this.merchantName = merchantName;
    }

    public String getMerchantNo()
    {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo)
    {
        this.merchantNo = merchantNo;
    }

    public String getMerStatus()
    {
        return merStatus;
    }

    public void setMerStatus(String merStatus)
    {
        this.merStatus = merStatus;
    }

    public String getShowHappySend()
    {
        return showHappySend;
    }

    public void setShowHappySend(String showHappySend)
    {
        this.showHappySend = showHappySend;
    }

    public String getShowSuperPush()
    {
        return showSuperPush;
    }

    public void setShowSuperPush(String showSuperPush)
    {
        this.showSuperPush = showSuperPush;
    }

    public String getRecommendedSource()
    {
        return recommendedSource;
    }

    public void setRecommendedSource(String recommendedSource)
    {
        this.recommendedSource = recommendedSource;
    }

    public String getSuperPushMsg()
    {
        return superPushMsg;
    }

    public void setSuperPushMsg(String superPushMsg)
    {
        this.superPushMsg = superPushMsg;
    }

    public String getShowMyCard()
    {
        return showMyCard;
    }

    public void setShowMyCard(String showMyCard)
    {
        this.showMyCard = showMyCard;
    }

    public String getManage()
    {
        return manage;
    }

    public void setManage(String manage)
    {
        this.manage = manage;
    }

    public String getBp_type()
    {
        return bp_type;
    }

    public void setBp_type(String bp_type)
    {
        this.bp_type = bp_type;
    }

    public boolean isPay_pwd()
    {
        return pay_pwd;
    }

    public void setPay_pwd(boolean pay_pwd)
    {
        this.pay_pwd = pay_pwd;
    }

    public String getShowSuperRebate()
    {
        return showSuperRebate;
    }

    public void setShowSuperRebate(String showSuperRebate)
    {
        this.showSuperRebate = showSuperRebate;
    }

    public String getCmAgentNo()
    {
        return cmAgentNo;
    }

    public void setCmAgentNo(String cmAgentNo)
    {
        this.cmAgentNo = cmAgentNo;
    }

    public String getAgentControl()
    {
        return agentControl;
    }

    public void setAgentControl(String agentControl)
    {
        this.agentControl = agentControl;
    }

    public String getNewFlag()
    {
        return newFlag;
    }

    public void setNewFlag(String newFlag)
    {
        this.newFlag = newFlag;
    }

    public String getBindCreditCard()
    {
        return bindCreditCard;
    }

    public void setBindCreditCard(String bindCreditCard)
    {
        this.bindCreditCard = bindCreditCard;
    }

    public boolean getZjx_alert() {
        return zjx_alert;
    }

    public void setZjx_alert(boolean zjx_alert) {
        this.zjx_alert = zjx_alert;
    }

    public boolean getZjx_everyTimes() {
        return zjx_everyTimes;
    }

    public void setZjx_everyTimes(boolean zjx_everyTimes) {
        this.zjx_everyTimes = zjx_everyTimes;
    }

    public boolean getZjx_merJzx() {
        return zjx_merJzx;
    }

    public void setZjx_merJzx(boolean zjx_merJzx) {
        this.zjx_merJzx = zjx_merJzx;
    }

    public boolean getZjx_status() {
        return zjx_status;
    }

    public void setZjx_status(boolean zjx_status) {
        this.zjx_status = zjx_status;
    }

    /**
     * Returns the shared object, creating an empty one on first use. The second null check inside
     * the lock stops two threads that both passed the first check from each creating an object.
     * This method never reads preferences, so calling it before getUserDataInSP yields empty
     * fields even when a saved copy exists.
     */
    public static UserData getInstance()
    {
        if (instance == null)
        {
            synchronized (UserData.class)
            {
                if (instance == null)
                {
                    instance = new UserData();
                }
            }
        }
        return instance;
    }

    /**
     * Reads preferences only when no object is in memory; otherwise it returns the cached object
     * as is, even if the stored copy differs. It never returns null, because a failed restore
     * falls back to a fresh empty object.
     */
    public static UserData getUserDataInSP()
    {
        if (instance == null)
        {
            try
            {
                String ret = PreferenceUtils.getStringParam(USER_INFO);
                // Reverses saveUserInfo step by step: it derives the key the same way, decrypts
                // the stored text, then deserializes it and casts it to UserData. Changing the key
                // derivation on one side only makes every earlier saved copy unreadable.
                instance = (UserData) SerializeUtils.deSerialization(AESUtils.decrypt(Md5.encode("AES_KEY_PLACEHOLDER"),ret));
            }
            catch (Exception e)
            {
                // Any failure here, such as an undecryptable value, a stream that no longer
                // matches the class, or a wrong type in the cast, is only printed. Execution then
                // continues to the fallback below.
                e.printStackTrace();
            }
            finally
            {
                // If the restore threw or produced null, getInstance installs an empty object so
                // the return below is never null.
                if (instance == null)
                {
                    getInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the shared static instance, not necessarily the object this was called on. It does so
     * by serializing, then encrypting with the same key derivation used in getUserDataInSP, then
     * storing under USER_INFO. The existing stored value is overwritten.
     */
    public void saveUserInfo()
    {
        if (instance != null)
        {
            String ret = SerializeUtils.serialize(instance);
            ret = AESUtils.encrypt(Md5.encode("AES_KEY_PLACEHOLDER"),ret);
            PreferenceUtils.saveParam(USER_INFO, ret);
        }
        else
        {
            // Reached only after removeUserInfo has cleared the shared object and before anything
            // has recreated it, in which case nothing is written.
            LogUtils.d("保存用户信息失败");
        }
    }

    /**
     * Clears the cached object so the next getUserDataInSP call goes back to preferences instead
     * of returning the old object. It also deletes the stored copy, so that read cannot bring the
     * previous user back. References already held elsewhere still point to the old object and its
     * values.
     */
    public static void removeUserInfo()
    {
        instance = null;
        PreferenceUtils.removeKey(USER_INFO);
    }

    public boolean isShowSurveyMenu() {
        return showSurveyMenu;
    }

    public void setShowSurveyMenu(boolean showSurveyMenu) {
        this.showSurveyMenu = showSurveyMenu;
    }

    public boolean isShowSurveyRedDot() {
        return showSurveyRedDot;
    }

    public void setShowSurveyRedDot(boolean showSurveyRedDot) {
        this.showSurveyRedDot = showSurveyRedDot;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getVipScoreKey() {
        return vipScoreKey;
    }

    public void setVipScoreKey(String vipScoreKey) {
        this.vipScoreKey = vipScoreKey;
    }

    public String getShowVipScore() {
        return showVipScore;
    }

    public void setShowVipScore(String showVipScore) {
        this.showVipScore = showVipScore;
    }

    public String getShowService() {
        return showService;
    }

    public void setShowService(String showService) {
        this.showService = showService;
    }

    public String getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(String countMoney) {
        this.countMoney = countMoney;
    }

    public boolean isShowVipScoreGuide() {
        return showVipScoreGuide;
    }

    public void setShowVipScoreGuide(boolean showVipScoreGuide) {
        this.showVipScoreGuide = showVipScoreGuide;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Like every setter here, this only changes memory, and the login flag is persisted only if
     * saveUserInfo runs afterwards.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getSpillOverStatus() {
        return spillOverStatus;
    }

    public void setSpillOverStatus(String spillOverStatus) {
        this.spillOverStatus = spillOverStatus;
    }

    public String getHkAgentNo() {
        return hkAgentNo;
    }

    public void setHkAgentNo(String hkAgentNo) {
        this.hkAgentNo = hkAgentNo;
    }
}
