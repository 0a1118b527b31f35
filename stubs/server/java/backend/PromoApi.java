/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): the platform's promotions
 * for one merchant, as its operators set them up (startHappySend / startHappyReturn, the calls of
 * the back office), and what the app asks about them:
 * 欢乐送 (happy-send): the merchant pays a deposit (price) through the HLF cashier (mer/HLF*), then
 * collects the target amount before the end; once reached the deposit is withdrawn to the
 * settlement card (activity/happySendWithdrawals, settle/hlsCash).
 * 快乐返 (happy-return): collecting the target amount within the period earns the reward, reported
 * as booked (rewardAccountStatus 1) once the period is over; the profit wallet (WalletApi) does not
 * carry it (activity/newActivityReward, user/userCenter's xhlf menu). Without a campaign the
 * earlier answers (HomeApi: none running) stay.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.Order;
import backend.PlatformState.Withdrawal;

public class PromoApi {
    private static final Map<MerchantPlatformServer, PromoApi> BY_SERVER = new WeakHashMap<>();
    private static final long DAY = 24L * 3600 * 1000;
    /** the fee rate of a deposit withdrawal (TXRateInfo rateType 1: a fixed fee), by its id */
    static final int CASH_SERVICE_ID = 1;
    static final BigDecimal CASH_FEE = new BigDecimal("2.00");

    static class HappySend {
        String activityNo;
        BigDecimal price;
        BigDecimal target;
        long start;
        long end;
        /** when the deposit was paid; 0 before */
        long activatedAt;
        boolean withdrawn;
    }

    static class HappyReturn {
        BigDecimal target;
        BigDecimal reward;
        long start;
        long end;
        /** the merchant opened the xhlf menu since the campaign started */
        boolean seen;
    }

    static class HlfOrder {
        String orderNo;
        Account merchant;
        HappySend campaign;
        boolean paid;
    }

    private final PlatformState state;
    private final Map<Account, HappySend> happySend = new HashMap<>();
    private final Map<Account, HappyReturn> happyReturn = new HashMap<>();
    private final Map<String, HlfOrder> hlfOrders = new HashMap<>();
    private Map<String, Api> apis;

    PromoApi(MerchantPlatformServer server) {
        this.state = server.state;
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
    }

    /** The promotions desk of this server (what the operators' back office calls). */
    public static PromoApi of(MerchantPlatformServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** Operator: starts 欢乐送 for the merchant of this phone, from now for the given days. */
    public void startHappySend(String phone, String price, String target, int days) {
        synchronized (state) {
            HappySend c = new HappySend();
            c.activityNo = state.next("HS");
            c.price = new BigDecimal(price);
            c.target = new BigDecimal(target);
            c.start = System.currentTimeMillis();
            c.end = c.start + days * DAY;
            happySend.put(merchantOf(phone), c);
        }
    }

    /** Operator: starts 快乐返 for the merchant of this phone, from now for the given days. */
    public void startHappyReturn(String phone, String target, String reward, int days) {
        synchronized (state) {
            HappyReturn c = new HappyReturn();
            c.target = new BigDecimal(target);
            c.reward = new BigDecimal(reward);
            c.start = System.currentTimeMillis();
            c.end = c.start + days * DAY;
            happyReturn.put(merchantOf(phone), c);
        }
    }

    private Account merchantOf(String phone) {
        Account a = state.accountsByPhone.get(phone);
        if (a == null || a.owner().merchantNo == null) {
            throw new IllegalArgumentException("商户未入网: " + phone);
        }
        return a.owner();
    }

    void register(Map<String, Api> apis) {
        this.apis = apis;
        Api noHappySend = apis.get("activity/happySendActivity");
        apis.put("activity/happySendActivity", r -> {
            HappySend c = happySend.get(r.account().owner());
            return c == null ? noHappySend.call(r) : happySendStatus(r, c);
        });
        apis.put("mer/hlfPayMethod", r -> {
            unpaid(r);
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(payMethod("刷卡支付", "pos"));
            out.add(payMethod("微信支付", "weixin"));
            out.add(payMethod("支付宝支付", "alipay"));
            return out;
        });
        apis.put("mer/getHLFOrderNo", r -> {
            HlfOrder o = new HlfOrder();
            o.campaign = unpaid(r);
            o.merchant = r.merchant();
            o.orderNo = state.next("HLF");
            hlfOrders.put(o.orderNo, o);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("orderId", o.orderNo);
            return b;
        });
        apis.put("mer/HLF", this::cashier);
        apis.put("mer/queryHLFOrder", r -> {
            HlfOrder o = order(r);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("subscribe_status", o.paid ? "SUCCESS" : "ERROR");
            b.put("result", o.paid ? "支付成功，欢乐送已开通" : "未完成支付");
            return b;
        });
        apis.put("activity/happySendWithdrawals", r -> {
            Account m = r.merchant();
            HappySend c = reached(m);
            if (!String.valueOf(CASH_SERVICE_ID).equals(r.opt("serviceId"))) {
                throw new Refusal("提现费率不存在: " + r.opt("serviceId"));
            }
            if (m.settleCard == null) {
                throw new Refusal("请先绑定结算卡");
            }
            Map<String, Object> rate = new LinkedHashMap<>();
            rate.put("rateType", "1");
            rate.put("singleNumAmount", CASH_FEE);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("bankName", m.settleCard.branchName);
            b.put("bankNo", m.settleCard.accountNo);
            b.put("serviceRate", rate);
            b.put("frozenAmout", Money.text(c.price));
            return b;
        });
        apis.put("settle/hlsCash", r -> {
            Account m = r.merchant();
            if (!m.userId.equals(r.need("userId"))) {
                throw new Refusal("用户不符");
            }
            HappySend c = reached(m);
            if (m.settleCard == null) {
                throw new Refusal("请先绑定结算卡");
            }
            Withdrawal w = new Withdrawal();
            w.id = state.next("TX");
            w.kind = "happy";
            w.amount = Money.text(c.price.subtract(CASH_FEE));
            // The withdrawal is recorded as done at once and no money goes to the settlement card;
            // the real platform pays the deposit, less the fee, out to that card.
            w.status = "done";
            w.createTime = System.currentTimeMillis();
            m.withdrawals.add(0, w);
            c.withdrawn = true;
            state.notify(m, "欢乐送提现", "冻结金额 " + Money.text(c.price) + " 元已提现，到账 " + w.amount + " 元。");
            return "";
        });

        Api noHappyReturn = apis.get("activity/newActivityReward");
        apis.put("activity/newActivityReward", r -> {
            HappyReturn c = happyReturn.get(r.merchant());
            return c == null ? noHappyReturn.call(r) : happyReturnStatus(r.merchant(), c);
        });
        Api userCenter = apis.get("user/userCenter");
        apis.put("user/userCenter", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) userCenter.call(r);
            HappyReturn c = happyReturn.get(r.account().owner());
            if (c != null) {
                b.put("xhlfMenuStatus", "1");
                b.put("xhlfLightStatus", c.seen ? "0" : "1");
            }
            return b;
        });
        Api clickMenu = apis.get("user/clickMenu");
        apis.put("user/clickMenu", r -> {
            Object out = clickMenu.call(r);
            HappyReturn c = happyReturn.get(r.account().owner());
            if (c != null && "xhlf".equals(r.opt("menuCode"))) {
                c.seen = true;
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ 欢乐送

    /** 1 deposit unpaid, 2 running, 3 target reached (deposit may be withdrawn), 4 withdrawn, 5 ended unreached */
    private static String status(Account m, HappySend c) {
        if (c.activatedAt == 0) {
            return "1";
        }
        if (c.withdrawn) {
            return "4";
        }
        if (collected(m, c.activatedAt, c.end).compareTo(c.target) >= 0) {
            return "3";
        }
        return System.currentTimeMillis() > c.end ? "5" : "2";
    }

    private Object happySendStatus(Req r, HappySend c) throws Refusal {
        Account m = r.account().owner();
        BigDecimal total = c.activatedAt == 0 ? BigDecimal.ZERO : collected(m, c.activatedAt, c.end);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("showHappySend", "1");
        // before the deposit is paid the home screen asks for it (the text is a pattern for the price)
        b.put("popUp", c.activatedAt == 0 ? "0" : "1");
        b.put("activityNo", c.activityNo);
        b.put("subType", "");
        b.put("status", status(m, c));
        b.put("price", Money.text(c.price));
        b.put("targetAmout", Money.text(c.target));
        String text = "冻结%s元开通欢乐送，活动期内收款满" + Money.text(c.target) + "元，冻结金额可全额提现";
        b.put("activitiesText", c.activatedAt == 0 ? text : String.format(text, Money.text(c.price)));
        b.put("transTotal", total.doubleValue());
        b.put("surplusMoney", c.target.subtract(total).max(BigDecimal.ZERO).doubleValue());
        b.put("reachProgressText", Money.text(total) + "/" + Money.text(c.target) + "元");
        b.put("startTime", f.format(new Date(c.start)));
        b.put("endTime", f.format(new Date(c.end)));
        b.put("cashServiceId", CASH_SERVICE_ID);
        // the payment agreement as the agreement desk keeps it; until it is signed, opening asks for it first
        Req ask = new Req("agreement/getStatusUrl", state);
        ask.params.putAll(r.params);
        ask.params.remove("merchantNo");
        @SuppressWarnings("unchecked")
        Map<String, Object> agreement = (Map<String, Object>) apis.get("agreement/getStatusUrl").call(ask);
        b.put("isSignAgreement", agreement.get("isSignAgreement"));
        b.put("url", agreement.get("url"));
        b.put("date", agreement.get("date"));
        b.put("isAgreementSwitch", "1".equals(agreement.get("isSignAgreement")) ? "0" : "1");
        return b;
    }

    /** The campaign of this merchant whose deposit is still to be paid (merNo is the merchant asked for). */
    private HappySend unpaid(Req r) throws Refusal {
        Account m = merNo(r);
        HappySend c = happySend.get(m);
        if (c == null || c.activatedAt != 0) {
            throw new Refusal("暂无待支付的活动");
        }
        return c;
    }

    private static Account merNo(Req r) throws Refusal {
        Account m = r.merchant();
        if (!m.merchantNo.equals(r.need("merNo"))) {
            throw new Refusal("商户号不符: " + r.opt("merNo"));
        }
        return m;
    }

    private HappySend reached(Account m) throws Refusal {
        HappySend c = happySend.get(m);
        if (c != null && c.withdrawn) {
            throw new Refusal("冻结金额已提现");
        }
        if (c == null || !"3".equals(status(m, c))) {
            throw new Refusal("未达成活动目标，暂不可提现");
        }
        return c;
    }

    private static Map<String, Object> payMethod(String name, String value) {
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("payMethodName", name);
        x.put("payMethodValue", value);
        return x;
    }

    private HlfOrder order(Req r) throws Refusal {
        Account m = merNo(r);
        HlfOrder o = hlfOrders.get(r.need("orderNo"));
        if (o == null || o.merchant != m) {
            throw new Refusal("订单不存在: " + r.opt("orderNo"));
        }
        return o;
    }

    /**
     * The HLF cashier page the app opens in the browser (no token: merNo and orderNo name the
     * order). It shows the order; the payer's confirmation (pay=1, the page's form) pays it.
     */
    private Object cashier(Req r) throws Refusal {
        HlfOrder o = hlfOrders.get(r.need("orderNo"));
        if (o == null || !o.merchant.merchantNo.equals(r.need("merNo"))) {
            throw new Refusal("订单不存在: " + r.opt("orderNo"));
        }
        String method = r.need("source");
        if (!"weixin".equals(method) && !"alipay".equals(method)) {
            throw new Refusal("不支持的支付方式: " + method);
        }
        BigDecimal amount = Money.parse(r.need("transAmount"), "transAmount");
        if (amount.compareTo(o.campaign.price) != 0) {
            throw new Refusal("支付金额与订单不符: " + r.opt("transAmount"));
        }
        String page;
        // Any request with pay=1 marks the order paid and starts the campaign, without charging
        // anyone; the real cashier takes the deposit through WeChat Pay or Alipay before the order
        // counts as paid.
        if ("1".equals(r.opt("pay"))) {
            if (!o.paid) {
                o.paid = true;
                o.campaign.activatedAt = System.currentTimeMillis();
                state.notify(o.merchant, "欢乐送已开通", "已支付冻结金额 " + Money.text(amount) + " 元。");
            }
            page = "<p>支付成功</p>";
        } else {
            page = "<p>订单 " + o.orderNo + " 应付 " + Money.text(amount) + " 元</p><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"pay\" value=\"1\"><button>确认支付</button></form>";
        }
        return new MerchantPlatformServer.Reply(("<html><body>" + page + "</body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    // ------------------------------------------------------------------ 快乐返

    private static Object happyReturnStatus(Account m, HappyReturn c) {
        BigDecimal total = collected(m, c.start, c.end);
        boolean reached = total.compareTo(c.target) >= 0;
        boolean over = System.currentTimeMillis() > c.end;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("rewardAmount", Money.text(reached ? c.reward : BigDecimal.ZERO));
        b.put("activityTargetStatus", reached ? "1" : over ? "2" : "0");
        b.put("rewardAccountStatus", reached && over ? "1" : "0");
        b.put("totalAmount", Money.text(total));
        b.put("targetAmount", Money.text(c.target));
        b.put("proportion", total.multiply(new BigDecimal(100)).divide(c.target, 0, RoundingMode.DOWN).min(new BigDecimal(100)).intValue());
        b.put("rewardStartTime", f.format(new Date(c.start)));
        b.put("rewardEndTime", f.format(new Date(c.end)));
        return b;
    }

    /** What the merchant collected (paid orders) between the two times. */
    static BigDecimal collected(Account m, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : m.orders) {
            if (Order.PAID.equals(o.status) && o.createTime >= from && o.createTime <= to) {
                sum = sum.add(new BigDecimal(o.amount));
            }
        }
        return sum;
    }
}
