/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): public data, picture and SMS
 * codes, registration, login, password and phone changes, the customer-service switch, feedback.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Reply;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.SmsCode;

class AccountApi {
    static final String TYPE_REGISTER = "100010";
    static final String TYPE_RESET = "100021";
    /**
     * One lifetime for SMS codes and for the tickets verifyMobileCode gives in exchange: 5 × 60 ×
     * 1000 = 300000 ms.
     */
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /**
     * Once failedLogins reaches 3, every further login of that account must carry the picture
     * code.
     */
    private static final int LOGINS_BEFORE_PIC_CODE = 3;

    /** The platform's feedback categories: problem_type -> type_name. */
    private static final Map<String, String> FEEDBACK_TYPES = new LinkedHashMap<>();
    static {
        FEEDBACK_TYPES.put("1", "功能异常");
        FEEDBACK_TYPES.put("2", "收款问题");
        FEEDBACK_TYPES.put("3", "产品建议");
        FEEDBACK_TYPES.put("4", "其他");
    }

    private final MerchantPlatformServer server;
    private final PlatformState state;
    /** merchants whose online customer service the operators opened (operator/openCustomService) */
    private final java.util.Set<Account> customService = new java.util.HashSet<>();
    /** What the operators published: the privacy protocol's version; the app's version and package. */
    private Integer protocolVer;
    private String appVersion = "";
    private String appLowest = "";
    private String appDesc = "";
    private byte[] appPackage;

    AccountApi(MerchantPlatformServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        // FeedBackActivity: the categories, then the feedback (multipart, an optional photo);
        // the platform answers it with a notice to the merchant.
        apis.put("userUpdateController/queryFeedbackProblemType", r -> {
            r.account();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, String> e : FEEDBACK_TYPES.entrySet()) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("problem_type", e.getKey());
                x.put("type_name", e.getValue());
                out.add(x);
            }
            return out;
        });
        apis.put("userUpdateController/addUserFeedback", r -> {
            Account a = r.account();
            // The userId in the form must be the logged-in account's own.
            if (!a.userId.equals(r.need("userId"))) {
                throw new Refusal("用户信息与登录账号不符");
            }
            String type = FEEDBACK_TYPES.get(r.need("problemType"));
            if (type == null) {
                throw new Refusal("反馈类型不存在: " + r.opt("problemType"));
            }
            String content = r.need("content");
            MerchantPlatformServer.log("feedback of " + a.phone + " (" + type + ", " + r.files.size() + " photo(s)): " + content);
            state.notify(a, "意见反馈已收到", type + "：" + content);
            return "";
        });
        apis.put("pub/merPubData.do", this::pubData);
        // the operators publish the privacy protocol's version and a new app version with its package
        apis.put("operator/publishProtocol", r -> {
            // At most nine digits, so Integer.valueOf below cannot overflow: 999999999 is less
            // than 2^31 - 1.
            if (!r.need("protocolVer").matches("\\d{1,9}")) {
                throw new Refusal("协议版本须为整数: " + r.opt("protocolVer"));
            }
            protocolVer = Integer.valueOf(r.opt("protocolVer"));
            return protocolVer;
        });
        apis.put("operator/publishApp", this::publishApp);
        apis.put("pub/appDownload", r -> {
            // Only the latest published version can be fetched; after a new publish, the old
            // download URL is refused.
            if (appPackage == null || !appVersion.equals(r.opt("version"))) {
                throw new Refusal("版本不存在: " + r.opt("version"));
            }
            return new Reply(appPackage, "application/vnd.android.package-archive");
        });
        apis.put("card/createPicCode", this::picCode);
        apis.put("card/newCreateMobileCode", this::sendSms);
        apis.put("mer/user/verifyMobileCode.do", this::verifySms);
        apis.put("mer/user/merRegist.do", this::registerMerchant);
        apis.put("mer/user/updatePwd.do", this::resetPassword);
        apis.put("mer/user/merLoginMbsCheckCode", this::login);
        apis.put("operator/openCustomService", r -> {
            Account m = state.byPhone(r.need("mobile"));
            customService.add(m.owner());
            return "";
        });
        apis.put("customServiceOnline/openEntrance", r -> {
            if (!customService.contains(r.account().owner())) {
                throw new Refusal("在线客服未开通");
            }
            return "";
        });
        // the web chat page (ApiUtil.YRKF_URL, reached through the host map) for the customer openid
        apis.put("webchat_new/static/html/index.html", r -> {
            // The openid is looked up as a phone number. An unknown one gets the "not opened"
            // page, not a refusal.
            Account a = state.accountsByPhone.get(r.need("openid"));
            String text = a != null && customService.contains(a.owner()) ? "您好 " + a.phone + "，请问有什么可以帮您？" : "在线客服未开通";
            return new Reply(("<html><body><h3>在线客服</h3><p>" + text + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
        apis.put("userUpdateController/userValidationPwd", this::validatePassword);
        apis.put("mer/user/updatePwd", this::changePassword);
        apis.put("userUpdateController/validationCode", this::validateCode);
        apis.put("userUpdateController/userUpdateMobilephone", this::changePhone);
        apis.put("userUpdateController/userValidationPayPwd", this::validatePayPassword);
        apis.put("userUpdateController/commitPayPwd", this::commitPayPassword);
    }

    // ------------------------------------------------------------------ public data

    private Object pubData(Req r) throws Refusal {
        r.need("appType");
        JsonObject o = new JsonObject();
        o.add("header", MerchantPlatformServer.header(true, "", "00000"));
        // An update is offered when the operators published a version newer than the client's; it is
        // forced below their lowest version. Without a published one (or a client's) the client is the newest known.
        String version = r.opt("clientVersion");
        // compareVersions refuses a malformed clientVersion, so the whole pubData call fails then.
        // Example: client "1.2", published "1.2.1" and lowest "1.2.0" give newer but not forced,
        // since "1.2" equals "1.2.0".
        boolean newer = appPackage != null && !version.isEmpty() && compareVersions(version, appVersion) < 0;
        boolean forced = newer && !appLowest.isEmpty() && compareVersions(version, appLowest) < 0;
        // 2 = forced update, 1 = optional update, 0 = none.
        o.addProperty("downFlag", forced ? 2 : newer ? 1 : 0);
        o.addProperty("downloadUrl", newer ? server.baseUrl() + "pub/appDownload?version=" + appVersion : "");
        o.addProperty("verDesc", newer ? appDesc : "");
        if (protocolVer != null) {
            o.addProperty("protocolVer", protocolVer);
        }
        o.addProperty("loginPubkey", server.publicKeyBase64());
        // With no package published, both fields echo the client's version, so the client never
        // counts as outdated.
        o.addProperty("lowestVersion", appPackage == null || appLowest.isEmpty() ? version : appLowest);
        o.addProperty("version", appPackage == null ? version : appVersion);
        // The ad and OCR hosts are served here too; the app applies this map to every address it calls.
        o.addProperty("hostMap", server.encryptForApp(server.hostMap()));
        // No host is pinned: this server speaks plain http.
        o.addProperty("hostCert", server.encryptForApp("[]"));
        return new Reply(o);
    }

    /** operator/publishApp: version, lowestVersion (optional), verDesc and the package as the file "apk". */
    private Object publishApp(Req r) throws Refusal {
        String version = r.need("version");
        // Everything is checked before any field is assigned, so a refused publish keeps the
        // previous release whole.
        versionNumber(version, "version");
        String lowest = r.opt("lowestVersion");
        if (!lowest.isEmpty()) {
            versionNumber(lowest, "lowestVersion");
        }
        byte[] apk = r.files.get("apk");
        if (apk == null || apk.length == 0) {
            throw new Refusal("缺少安装包");
        }
        appVersion = version;
        appLowest = lowest;
        appDesc = r.opt("verDesc");
        appPackage = apk;
        MerchantPlatformServer.log("app version " + version + " published (lowest " + lowest + ")");
        return server.baseUrl() + "pub/appDownload?version=" + version;
    }

    /** Dotted versions compared part by part as numbers ("1.0.0" < "1.2"). */
    private static int compareVersions(String a, String b) throws Refusal {
        List<Integer> x = versionNumber(a, "clientVersion");
        List<Integer> y = versionNumber(b, "version");
        // Missing parts count as 0: "1.2" equals "1.2.0", and "1.0.0" < "1.2" because 0 < 2 at the
        // second part.
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int c = Integer.compare(i < x.size() ? x.get(i) : 0, i < y.size() ? y.get(i) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static List<Integer> versionNumber(String v, String field) throws Refusal {
        List<Integer> parts = new ArrayList<>();
        // Rejects empty strings, signs and leading, trailing or doubled dots.
        if (!v.matches("\\d+(\\.\\d+)*")) {
            throw new Refusal("版本号格式不正确: " + field + "=" + v);
        }
        for (String p : v.split("\\.")) {
            parts.add(Integer.parseInt(p));
        }
        return parts;
    }

    // ------------------------------------------------------------------ codes

    /**
     * card/createPicCode?key=...: a PNG of four digits, remembered under the key; the same key shows
     * the same digits again (the image loader may fetch it twice), a new key ("换一张") new ones.
     */
    private Object picCode(Req r) throws Refusal {
        String key = r.need("key");
        // computeIfAbsent keeps the digits stable for repeated fetches under one key.
        String text = state.picCodes.computeIfAbsent(key, k -> state.digits(4));
        MerchantPlatformServer.log("picture code for key " + key + ": " + text);
        return new Reply(Png.digits(text), "image/png");
    }

    private Object sendSms(Req r) throws Refusal {
        String phone = r.need("mobile_no");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        r.need("hmac");
        String type = r.opt("type");
        // Either field alone triggers the check. A request with neither skips the picture code
        // entirely.
        if (r.params.containsKey("pic_code") || r.params.containsKey("key")) {
            checkPicCode(r.opt("key"), r.opt("pic_code"));
        }
        // Registering needs an unknown phone and resetting a known one; other types check neither.
        if (TYPE_REGISTER.equals(type) && state.accountsByPhone.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        if (TYPE_RESET.equals(type) && !state.accountsByPhone.containsKey(phone)) {
            throw new Refusal("该手机号未注册");
        }
        SmsCode c = new SmsCode();
        c.code = state.digits(6);
        c.type = type;
        c.sentAt = System.currentTimeMillis();
        // Replaces any earlier code or ticket for this phone, so only the newest one counts.
        state.smsCodes.put(phone, c);
        MerchantPlatformServer.log("SMS to " + phone + " (type " + type + "): code " + c.code);
        return "";
    }

    private void checkPicCode(String key, String code) throws Refusal {
        // Removed before comparing, so a key serves one attempt; after a wrong guess the client
        // must load a new image.
        String expected = state.picCodes.remove(key);
        if (expected == null || !expected.equals(code)) {
            throw new Refusal("图形验证码错误");
        }
    }

    /** Checks the SMS code of a phone (once) and returns the code record. */
    SmsCode useSmsCode(String phone, String code, String type) throws Refusal {
        SmsCode c = state.smsCodes.get(phone);
        // A null type accepts a code of any type (used by the phone change and the pay-password
        // unlock).
        if (c == null || !c.code.equals(code) || (type != null && !type.equals(c.type))) {
            throw new Refusal("短信验证码错误");
        }
        // Only an expired code is dropped here; a wrong one stays in place.
        if (System.currentTimeMillis() - c.sentAt > CODE_LIFETIME_MS) {
            state.smsCodes.remove(phone);
            throw new Refusal("短信验证码已过期");
        }
        state.smsCodes.remove(phone);
        return c;
    }

    private Object verifySms(Req r) throws Refusal {
        String phone = mobile(r);
        String type = r.need("type");
        useSmsCode(phone, r.need("code"), type);
        // The code is swapped for a ticket under the same phone. Its fresh sentAt gives the next
        // step another 5 minutes.
        SmsCode ticket = new SmsCode();
        ticket.type = type;
        ticket.sentAt = System.currentTimeMillis();
        ticket.code = "";
        ticket.ticket = state.hex(8);
        state.smsCodes.put(phone, ticket);
        return ticket.ticket;
    }

    /** The ticket that verifyMobileCode handed out for this phone and type. */
    private void useTicket(String phone, String ticket, String type) throws Refusal {
        SmsCode c = state.smsCodes.get(phone);
        // The type must match, so a register ticket cannot reset a password and the reverse.
        if (c == null || c.ticket == null || !c.ticket.equals(ticket) || !type.equals(c.type)
                || System.currentTimeMillis() - c.sentAt > CODE_LIFETIME_MS) {
            throw new Refusal("验证已失效，请重新获取验证码");
        }
        state.smsCodes.remove(phone);
    }

    // ------------------------------------------------------------------ register, login

    /**
     * The phone as sent: with flag=1 it is EncRSA.EncPass over Utils.asciiData(phone) (the codes of
     * its characters joined by "%"), otherwise plain.
     */
    String mobile(Req r) throws Refusal {
        String sent = r.need("mobile");
        if (!"1".equals(r.opt("flag"))) {
            return sent;
        }
        // Example: "49%51%" decodes to "13". Blank pieces, such as the one after a trailing "%",
        // are skipped.
        String codes = server.decryptRsa(sent, "mobile");
        StringBuilder sb = new StringBuilder();
        try {
            for (String code : codes.split("%")) {
                if (!code.trim().isEmpty()) {
                    sb.append((char) Integer.parseInt(code.trim()));
                }
            }
        } catch (NumberFormatException e) {
            throw new Refusal("参数 mobile 格式不正确");
        }
        return sb.toString();
    }

    private String password(Req r, String field) throws Refusal {
        String pwd = server.decryptRsa(r.need(field), field);
        // 4 to 20 ASCII letters or digits with at least one of each. An alphanumeric string
        // holding both always has a letter next to a digit, which is what the lookahead finds.
        // "ab12" passes; "abcd" fails.
        if (!pwd.matches("^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
            throw new Refusal("请输入4到20位登陆密码，需包含数字和字母");
        }
        return pwd;
    }

    private Object registerMerchant(Req r) throws Refusal {
        String phone = mobile(r);
        // Format and duplicate checks run before useTicket, so these refusals leave the ticket
        // usable.
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        if (state.accountsByPhone.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        // Here "code" carries the ticket from verifyMobileCode, not the SMS digits.
        useTicket(phone, r.need("code"), TYPE_REGISTER);
        Account a = new Account();
        a.userId = state.next("U");
        a.phone = phone;
        a.password = password(r, "password");
        a.userName = phone;
        a.createTime = System.currentTimeMillis();
        a.updatePwdTime = a.createTime;
        // Stored only after password() has passed, so a refused password creates no account.
        state.accountsByPhone.put(phone, a);
        state.notify(a, "注册成功", "欢迎注册，请完善商户资料后开始收款。");
        MerchantPlatformServer.log("registered " + phone + " as " + a.userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("mobilephone", phone);
        body.put("user_id", a.userId);
        return body;
    }

    private Object resetPassword(Req r) throws Refusal {
        String phone = mobile(r);
        Account a = state.accountsByPhone.get(phone);
        if (a == null) {
            throw new Refusal("该手机号未注册");
        }
        useTicket(phone, r.need("code"), TYPE_RESET);
        a.password = password(r, "password");
        a.updatePwdTime = System.currentTimeMillis();
        // Clearing the count means the next login needs no picture code.
        a.failedLogins = 0;
        return "";
    }

    private Object login(Req r) throws Refusal {
        String phone = mobile(r);
        Account a = state.accountsByPhone.get(phone);
        // Only known accounts past the threshold are asked for it; an unknown phone never is.
        if (a != null && a.failedLogins >= LOGINS_BEFORE_PIC_CODE) {
            try {
                checkPicCode(r.opt("key"), r.opt("picCode"));
            } catch (Refusal e) {
                // Returned rather than thrown so the reply can carry needPicCode = true.
                return loginRefused(e.getMessage(), true);
            }
        }
        String pwd = server.decryptRsa(r.need("password"), "password");
        if (a == null || !a.password.equals(pwd)) {
            if (a != null) {
                // Example: the third wrong password makes the count 3, and that reply already asks
                // for the picture code.
                a.failedLogins++;
            }
            return loginRefused("手机号或密码错误", a != null && a.failedLogins >= LOGINS_BEFORE_PIC_CODE);
        }
        a.failedLogins = 0;
        // Each login adds a new token; earlier tokens are left in accountsByToken.
        String token = state.hex(16);
        state.accountsByToken.put(token, a);
        a.authCode = state.hex(8);
        Account m = a.owner();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_id", a.userId);
        body.put("user_name", a.userName);
        body.put("merchantName", m.merchantName);
        body.put("mobilephone", a.phone);
        body.put("merStatus", m.merStatus);
        body.put("entity_id", m.merchantNo);
        // the agent the MP46 reader platform files this merchant's signatures under
        body.put("hkAgentNo", m.merchantNo == null ? "" : "HK" + m.merchantNo);
        body.put("manage", a.manage);
        body.put("status", "1");
        body.put("pay_pwd", m.payPwd != null);
        body.put("authCode", a.authCode);
        body.put("create_time", a.createTime);
        body.put("update_pwd_time", a.updatePwdTime);
        body.put("riskControl", "0");
        body.put("answerControl", "S3");
        body.put("agentControl", "1");
        body.put("newFlag", "B");
        body.put("perAgent", "0");
        body.put("showService", "0");
        body.put("showVipScore", "0");
        body.put("showSurveyMenu", false);
        body.put("showSurveyRedDot", false);
        body.put("needPicCode", false);
        JsonObject o = MerchantPlatformServer.ok(body, token);
        MerchantPlatformServer.log("login " + phone + " ok");
        return new Reply(o);
    }

    /** From the third failed try on, the next login must carry the picture code (body.needPicCode). */
    private Object loginRefused(String msg, boolean needPicCode) {
        JsonObject o = MerchantPlatformServer.fail(msg, "10001");
        JsonObject body = new JsonObject();
        body.addProperty("needPicCode", needPicCode);
        o.add("body", body);
        return new Reply(o);
    }

    // ------------------------------------------------------------------ settings

    /** The logged-in account, which must be the one of the "mobile" field. */
    private Account self(Req r) throws Refusal {
        Account a = r.account();
        // Settings calls are refused unless "mobile" is the logged-in account's current phone.
        if (!a.phone.equals(r.need("mobile"))) {
            throw new Refusal("手机号与登录账号不符");
        }
        return a;
    }

    /** ChangePass1 / ChangePhone1: the login password again; the body is a ticket for the change. */
    private Object validatePassword(Req r) throws Refusal {
        Account a = self(r);
        String pwd = server.decryptRsa(r.need("password"), "password");
        if (!a.password.equals(pwd)) {
            throw new Refusal("登录密码错误");
        }
        // One ticket per account; each new check replaces it, and changePassword clears it after
        // use.
        a.ticket = state.hex(8);
        return a.ticket;
    }

    /** ChangePass2: the new password with the ticket of the check before. */
    private Object changePassword(Req r) throws Refusal {
        Account a = self(r);
        if (a.ticket == null || !a.ticket.equals(r.need("code"))) {
            throw new Refusal("请先验证原密码");
        }
        a.password = password(r, "password");
        a.ticket = null;
        a.updatePwdTime = System.currentTimeMillis();
        return "";
    }

    /** ChangePhone2: SMS code sent to the new phone, the old phone and the login password. */
    private Object changePhone(Req r) throws Refusal {
        Account a = self(r);
        String pwd = server.decryptRsa(r.need("pwd"), "pwd");
        if (!a.password.equals(pwd)) {
            throw new Refusal("登录密码错误");
        }
        // A nested request so mobile() decodes newMobile under the same flag rule as "mobile".
        Req inner = new Req(r.path, state);
        inner.params.put("mobile", r.need("newMobile"));
        inner.params.put("flag", r.opt("flag"));
        String phone = mobile(inner);
        if (state.accountsByPhone.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        // The code must be the one sent to the new phone, of any type.
        useSmsCode(phone, r.need("code"), null);
        // The old phone key is removed before the new one is added, so only the new phone logs in.
        // Token entries hold the same Account, so they see the change.
        state.accountsByPhone.remove(a.phone);
        a.phone = phone;
        state.accountsByPhone.put(phone, a);
        return "";
    }

    /** SetPayPwd1: the SMS code sent to the own phone opens setting the pay password. */
    private Object validateCode(Req r) throws Refusal {
        Account a = self(r);
        useSmsCode(a.phone, r.need("code"), null);
        // Stays unlocked until commitPayPassword uses it.
        a.payPwdUnlocked = true;
        return "";
    }

    /** ChangePayPwd1: the old pay password opens setting a new one. */
    private Object validatePayPassword(Req r) throws Refusal {
        Account a = self(r);
        String pwd = server.decryptRsa(r.need("password"), "password");
        // The pay password belongs to the owner account, not to the account logged in.
        if (a.owner().payPwd == null || !a.owner().payPwd.equals(pwd)) {
            throw new Refusal("支付密码错误");
        }
        a.payPwdUnlocked = true;
        return "";
    }

    private Object commitPayPassword(Req r) throws Refusal {
        Account a = self(r);
        if (!a.payPwdUnlocked) {
            throw new Refusal("请先完成身份验证");
        }
        String pwd = server.decryptRsa(r.need("password"), "password");
        if (!pwd.matches("\\d{6}")) {
            throw new Refusal("支付密码须为6位数字");
        }
        // the app shows the header's message on success too
        String done = a.owner().payPwd == null ? "支付密码设置成功" : "支付密码修改成功";
        a.owner().payPwd = pwd;
        // Locked again, so every later change needs a new verification.
        a.payPwdUnlocked = false;
        return new Reply(MerchantPlatformServer.ok("", done));
    }

    /** A small PNG showing digits (5x7 dot font, scaled), written without any imaging library. */
    static class Png {
        private static final String[] FONT = {
                "01110100011001110101110011000101110", "00100011000010000100001000010001110",
                "01110100010000100010001000100011111", "11111000100010000010000011000101110",
                "00010001100101010010111110001000010", "11111100001111000001000011000101110",
                "00110010001000011110100011000101110", "11111000010001000100010000100001000",
                "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

        static byte[] digits(String text) {
            int scale = 3;
            // Each digit is a 5x7 glyph in a 6-column cell, framed by a one-dot border, with every
            // dot scale × scale pixels. Example for "1234": w = 4·6·3 + 2·3 = 78, h = 7·3 + 2·3 =
            // 27.
            int w = text.length() * 6 * scale + 2 * scale;
            int h = 7 * scale + 2 * scale;
            // Each row holds a filter byte, left 0 (no filter), then 3 bytes of RGB per pixel.
            byte[] raw = new byte[h * (w * 3 + 1)];
            for (int y = 0; y < h; y++) {
                int row = y * (w * 3 + 1);
                for (int x = 0; x < w; x++) {
                    boolean on = false;
                    // Minus 1 skips the border dot; column 5 of each cell stays blank as the gap
                    // between digits.
                    int gx = x / scale - 1;
                    int gy = y / scale - 1;
                    if (gx >= 0 && gy >= 0 && gy < 7 && gx / 6 < text.length() && gx % 6 < 5) {
                        // The text must be digits only; any other character falls outside FONT and
                        // throws.
                        String glyph = FONT[text.charAt(gx / 6) - '0'];
                        // Each glyph string is 7 rows of 5 characters, read row by row.
                        on = glyph.charAt(gy * 5 + gx % 6) == '1';
                    }
                    raw[row + 1 + x * 3] = (byte) (on ? 0x20 : 0xF0);
                    raw[row + 2 + x * 3] = (byte) (on ? 0x30 : 0xF0);
                    raw[row + 3 + x * 3] = (byte) (on ? 0x90 : 0xF0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The fixed 8-byte PNG signature.
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
            byte[] ihdr = new byte[13];
            putInt(ihdr, 0, w);
            putInt(ihdr, 4, h);
            ihdr[8] = 8;
            // Bit depth 8 and colour type 2 (RGB). Bytes 10 to 12 stay 0: deflate, adaptive
            // filtering, no interlace.
            ihdr[9] = 2;
            chunk(out, "IHDR", ihdr);
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // deflate() returns how many bytes it filled, so each pass writes only that part of
            // buf.
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] len = new byte[4];
            putInt(len, 0, data.length);
            out.write(len, 0, 4);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t, 0, 4);
            out.write(data, 0, data.length);
            CRC32 crc = new CRC32();
            // The CRC covers the chunk type and the data, not the length.
            crc.update(t);
            crc.update(data);
            byte[] c = new byte[4];
            putInt(c, 0, (int) crc.getValue());
            out.write(c, 0, 4);
        }

        private static void putInt(byte[] b, int off, int v) {
            b[off] = (byte) (v >>> 24);
            b[off + 1] = (byte) (v >>> 16);
            b[off + 2] = (byte) (v >>> 8);
            b[off + 3] = (byte) v;
        }
    }
}
