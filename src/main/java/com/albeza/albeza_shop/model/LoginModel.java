/*
 * Carries the parsed result of a login call: LoginModel inherits the shared response header from
 * JsonHeader and adds a single BodyEntity holding the account data. BodyEntity mixes identity
 * fields (user, team, entity, agent numbers), password-reset and risk flags, menu and red-dot
 * display switches, and merchant or version type codes. Each field is read and written only
 * through a plain getter and setter, with no checks or conversion, so values stay exactly as set.
 * Primitive fields (booleans, longs, the int id) read false or 0 when never set, while most String
 * fields read null; hkAgentNo starts as an empty string.
 */
package com.albeza.albeza_shop.model;

public class LoginModel extends JsonHeader {

    /**
     * Stays null until setBody is called, so callers reading getBody() before it is filled must
     * handle null.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Declared static so a BodyEntity can be created on its own, with no enclosing LoginModel
     * instance, which is what lets it be built and passed to setBody independently.
     */
    public static class BodyEntity {
        /***
         * 授权码
         */
        private String authCode;
        /**
         * 这个状态返回的是新逻辑S1不重置的
         ****/
        private String riskControl;

        /***
         * hpId:hpid
         * userCode:推荐码
         * ally: 1加盟商  0 非
         */
        private String hpId;
        private String userCode;
        /**
         * Kept as a String, so the 1 and 0 codes must be compared as text, for example
         * "1".equals(getAlly()), not as numbers.
         */
        private String ally;
        private String agentNo;

        /*******
         * 重置密码状态
         * 重置密碼标识 S1需要重置，S2 需要修改 S3 正常不做行为
         */
        private String answerControl;

        /**
         * 用来标识是否需要重置密码 0需要修改，1不需要
         ******/
        private String agentControl;


        // A需要修改 B不需要修改
        private String newFlag;


        /**
         * perAgent 0 不是上一代理 1 上一代理切展示我的入口  2 上一代理切展示我的入口隐藏
         */
        private String perAgent;




        // 是否展示评估问卷: 1展示，0不展示
        private boolean showSurveyMenu;

        /**
         * A primitive boolean, so it reads false when never set; it has nothing to do with the
         * String showVipScore field below.
         */
        private boolean showVipScoreGuide;
        // 是否展示底部tab红点: 1展示，0不展示
        private boolean showSurveyRedDot;

        private String businessNo;

        /**
         * Reads the String field showVipScore, which is declared further down; a separate property
         * from the boolean showVipScoreGuide.
         */
        public String getShowVipScore() {
            return showVipScore;
        }

        public void setShowVipScore(String showVipScore) {
            this.showVipScore = showVipScore;
        }

        private String showVipScore;

        /**
         * 管理员编码
         */
        private String manage;
        /**
         * Primitive long, so it reads 0 when never set, and that 0 cannot be told apart from a
         * value that really was 0.
         */
        private long create_time;
        private String user_id;
        private String user_name;
        private String merchantName;
        private String mobilephone;
        /**
         * Like create_time, a primitive long that defaults to 0 rather than null.
         */
        private long update_pwd_time;
        /**
         * Primitive int, so a missing id reads as 0, not null.
         */
        private int id;
        private String team_id;
        private String entity_id;
        // 账户状态，0=未激活 1=在职 2=冻结 3=离职
        private String status;


        /**
         * Plain String with its own accessors just below; nothing in this class derives it from
         * agentNo or hkAgentNo.
         */
        private String cmAgentNo;

        public String getCmAgentNo() {
            return cmAgentNo;
        }

        public void setCmAgentNo(String cmAgentNo) {
            this.cmAgentNo = cmAgentNo;
        }

        public String getShowService() {
            return showService;
        }

        public void setShowService(String showService) {
            this.showService = showService;
        }

        /**
         * 是否显示客服，0不显示，1显示
         */
        private String showService;
        /**
         * 商户状态
         * 在MFP中merStatus指的是否入网，T表示入网，F表示未入网
         * 在行业版本中这个字段用来表示行业切换
         * B 兴盛优VIP
         * D 钱包行业
         * E 教育行业
         * PTDL 普通代理
         * S 省代理商
         * ZGDL 钻石代理商
         * SHANGHB 商汇宝APP(sybApp)
         * VIP 超级VIP
         */
        private String merStatus; // shop增加行业切换的标示
        private String bp_type;// 登录的版本类型，BP001拓展,BP003独享版,BP005川仔普通（看到收款）,BP006川仔精英(看到美刷)
        /**
         * A primitive boolean, so its getter is named isPay_pwd rather than getPay_pwd, and it
         * reads false when never set.
         */
        private boolean pay_pwd;//支付密码
        private String showSuperPush; //是否有超级推
        //超级推荐人id ，有的话不跳转，没有的话跳转
        private String superPushBpId;
        //推荐来源
        private String recommendedSource;
        //超级返现msg
        private String superPushMsg;
        //我的卡
        private String showMyCard;
        /**
         * Stored and returned as given; nothing here checks it against hpId or agentNo.
         */
        private String parentNode;

        /**
         * Starts as an empty string, so getHkAgentNo() returns "" rather than null until set;
         * setHkAgentNo(null) can still make it null.
         */
        private String hkAgentNo = "";

        /**
         * 会员分返点状态(0: 已关闭, 1: 已拆分)
         */
        private String spillOverStatus;

        /**
         * 是否需要展示图形验证码
         */
        private boolean needPicCode = false;

        public String getAuthCode() {
            return authCode;
        }

        /**
         * Stores the value as given with no trimming or null check; the same holds for every
         * setter in this class.
         */
        public void setAuthCode(String authCode) {
            this.authCode = authCode;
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

        public String getAgentControl() {
            return agentControl;
        }

        public void setAgentControl(String agentControl) {
            this.agentControl = agentControl;
        }

        public String getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(String newFlag) {
            this.newFlag = newFlag;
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

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public long getUpdate_pwd_time() {
            return update_pwd_time;
        }

        public void setUpdate_pwd_time(long update_pwd_time) {
            this.update_pwd_time = update_pwd_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getEntity_id() {
            return entity_id;
        }

        public void setEntity_id(String entity_id) {
            this.entity_id = entity_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMerStatus() {
            return merStatus;
        }

        public void setMerStatus(String merStatus) {
            this.merStatus = merStatus;
        }

        public String getManage() {
            return manage;
        }

        public void setManage(String manage) {
            this.manage = manage;
        }

        public String getBp_type() {
            return bp_type;
        }

        public void setBp_type(String bp_type) {
            this.bp_type = bp_type;
        }

        /**
         * Uses the is-prefix form of a boolean getter, so JavaBeans tools see the property as
         * pay_pwd.
         */
        public boolean isPay_pwd() {
            return pay_pwd;
        }

        public void setPay_pwd(boolean pay_pwd) {
            this.pay_pwd = pay_pwd;
        }

        public String getShowSuperPush() {
            return showSuperPush;
        }

        public void setShowSuperPush(String showSuperPush) {
            this.showSuperPush = showSuperPush;
        }
        public String getRecommendedSource() {
            return recommendedSource;
        }

        public void setRecommendedSource(String recommendedSource) {
            this.recommendedSource = recommendedSource;
        }

        public String getSuperPushMsg() {
            return superPushMsg;
        }

        public void setSuperPushMsg(String superPushMsg) {
            this.superPushMsg = superPushMsg;
        }

        public String getShowMyCard() {
            return showMyCard;
        }

        public void setShowMyCard(String showMyCard) {
            this.showMyCard = showMyCard;
        }

        /**
         * Prints only nine identity fields: create_time, user_id, user_name, mobilephone,
         * update_pwd_time, id, team_id, entity_id and status. authCode, the agent numbers and all
         * display flags are left out, so a log of this object shows none of them. Null Strings
         * print as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "BodyEntity{" +
                    "create_time=" + create_time +
                    ", user_id='" + user_id + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", mobilephone='" + mobilephone + '\'' +
                    ", update_pwd_time=" + update_pwd_time +
                    ", id=" + id +
                    ", team_id='" + team_id + '\'' +
                    ", entity_id='" + entity_id + '\'' +
                    ", status='" + status + '\'' +
                    '}';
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

        /**
         * Reads vipScoreKey, whose field is declared just below these accessors.
         */
        public String getVipScoreKey() {
            return vipScoreKey;
        }

        public void setVipScoreKey(String vipScoreKey) {
            this.vipScoreKey = vipScoreKey;
        }

        private String vipScoreKey ;

        /**
         * Reads the primitive boolean declared near the top beside the survey flags; defaults to
         * false.
         */
        public boolean isShowVipScoreGuide() {
            return showVipScoreGuide;
        }

        public void setShowVipScoreGuide(boolean showVipScoreGuide) {
            this.showVipScoreGuide = showVipScoreGuide;
        }

        public String getSpillOverStatus() {
            return spillOverStatus;
        }

        public void setSpillOverStatus(String spillOverStatus) {
            this.spillOverStatus = spillOverStatus;
        }

        public boolean isNeedPicCode() {
            return needPicCode;
        }

        public void setNeedPicCode(boolean needPicCode) {
            this.needPicCode = needPicCode;
        }

        /**
         * Returns "" when nothing was set, because of the field's initializer.
         */
        public String getHkAgentNo() { return hkAgentNo; }

        public void setHkAgentNo(String hkAgentNo) { this.hkAgentNo = hkAgentNo; }
    }
}
