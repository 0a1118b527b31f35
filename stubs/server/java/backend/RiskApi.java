/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): risk control's questions to a
 * merchant (riskhandle/*, 回复资料: HMDManageAct, HMDDetailAct, HMDFeedbackAct, HMDMoreRecordAct) and
 * survey orders on its transactions (surveyOrder/*, 调单管理: DallotListActivity ... ReplyRecordActivity).
 * Both are raised by the platform's operators, which nothing here runs: an operator (or a test) puts
 * them in through operator/addRiskQuestion, operator/handleRiskAnswer, operator/addSurveyOrder and
 * operator/dealSurveyOrder, with every value in the request. Each raised item also goes to the
 * merchant's notices. The merchant's replies and their files are kept as sent.
 * The login answer and user/userCenter carry the switches that show these menus in the 我的 tab
 * (riskControl, answerControl, showSurveyMenu, showSurveyRedDot); they are set here from what the
 * merchant has open, over the answers of AccountApi and HomeApi (so this registers after them).
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Reply;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;

class RiskApi {
    /** riskhandle/answer's code for "the question moved on; this reply can't be taken" */
    static final String STATUS_CHANGED = "statusChanged";
    /** surveyOrder's code for the same (DollotReplyActivity shows it in a dialog) */
    static final String SURVEY_CHANGED = "0";

    /** The platform's code tables for survey orders (selectSearchParams): value -> name. */
    static final String[][] REPLY_STATUS = {{"0", "未回复"}, {"1", "已回复"}};
    static final String[][] DEAL_STATUS = {{"0", "未处理"}, {"1", "处理成功"}, {"8", "处理失败"}};
    static final String[][] PAY_METHOD = {{"1", "刷卡支付"}, {"2", "快捷支付"}, {"3", "扫码支付"}};
    static final String[][] TRANS_STATUS = {{"SUCCESS", "交易成功"}, {"FAILED", "交易失败"}, {"REVERSED", "已冲正"}};
    static final String[][] REPLY_RESULT = {{"1", "持卡人本人交易"}, {"2", "非持卡人本人交易"}, {"3", "其他"}};

    static class Question {
        String orderNo;
        String origOrderNo;
        String riskDealMsg;
        long createTime;
        /** "0" never answered, "1" asked for more, "2" answered */
        String merStatus = "0";
        /** "0" waiting for risk control, "1" risk control replied, "2" closed */
        String riskStatus = "0";
        /** the merchant has seen the close (finishdeal) */
        boolean dealt;
        final List<Answer> answers = new ArrayList<>();
    }

    static class Answer {
        String orderNo;
        String replyRemark;
        long createTime;
        final List<String> files = new ArrayList<>();
        /** risk control's reply to this answer, if any */
        String handleMsg;
        long handleTime;
    }

    static class Survey {
        String orderNo;
        final Map<String, String> fields = new LinkedHashMap<>();
        String replyStatus = "0";
        String dealStatus = "0";
        String dealRemark = "";
        long createTime;
        long replyEnd;
        final List<Map<String, Object>> replies = new ArrayList<>();
    }

    private final MerchantPlatformServer server;
    private final PlatformState state;
    /** merchantNo -> questions, newest first */
    private final Map<String, List<Question>> questions = new HashMap<>();
    /** merchantNo -> survey orders, newest first */
    private final Map<String, List<Survey>> surveys = new HashMap<>();
    /** stored reply files by the name handed out */
    private final Map<String, byte[]> files = new HashMap<>();

    RiskApi(MerchantPlatformServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        Api login = apis.get("mer/user/merLoginMbsCheckCode");
        apis.put("mer/user/merLoginMbsCheckCode", r -> {
            Object out = login.call(r);
            JsonObject json = ((Reply) out).json;
            if (json.getAsJsonObject("header").get("succeed").getAsBoolean()) {
                JsonObject body = json.getAsJsonObject("body");
                Map<String, Object> sw = switches(body.get("entity_id").isJsonNull() ? null : body.get("entity_id").getAsString());
                for (Map.Entry<String, Object> e : sw.entrySet()) {
                    body.add(e.getKey(), MerchantPlatformServer.GSON.toJsonTree(e.getValue()));
                }
            }
            return out;
        });
        Api center = apis.get("user/userCenter");
        apis.put("user/userCenter", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = (Map<String, Object>) center.call(r);
            body.putAll(switches(r.account().owner().merchantNo));
            return body;
        });

        apis.put("operator/addRiskQuestion", r -> {
            Account m = merchantByNo(r.need("merchantNo"));
            Question q = new Question();
            q.orderNo = state.next("FK");
            q.origOrderNo = r.need("origOrderNo");
            q.riskDealMsg = r.need("riskDealMsg");
            q.createTime = System.currentTimeMillis();
            list(questions, m.merchantNo).add(0, q);
            state.notify(m, "风控资料待回复", q.riskDealMsg);
            return q.orderNo;
        });
        apis.put("operator/handleRiskAnswer", r -> {
            Question q = question(r.need("merchantNo"), r.need("orderNo"));
            if (!"2".equals(q.merStatus) || !"0".equals(q.riskStatus)) {
                throw new Refusal("没有待处理的回复");
            }
            Answer a = q.answers.get(0);
            a.handleMsg = r.need("riskDealMsg");
            a.handleTime = System.currentTimeMillis();
            boolean close = "1".equals(r.opt("close"));
            q.riskStatus = close ? "2" : "1";
            q.merStatus = close ? "2" : "1";
            return "";
        });
        apis.put("riskhandle/newestanswer", r -> {
            Account m = r.merchant();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : list(questions, m.merchantNo)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNo", q.orderNo);
                row.put("origOrderNo", q.origOrderNo);
                row.put("merStatus", q.merStatus);
                row.put("riskStatus", q.riskStatus);
                row.put("riskDealMsg", latestMsg(q));
                row.put("createTime", q.createTime);
                list.add(row);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("answers", list);
            return b;
        });
        apis.put("riskhandle/answerdetails", r -> {
            Question q = question(r.merchant().merchantNo, r.need("orderNo"));
            Answer last = q.answers.isEmpty() ? null : q.answers.get(0);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("orderNo", last == null ? "" : last.orderNo);
            user.put("replyRemark", last == null ? "" : last.replyRemark);
            user.put("createTime", last == null ? 0 : last.createTime);
            user.put("replyFilesName", last == null ? new ArrayList<>() : last.files);
            user.put("replyFilesUrl", last == null ? new ArrayList<>() : urls(last.files));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("userAnswer", user);
            b.put("riskEvent", risk(q, q.riskDealMsg, q.createTime));
            b.put("riskHandle", last == null || last.handleMsg == null ? null : risk(q, last.handleMsg, last.handleTime));
            b.put("historyCount", q.answers.size());
            return b;
        });
        apis.put("riskhandle/historyanswer", r -> {
            Account m = r.merchant();
            String orig = r.need("origOrderNo");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Question q : list(questions, m.merchantNo)) {
                if (!q.origOrderNo.equals(orig)) {
                    continue;
                }
                for (Answer a : q.answers) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("orderNo", a.orderNo);
                    row.put("replyRemark", a.replyRemark);
                    row.put("repayTime", a.createTime);
                    row.put("riskDealMsg", a.handleMsg == null ? "" : a.handleMsg);
                    row.put("riskTime", a.handleTime);
                    row.put("replyFilesName", a.files);
                    row.put("replyFilesUrl", urls(a.files));
                    list.add(row);
                }
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("answers", list);
            return b;
        });
        apis.put("riskhandle/answer", this::answer);
        apis.put("riskhandle/finishdeal", r -> {
            Account m = r.merchant();
            String orig = r.need("origOrderNo");
            for (Question q : list(questions, m.merchantNo)) {
                if (q.origOrderNo.equals(orig) && "2".equals(q.riskStatus)) {
                    q.dealt = true;
                    return "";
                }
            }
            throw new Refusal("没有已处理完成的风控事件: " + orig);
        });
        apis.put("riskhandle/file", r -> {
            byte[] data = files.get(r.need("name"));
            if (data == null) {
                throw new Refusal("文件不存在");
            }
            return new Reply(data, r.opt("name").endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        });

        apis.put("operator/addSurveyOrder", r -> {
            Account m = merchantByNo(r.need("merchant_no"));
            Survey s = new Survey();
            s.orderNo = state.next("DD");
            s.createTime = System.currentTimeMillis();
            s.replyEnd = s.createTime + Integer.parseInt(r.need("reply_days")) * 24L * 3600 * 1000;
            for (String f : new String[]{"trans_order_no", "acq_reference_no", "trans_amount", "trans_account_no",
                    "order_type_code_name", "order_remark"}) {
                s.fields.put(f, r.need(f));
            }
            s.fields.put("pay_method", code(PAY_METHOD, r.need("pay_method")));
            s.fields.put("trans_status", code(TRANS_STATUS, r.need("trans_status")));
            list(surveys, m.merchantNo).add(0, s);
            state.notify(m, "您有一笔调单待回复", "交易 " + s.fields.get("trans_order_no") + "：" + s.fields.get("order_remark"));
            return s.orderNo;
        });
        apis.put("operator/dealSurveyOrder", r -> {
            Survey s = survey(r.need("merchant_no"), r.need("order_no"));
            if (s.replies.isEmpty() || !"0".equals(s.dealStatus)) {
                throw new Refusal("没有待处理的回复");
            }
            s.dealStatus = code(DEAL_STATUS, r.need("deal_status"));
            s.dealRemark = r.opt("deal_remark");
            return "";
        });
        apis.put("surveyOrder/selectSearchParams", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("payMethod", dict(PAY_METHOD));
            b.put("replyStatus", dict(REPLY_STATUS));
            b.put("dealStatus", dict(DEAL_STATUS));
            b.put("transStatus", dict(TRANS_STATUS));
            b.put("replyResult", dict(REPLY_RESULT));
            return b;
        });
        apis.put("surveyOrder/querySurveyOrder", this::querySurveys);
        apis.put("surveyOrder/selectSurveyOrderDetail", r -> {
            Survey s = survey(r.need("merchant_no"), r.need("order_no"));
            Map<String, Object> d = row(s, r.opt("merchant_no"));
            d.put("amount", s.fields.get("trans_amount"));
            d.put("agent_name", "");
            d.put("pay_method_name", name(PAY_METHOD, s.fields.get("pay_method")));
            d.put("order_service_code_name", s.fields.get("order_type_code_name"));
            d.put("picsList", new ArrayList<>());
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("surveyOrderDetail", d);
            b.put("reply_record_count", s.replies.size());
            b.put("replyDetail", s.replies.isEmpty() ? null : s.replies.get(0));
            b.put("showInsertReplyButton", insertable(s));
            b.put("showUpdateReplyButton", updatable(s));
            return b;
        });
        apis.put("surveyOrder/submitSurveyRelay", this::submitSurvey);
        apis.put("surveyOrder/selectReplyRecord", r -> {
            String no = r.need("order_no");
            int page = HomeApi.parsePage(r.opt("page_no"));
            int size = r.opt("page_size").isEmpty() ? HomeApi.PAGE_SIZE : Integer.parseInt(r.opt("page_size"));
            for (List<Survey> all : surveys.values()) {
                for (Survey s : all) {
                    if (s.orderNo.equals(no)) {
                        return new ArrayList<>(s.replies.subList(Math.min((page - 1) * size, s.replies.size()),
                                Math.min(page * size, s.replies.size())));
                    }
                }
            }
            throw new Refusal("调单不存在: " + no);
        });
    }

    // ------------------------------------------------------------------ risk questions

    private Object answer(Req r) throws Refusal {
        Account m = r.merchant();
        Question q = question(m.merchantNo, r.need("riskOrderNo"));
        if (!q.origOrderNo.equals(r.need("origOrderNo"))) {
            throw new Refusal("原交易订单号不符");
        }
        String remark = r.need("replyRemark");
        if (remark.length() > 500) {
            throw new Refusal("回复内容不能超过500字");
        }
        List<byte[]> sent = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            if (f.getKey().startsWith("feedback") && f.getValue().length > 0) {
                sent.add(f.getValue());
            }
        }
        Answer a;
        if ("1".equals(r.opt("replyAgain"))) {
            // editing the last reply: only while risk control has not taken it up
            a = q.answers.isEmpty() ? null : q.answers.get(0);
            if (a == null || !a.orderNo.equals(r.opt("answerOrderNo")) || !"0".equals(q.riskStatus)) {
                throw new Refusal("该回复已被风控处理，不能再修改", STATUS_CHANGED);
            }
            List<String> kept = new ArrayList<>(a.files);
            for (String gone : r.opt("removeFiles").split(",")) {
                kept.remove(gone.trim());
            }
            if (kept.size() + sent.size() > 6) {
                throw new Refusal("附件最多6个");
            }
            a.files.retainAll(kept);
        } else {
            if (!"0".equals(q.merStatus) && !"1".equals(q.merStatus)) {
                throw new Refusal("该风控事件已回复，请等待风控处理", STATUS_CHANGED);
            }
            if (sent.size() > 6) {
                throw new Refusal("附件最多6个");
            }
            a = new Answer();
            a.orderNo = state.next("HF");
            q.answers.add(0, a);
        }
        for (byte[] data : sent) {
            String name = state.next("RF") + ".jpg";
            files.put(name, data);
            a.files.add(name);
        }
        a.replyRemark = remark;
        a.createTime = System.currentTimeMillis();
        q.merStatus = "2";
        q.riskStatus = "0";
        return "";
    }

    private Map<String, Object> risk(Question q, String msg, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", q.orderNo);
        m.put("origOrderNo", q.origOrderNo);
        m.put("riskDealMsg", msg);
        m.put("createTime", time);
        return m;
    }

    private static String latestMsg(Question q) {
        return !q.answers.isEmpty() && q.answers.get(0).handleMsg != null ? q.answers.get(0).handleMsg : q.riskDealMsg;
    }

    private List<String> urls(List<String> names) {
        List<String> out = new ArrayList<>();
        for (String n : names) {
            out.add(server.baseUrl() + "riskhandle/file?name=" + n);
        }
        return out;
    }

    private Question question(String merchantNo, String orderNo) throws Refusal {
        for (Question q : list(questions, merchantNo)) {
            if (q.orderNo.equals(orderNo)) {
                return q;
            }
        }
        throw new Refusal("风控事件不存在: " + orderNo);
    }

    /** What the 我的 tab's switches say for this merchant. */
    private Map<String, Object> switches(String merchantNo) {
        boolean risk = false;
        boolean toAnswer = false;
        for (Question q : merchantNo == null ? new ArrayList<Question>() : list(questions, merchantNo)) {
            risk |= !q.dealt;
            toAnswer |= "0".equals(q.merStatus) || "1".equals(q.merStatus);
        }
        boolean toReply = false;
        List<Survey> ss = merchantNo == null ? new ArrayList<Survey>() : list(surveys, merchantNo);
        for (Survey s : ss) {
            toReply |= insertable(s);
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("riskControl", risk ? "1" : "0");
        b.put("answerControl", toAnswer ? "1" : "0");
        b.put("showSurveyMenu", !ss.isEmpty());
        b.put("showSurveyRedDot", toReply);
        return b;
    }

    // ------------------------------------------------------------------ survey orders

    private Object querySurveys(Req r) throws Refusal {
        Account m = merchantByNo(r.need("merchant_no"));
        int page = HomeApi.parsePage(r.opt("page_no"));
        int size = r.opt("page_size").isEmpty() ? HomeApi.PAGE_SIZE : Integer.parseInt(r.opt("page_size"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Survey s : list(surveys, m.merchantNo)) {
            Map<String, Object> row = row(s, m.merchantNo);
            if (matches(r, "order_no", s.orderNo) && matches(r, "acq_reference_no", s.fields.get("acq_reference_no"))
                    && matches(r, "trans_account_no", s.fields.get("trans_account_no"))
                    && matches(r, "reply_status", s.replyStatus) && matches(r, "deal_status", s.dealStatus)
                    && matches(r, "pay_method", s.fields.get("pay_method"))
                    && matches(r, "trans_status", s.fields.get("trans_status"))
                    && inDays(r, "create_time", day(s.createTime)) && inDays(r, "reply_time", day(s.replyEnd))) {
                hits.add(row);
            }
        }
        return new ArrayList<>(hits.subList(Math.min((page - 1) * size, hits.size()), Math.min(page * size, hits.size())));
    }

    private static boolean matches(Req r, String field, String value) {
        String want = r.opt(field);
        return want.isEmpty() || "null".equals(want) || want.equals(value);
    }

    /** start_X / end_X as yyyy-MM-dd, both ends included */
    private static boolean inDays(Req r, String field, String day) {
        String from = r.opt("start_" + field);
        String to = r.opt("end_" + field);
        return (from.isEmpty() || "null".equals(from) || day.compareTo(from) >= 0)
                && (to.isEmpty() || "null".equals(to) || day.compareTo(to) <= 0);
    }

    private Map<String, Object> row(Survey s, String merchantNo) throws Refusal {
        Map<String, Object> row = new LinkedHashMap<>(s.fields);
        row.put("order_no", s.orderNo);
        row.put("merchant_no", merchantNo);
        row.put("order_type_code_name", s.fields.get("order_type_code_name"));
        row.put("reply_status", s.replyStatus);
        row.put("reply_status_name", name(REPLY_STATUS, s.replyStatus));
        row.put("deal_status", s.dealStatus);
        row.put("deal_status_name", name(DEAL_STATUS, s.dealStatus));
        row.put("deal_remark", s.dealRemark);
        row.put("trans_status_name", name(TRANS_STATUS, s.fields.get("trans_status")));
        row.put("create_time", time(s.createTime));
        row.put("reply_end_time", time(s.replyEnd));
        return row;
    }

    private Object submitSurvey(Req r) throws Refusal {
        Survey s = survey(r.need("merchant_no"), r.need("order_no"));
        if (!updatable(s) && !insertable(s)) {
            throw new Refusal("该调单已处理，不能再回复", SURVEY_CHANGED);
        }
        if (System.currentTimeMillis() > s.replyEnd) {
            throw new Refusal("该调单已过回复截止时间", SURVEY_CHANGED);
        }
        String result = code(REPLY_RESULT, r.need("reply_result"));
        if (!r.need("mer_mobile").matches("1\\d{10}")) {
            throw new Refusal("商户电话有误");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("order_no", s.orderNo);
        reply.put("reply_result", result);
        reply.put("reply_result_name", name(REPLY_RESULT, result));
        for (String f : new String[]{"mer_name", "province", "city", "trans_address", "mer_mobile", "reply_remark"}) {
            reply.put(f, r.need(f));
        }
        for (String f : new String[]{"card_person_name", "card_person_mobile", "real_name"}) {
            reply.put(f, r.opt(f));
        }
        if (r.files.size() > 6) {
            throw new Refusal("附件最多6个");
        }
        List<Map<String, String>> pics = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String ext = f.getKey().substring(f.getKey().lastIndexOf('.') + 1);
            String name = state.next("DF") + "." + ext;
            files.put(name, f.getValue());
            Map<String, String> pic = new LinkedHashMap<>();
            pic.put("name", name);
            pic.put("url", server.baseUrl() + "riskhandle/file?name=" + name);
            pics.add(pic);
        }
        reply.put("picsList", pics);
        reply.put("create_time", time(System.currentTimeMillis()));
        // a change is kept as a new record too; the newest is the reply in force
        s.replies.add(0, reply);
        s.replyStatus = "1";
        s.dealStatus = "0";
        s.dealRemark = "";
        return "";
    }

    /** a first reply, or a new one after a failed deal */
    private static boolean insertable(Survey s) {
        return s.replies.isEmpty() || "8".equals(s.dealStatus);
    }

    /** the last reply may be changed until it is dealt with */
    private static boolean updatable(Survey s) {
        return !s.replies.isEmpty() && "0".equals(s.dealStatus);
    }

    private Survey survey(String merchantNo, String orderNo) throws Refusal {
        for (Survey s : list(surveys, merchantByNo(merchantNo).merchantNo)) {
            if (s.orderNo.equals(orderNo)) {
                return s;
            }
        }
        throw new Refusal("调单不存在: " + orderNo);
    }

    // ------------------------------------------------------------------ helpers

    private Account merchantByNo(String merchantNo) throws Refusal {
        for (Account a : state.accountsByPhone.values()) {
            if (merchantNo.equals(a.merchantNo) && a.ownerAccount == null) {
                return a;
            }
        }
        throw new Refusal("商户不存在: " + merchantNo);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String merchantNo) {
        return map.computeIfAbsent(merchantNo, k -> new ArrayList<>());
    }

    private static List<Map<String, String>> dict(String[][] table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] e : table) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("sys_value", e[0]);
            m.put("sys_name", e[1]);
            out.add(m);
        }
        return out;
    }

    private static String code(String[][] table, String value) throws Refusal {
        name(table, value);
        return value;
    }

    private static String name(String[][] table, String value) throws Refusal {
        for (String[] e : table) {
            if (e[0].equals(value)) {
                return e[1];
            }
        }
        throw new Refusal("无效的代码: " + value);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
