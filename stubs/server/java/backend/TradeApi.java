/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): the collection code, the
 * scan-the-customer's-code payment and the records of what was collected. The customers' wallets
 * can't be had either: a payment code of the wallets' form (16-24 digits) is taken as paid.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.Order;

/**
 * Handles collection, payment and withdrawal requests by path. openOrder puts each new order at
 * the front of the merchant's list with status "open". A code payment marks its order paid at
 * once; card, quick and wallet-page payments go through their own handlers first. Quick-pay
 * handlers call quickMerchant, then quickRate, then quickAmount, so a limit is looked up only for
 * a merchant that has operator-set rates. fee turns a percent rate into a fee rounded half-up to
 * cents, with 0.01 as the floor. For example, 10.00 at 0.38 gives 0.038, which rounds to 0.04, and
 * 1.00 gives 0.0038, which is raised to 0.01.
 */
class TradeApi {
    /** the platform's rate for code payments, percent, and its minimum fee */
    static final BigDecimal QR_RATE = new BigDecimal("0.38");
    static final BigDecimal MIN_FEE = new BigDecimal("0.01");
    static final BigDecimal QR_MAX_AMOUNT = new BigDecimal("50000");

    private final MerchantPlatformServer server;
    private final PlatformState state;
    /** merchant -> the quick-pay rates {percent, channel, name} and the limit of one payment, from operator/setQuickPay */
    private final Map<Account, List<String[]>> quickRates = new HashMap<>();
    private final Map<Account, BigDecimal> quickLimits = new HashMap<>();

    TradeApi(MerchantPlatformServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        apis.put("gather/getGatherCode", this::gatherCode);
        apis.put("gather/serviceRate", r -> {
            approved(r);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("wx_rate", QR_RATE.toPlainString());
            b.put("wx_min_amount", Money.text(MIN_FEE));
            b.put("yl_min_amount", Money.text(MIN_FEE));
            b.put("wx_max_amount", Money.text(QR_MAX_AMOUNT));
            b.put("yl_max_amount", Money.text(QR_MAX_AMOUNT));
            return b;
        });
        apis.put("gather/salePosPayment", this::scanPayment);
        apis.put("gpay/queryOrder", this::queryOrder);
        apis.put("bill/initMposData", this::cardOrder);
        apis.put("card/auth", this::cardAuth);
        // the reader platform tells each consume it took, which pays the card order it belongs to
        apis.put("mpos/consumeNotify", this::cardConsumed);
        // a merchant's quick-pay rates, each with its channel ("percent,channel,name;...": WF_ZQ pays on the
        // bank's own page), and the limit of one payment; until the operator sets them, no channel is open
        apis.put("operator/setQuickPay", r -> {
            Account m = state.byPhone(r.need("mobile")).owner();
            List<String[]> rates = new ArrayList<>();
            for (String row : r.need("rates").split(";")) {
                rates.add(row.split(","));
            }
            quickLimits.put(m, Money.parse(r.need("maxAmount"), "maxAmount"));
            quickRates.put(m, rates);
            return "";
        });
        apis.put("getServiceRate", r -> {
            List<Map<String, Object>> rates = new ArrayList<>();
            for (String[] q : quickRates.getOrDefault(quickMerchant(r), new ArrayList<>())) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("rateName", q[2]);
                x.put("rateValue", q[0]);
                x.put("rateRemark", "");
                rates.add(x);
            }
            return rates;
        });
        apis.put("checkPassage", r -> {
            Account m = quickMerchant(r);
            String[] rate = quickRate(m, r);
            quickAmount(m, r);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("channelCode", rate[1]);
            return b;
        });
        apis.put("preFastPay", r -> quickOrder(r, true).orderNo);
        apis.put("preFastPayByFront", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("urlPay", server.baseUrl() + "fastPay/cashier?orderNo=" + quickOrder(r, false).orderNo);
            return b;
        });
        // the bank's page of a front quick payment: what it is to pay, before the cardholder pays there
        apis.put("fastPay/cashier", r -> {
            Order o = null;
            for (Account a : state.accountsByPhone.values()) {
                for (Order x : a.orders) {
                    o = x.orderNo.equals(r.need("orderNo")) && "4".equals(x.payMethod) ? x : o;
                }
            }
            if (o == null) {
                throw new Refusal("订单不存在: " + r.opt("orderNo"));
            }
            String page = "<html><body><p>快捷支付 " + o.amount + " 元</p><p>信用卡尾号 "
                    + o.cardNo.substring(o.cardNo.length() - 4) + "</p></body></html>";
            return new MerchantPlatformServer.Reply(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
        apis.put("valFastPay", this::quickPay);
        apis.put("queryFastPay", r -> {
            Order o = order(r.merchant(), r.need("orderNo"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("resultCode", Order.PAID.equals(o.status) ? "0" : "failed".equals(o.status) ? "2" : "3");
            b.put("amount", o.amount);
            b.put("resMsg", transStatusText(o));
            return b;
        });
        apis.put("gather/gatherProcess", this::walletPays);
        // binding a new code (scanned off a printed code) to the merchant in place of its code
        apis.put("gather/updateGatherCode", r -> {
            Account m = approved(r);
            String code = r.need("gatherCode");
            for (Account a : state.accountsByPhone.values()) {
                if (a != m && code.equals(a.gatherCode)) {
                    throw new Refusal("该收款码已被其他商户绑定");
                }
            }
            m.gatherCode = code;
            return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", "收款码绑定成功"));
        });
        apis.put("collectionRecord/selectCollectionRecordV22", this::records);
        apis.put("collectionRecord/selectCollectionRecordDetailV22", this::recordDetail);
        apis.put("collectionRecord/selectCollectionRecordStore", this::clerkRecords);
        apis.put("collectionRecord/selectAccountBalance", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("balance", Money.text(unsettled(r.account().owner())));
            return b;
        });
        // WalletActivity: the unsettled money may be withdrawn at once to the settlement card.
        apis.put("settle/selectSettleMoney", r -> {
            Account m = r.merchant();
            if (m.settleCard == null) {
                throw new Refusal("请先绑定结算卡");
            }
            BigDecimal money = unsettled(m);
            if (money.signum() <= 0) {
                throw new Refusal("暂无可提现金额");
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("money", Money.text(money));
            b.put("accountNo", m.settleCard.accountNo);
            return b;
        });
        // Withdrawing unsettled money at once (tx_* of ApiUtil; their screens TXActivity and
        // TXRecordActivity are not in the tree, so the fields are the ones named here).
        apis.put("settle/valdataSettle", r -> {
            Account m = r.merchant();
            checkWithdrawal(m, Money.parse(r.need("amount"), "amount"));
            return "";
        });
        apis.put("settle/commitSettleMoney", r -> {
            Account m = r.merchant();
            BigDecimal amount = Money.parse(r.need("amount"), "amount");
            checkWithdrawal(m, amount);
            String pwd = server.decryptRsa(r.need("payPwd"), "payPwd");
            if (m.payPwd == null || !m.payPwd.equals(pwd)) {
                throw new Refusal("支付密码错误");
            }
            PlatformState.Withdrawal w = new PlatformState.Withdrawal();
            w.id = state.next("TX");
            w.kind = "settle";
            w.amount = Money.text(amount);
            w.status = "done";
            w.createTime = System.currentTimeMillis();
            m.withdrawals.add(0, w);
            state.notify(m, "提现成功", "已提现 " + w.amount + " 元至尾号 "
                    + m.settleCard.accountNo.substring(m.settleCard.accountNo.length() - 4) + " 的结算卡。");
            return w.id;
        });
        apis.put("settle/selectSettleInfo", r -> {
            Account m = r.merchant();
            int page = HomeApi.parsePage(r.opt("p"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (PlatformState.Withdrawal w : m.withdrawals) {
                if ("settle".equals(w.kind)) {
                    rows.add(withdrawal(w, m));
                }
            }
            int from = Math.min(rows.size(), (page - 1) * HomeApi.PAGE_SIZE);
            return HomeApi.page(rows.subList(from, Math.min(rows.size(), from + HomeApi.PAGE_SIZE)), rows.size(), page);
        });
        apis.put("settle/selectSettleInfoDetail", r -> {
            Account m = r.merchant();
            String id = r.need("id");
            for (PlatformState.Withdrawal w : m.withdrawals) {
                if (w.id.equals(id)) {
                    return withdrawal(w, m);
                }
            }
            throw new Refusal("提现记录不存在: " + id);
        });
        // The capital-loss insurance: offered by the operators (HomeApi's operator/offerZjx), switched by the merchant.
        apis.put("zjx/status", r -> {
            Account m = r.account().owner();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("status", m.zjxOffered);
            b.put("alert", false);
            b.put("everyTimes", m.zjxEveryTimes);
            b.put("merJzx", false);
            return b;
        });
    }

    /** Paid money not yet settled to the card (T1 orders of today), less what was withdrawn of it today. */
    static BigDecimal unsettled(Account m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : m.orders) {
            if (Order.PAID.equals(o.status) && !"1".equals(settleStatus(o))) {
                sum = sum.add(new BigDecimal(o.amount));
            }
        }
        for (PlatformState.Withdrawal w : m.withdrawals) {
            if ("settle".equals(w.kind) && w.createTime >= startOfToday()) {
                sum = sum.subtract(new BigDecimal(w.amount));
            }
        }
        return sum;
    }

    private static void checkWithdrawal(Account m, BigDecimal amount) throws Refusal {
        if (m.settleCard == null) {
            throw new Refusal("请先绑定结算卡");
        }
        if (m.payPwd == null) {
            throw new Refusal("请先设置支付密码");
        }
        if (amount.compareTo(unsettled(m)) > 0) {
            throw new Refusal("可提现金额不足，当前可提现 " + Money.text(unsettled(m)));
        }
    }

    private static Map<String, Object> withdrawal(PlatformState.Withdrawal w, Account m) {
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("id", w.id);
        x.put("amount", w.amount);
        x.put("status", w.status);
        x.put("account_no", m.settleCard == null ? "" : m.settleCard.accountNo);
        x.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(w.createTime)));
        return x;
    }

    static Account approved(Req r) throws Refusal {
        Account m = r.merchant();
        if (!"4".equals(m.merStatus)) {
            throw new Refusal("商户尚未审核通过，暂不能收款");
        }
        return m;
    }

    /** The merchant's collection code; made once, the same on every call. */
    private Object gatherCode(Req r) throws Refusal {
        Account m = approved(r);
        String source = r.need("source");
        if (("1".equals(source) || "4".equals(source)) && r.opt("sn").isEmpty()) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("selectDeviceDialog", "show");
            Refusal refusal = new Refusal("请先连接刷卡设备");
            refusal.body = b;
            throw refusal;
        }
        if (m.gatherCode == null) {
            m.gatherCode = "GC" + m.merchantNo;
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("gatherCode", m.gatherCode);
        b.put("settleMent", "0");
        b.put("pay_pwd", m.payPwd == null ? 0 : 1);
        // the host of the code's payment page (gather/gatherProcess), which is this platform
        b.put("ip", "127.0.0.1:" + server.getPort());
        b.put("msg", "");
        b.put("t0_turn_t1", "0");
        b.put("merchantName", m.merchantName);
        b.put("merchantNo", m.merchantNo);
        b.put("mobilephone", m.phone);
        // the card screens (source 1/4) show the acquiring merchant and the reader as terminal
        b.put("unionMerNo", m.merchantNo);
        b.put("terNo", r.opt("sn"));
        b.put("appCheck", "2");
        return b;
    }

    /** Refusals of a code payment carry the body CaptureWechatAliPayActivity reads (isHandle/code) too. */
    private Object scanPayment(Req r) throws Refusal {
        try {
            return collectByCode(r);
        } catch (Refusal refusal) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("isHandle", "");
            b.put("code", "");
            refusal.body = b;
            throw refusal;
        }
    }

    private Object collectByCode(Req r) throws Refusal {
        Account user = r.account();
        Account m = approved(r);
        if (!r.need("gatherCode").equals(m.gatherCode)) {
            throw new Refusal("收款码无效");
        }
        String orderId = r.need("orderId");
        for (Order o : m.orders) {
            if (o.orderNo.equals(orderId)) {
                throw new Refusal("订单号重复: " + orderId);
            }
        }
        BigDecimal amount = Money.parse(r.need("amount"), "amount");
        if (amount.compareTo(QR_MAX_AMOUNT) > 0) {
            throw new Refusal("单笔金额超限");
        }
        String code = r.need("qrCode");
        if (!code.matches("\\d{16,24}")) {
            throw new Refusal("付款码无效，请顾客刷新付款码");
        }
        String payType = r.need("payType");
        String payMethod;
        if ("wx".equals(payType)) {
            payMethod = "3";
        } else if ("zfb".equals(payType)) {
            payMethod = "2";
        } else {
            throw new Refusal("不支持的支付方式: " + payType);
        }
        Order o = openOrder(user, m, orderId, payMethod, amount, Money.text(fee(amount, QR_RATE)),
                r.opt("settleMent").isEmpty() ? "0" : r.opt("settleMent"));
        o.status = Order.PAID;
        MerchantPlatformServer.log("collected " + o.amount + " by code, order " + orderId);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("isHandle", "");
        b.put("code", "");
        return b;
    }

    /** CardActivity: an order for a card payment on the reader, open until the reader's payment closes it. */
    private Object cardOrder(Req r) throws Refusal {
        Account user = r.account();
        Account m = approved(r);
        if (!r.need("merNo").equals(m.merchantNo)) {
            throw new Refusal("商户号不符: " + r.opt("merNo"));
        }
        BigDecimal amount = Money.parse(r.need("transAmount"), "transAmount");
        if (amount.signum() <= 0) {
            throw new Refusal("金额不正确");
        }
        Order o = openOrder(user, m, state.next("MP"), "1", amount, Money.text(fee(amount, QR_RATE)), "1");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", o.amount);
        b.put("accountName", m.userName == null ? "" : m.userName);
        b.put("merchantNo", m.merchantNo);
        b.put("orderId", o.orderNo);
        b.put("czfOrderId", "");
        b.put("mobile", m.phone);
        b.put("merchantName", m.merchantName);
        return b;
    }

    /**
     * SwipeHintActivity: the card read by the reader, checked before the cardholder signs. A card
     * the merchant keeps among its credit cards is a credit card; the bank is the one stored with it.
     */
    private Object cardAuth(Req r) throws Refusal {
        Account m = approved(r);
        String cardNo = r.need("cardNo");
        Money.parse(r.need("amount"), "amount");
        Order open = null;
        for (Order o : m.orders) {
            if ("open".equals(o.status) && "1".equals(o.payMethod)) {
                open = o;
                break;
            }
        }
        if (open == null) {
            throw new Refusal("请先下单");
        }
        open.cardNo = cardNo;
        Map<String, Object> bin = new LinkedHashMap<>();
        bin.put("cardNo", cardNo);
        bin.put("cardType", "借记卡");
        bin.put("bankName", "");
        PlatformState.CreditCard c = m.creditCard(cardNo);
        if (c != null) {
            bin.put("cardType", "贷记卡");
            bin.put("bankName", c.bankName);
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("cardBin", bin);
        b.put("mustValidate", false);
        return b;
    }

    /**
     * The reader platform's consume: the open card order of its merchant, amount and card pays; the
     * terminal's serial and the reference number it reported are the payment's. (Its report carries
     * the platform's order number, not the order's: the order is found by merchant, amount and card.)
     */
    private Object cardConsumed(Req r) throws Refusal {
        String merchantNo = r.need("unionMercNum");
        String amount = Money.text(new BigDecimal(r.need("transAmt")).movePointLeft(2));
        String cardNo = r.need("cardNum");
        for (Account m : state.accountsByPhone.values()) {
            if (!merchantNo.equals(m.merchantNo)) {
                continue;
            }
            for (Order o : m.orders) {
                if ("open".equals(o.status) && "1".equals(o.payMethod) && o.amount.equals(amount)
                        && (o.cardNo.isEmpty() || o.cardNo.equals(cardNo))) {
                    o.status = Order.PAID;
                    o.cardNo = cardNo;
                    o.acqOrderNo = r.need("merchantOrderNo");
                    o.terminalNo = r.need("termSerialNo");
                    o.referenceNo = r.need("referNo");
                    MerchantPlatformServer.log("card paid " + o.amount + ", order " + o.orderNo);
                    return o.orderNo;
                }
            }
        }
        throw new Refusal("无对应的刷卡订单: " + merchantNo + " " + amount);
    }

    private Account quickMerchant(Req r) throws Refusal {
        Account m = approved(r);
        if (!r.need("gatherCode").equals(m.gatherCode)) {
            throw new Refusal("收款码无效");
        }
        return m;
    }

    /** The amount, within the limit the operator set (once quickRate found the merchant's channel). */
    private BigDecimal quickAmount(Account m, Req r) throws Refusal {
        BigDecimal amount = Money.parse(r.need("amount"), "amount");
        if (amount.signum() <= 0 || amount.compareTo(quickLimits.get(m)) > 0) {
            throw new Refusal("单笔金额须在 0.01 至 " + Money.text(quickLimits.get(m)) + " 元之间");
        }
        return amount;
    }

    private String[] quickRate(Account m, Req r) throws Refusal {
        for (String[] q : quickRates.getOrDefault(m, new ArrayList<>())) {
            if (q[0].equals(r.opt("rateValue"))) {
                return q;
            }
        }
        throw new Refusal("暂无可用通道: 费率 " + r.opt("rateValue"));
    }

    /** A quick payment with a stored credit card, open until the code texted to its phone comes back. */
    private Order quickOrder(Req r, boolean withCvv) throws Refusal {
        Account user = r.account();
        Account m = quickMerchant(r);
        String[] rate = quickRate(m, r);
        BigDecimal amount = quickAmount(m, r);
        PlatformState.CreditCard card = boundCard(m, r.need("accountNo"));
        if (withCvv) {
            checkCard(card, r);
            if (!card.phone.equals(r.need("preMobile"))) {
                throw new Refusal("预留手机号不符");
            }
            if (m.payPwd == null || !m.payPwd.equals(server.decryptRsa(r.need("payPwd"), "payPwd"))) {
                throw new Refusal("支付密码错误");
            }
        }
        Order o = openOrder(user, m, state.next("KJ"), "4", amount, Money.text(fee(amount, new BigDecimal(rate[0]))),
                "1".equals(r.opt("settlementMethod")) ? "1" : "0");
        o.cardNo = card.cardNo;
        if (withCvv) {
            PlatformState.SmsCode c = new PlatformState.SmsCode();
            c.code = state.digits(6);
            c.type = o.orderNo;
            c.sentAt = o.createTime;
            state.smsCodes.put(card.phone, c);
            MerchantPlatformServer.log("SMS to " + card.phone + " (quick pay " + o.orderNo + "): code " + c.code);
        }
        return o;
    }

    /** A new open order of the merchant, listed first; one a clerk took (user not the merchant) is the clerk's. */
    static Order openOrder(Account user, Account m, String orderNo, String payMethod, BigDecimal amount, String fee,
            String settlement) {
        Order o = new Order();
        o.orderNo = orderNo;
        o.payMethod = payMethod;
        o.amount = Money.text(amount);
        o.fee = fee;
        o.settlement = settlement;
        o.status = "open";
        o.createTime = System.currentTimeMillis();
        o.cardNo = "";
        if (user != m) {
            o.clerkId = user.userId;
        }
        m.orders.add(0, o);
        return o;
    }

    private static PlatformState.CreditCard boundCard(Account m, String cardNo) throws Refusal {
        PlatformState.CreditCard card = m.creditCard(cardNo);
        if (card == null) {
            throw new Refusal("信用卡未绑定: " + cardNo);
        }
        return card;
    }

    private static void checkCard(PlatformState.CreditCard card, Req r) throws Refusal {
        if (!r.need("expireDate").equals(card.effectiveDate)) {
            throw new Refusal("信用卡有效期不符");
        }
        if (!r.need("cvv").matches("\\d{3}")) {
            throw new Refusal("CVV2 须为3位数字");
        }
    }

    /** QuickPay2: the texted code pays the open quick order; a wrong one fails it. */
    private Object quickPay(Req r) throws Refusal {
        Account m = r.merchant();
        Order o = order(m, r.need("orderId"));
        if (!"4".equals(o.payMethod) || !"open".equals(o.status)) {
            throw new Refusal("订单" + transStatusText(o) + ": " + o.orderNo);
        }
        PlatformState.CreditCard card = boundCard(m, o.cardNo);
        checkCard(card, r);
        PlatformState.SmsCode sms = state.smsCodes.get(card.phone);
        if (sms == null || !o.orderNo.equals(sms.type) || !sms.code.equals(r.need("yzm"))) {
            o.status = "failed";
            throw new Refusal("短信验证码错误，交易失败");
        }
        state.smsCodes.remove(card.phone);
        o.status = Order.PAID;
        o.acqOrderNo = state.next("QP");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("trans_status", "SUCCESS");
        b.put("amount", o.amount);
        return b;
    }

    /**
     * The payment page of a collection code, as the customer's wallet opens it (the code's
     * content): the amount is paid to the code's merchant, against the order it names, and the
     * push service tells the app that showed the code.
     */
    private Object walletPays(Req r) throws Refusal {
        Account m = null;
        for (Account a : state.accountsByPhone.values()) {
            m = r.need("gatherCode").equals(a.gatherCode) ? a : m;
        }
        if (m == null) {
            throw new Refusal("收款码无效");
        }
        BigDecimal amount = Money.parse(r.need("amount"), "amount");
        Order o;
        if (!r.opt("orderNo").isEmpty()) {
            o = order(m, r.opt("orderNo"));
            if (!"open".equals(o.status) || new BigDecimal(o.amount).compareTo(amount) != 0) {
                throw new Refusal("订单" + transStatusText(o) + "或金额不符: " + o.orderNo);
            }
        } else {
            o = openOrder(m, m, state.next("WX"), "3", amount, "", "0");
        }
        o.payMethod = "3";
        o.amount = Money.text(amount);
        o.fee = Money.text(fee(amount, QR_RATE));
        o.settlement = "1".equals(r.opt("settleMent")) ? "1" : "0";
        o.status = Order.PAID;
        o.acqOrderNo = state.next("WX");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", o.amount);
        b.put("successCode", o.acqOrderNo);
        // to the app whose push registration the code carries
        if (!r.opt("android_registerID").isEmpty()) {
            state.pushes.add(new String[]{r.opt("android_registerID"), "您有一笔新的微信收款", MerchantPlatformServer.GSON.toJson(b)});
        }
        b.put("orderNo", o.orderNo);
        return b;
    }

    static String transStatusText(Order o) {
        return Order.PAID.equals(o.status) ? "交易成功" : "failed".equals(o.status) ? "交易失败" : "交易处理中";
    }

    private Object queryOrder(Req r) throws Refusal {
        Account m = r.merchant();
        Order o = order(m, r.need("orderNo"));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", o.amount);
        b.put("trade_status", Order.PAID.equals(o.status) ? "SUCCESS" : "FAILED");
        return b;
    }

    static Order order(Account m, String orderNo) throws Refusal {
        for (Order o : m.orders) {
            if (o.orderNo.equals(orderNo) || orderNo.equals(o.acqOrderNo)) {
                return o;
            }
        }
        throw new Refusal("订单不存在: " + orderNo);
    }

    static BigDecimal fee(BigDecimal amount, BigDecimal ratePercent) {
        BigDecimal fee = amount.multiply(ratePercent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        return fee.max(MIN_FEE);
    }

    /** T0 money is settled at once; T1 money on the day after it was paid. */
    static String settleStatus(Order o) {
        if (!Order.PAID.equals(o.status)) {
            return "0";
        }
        if ("0".equals(o.settlement)) {
            return "1";
        }
        return o.createTime < startOfToday() ? "1" : "4";
    }

    static String settleStatusText(String s) {
        switch (s) {
            case "1":
                return "结算成功";
            case "2":
                return "结算中";
            case "4":
                return "T1结算";
            default:
                return "未结算";
        }
    }

    static String payMethodText(String m) {
        switch (m) {
            case "1":
                return "刷卡";
            case "2":
                return "支付宝";
            case "3":
                return "微信";
            case "4":
                return "快捷";
            default:
                return "银联二维码";
        }
    }

    static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Orders filtered as RecordDateActivity asks (empty = any; sDate/eDate in ms), grouped by day, ten orders to a page. */
    private Object records(Req r) throws Refusal {
        Account m = r.merchant();
        List<Order> hits = new ArrayList<>();
        long from = time(r.opt("sDate"), 0);
        long to = time(r.opt("eDate"), Long.MAX_VALUE);
        for (Order o : m.orders) {
            if (!Order.PAID.equals(o.status) || o.createTime < from || o.createTime > to) {
                continue;
            }
            if (!r.opt("payMethod").isEmpty() && !r.opt("payMethod").equals(o.payMethod)) {
                continue;
            }
            if (!r.opt("settlementMethod").isEmpty() && !r.opt("settlementMethod").equals(o.settlement)) {
                continue;
            }
            if (!r.opt("settleSatatus").isEmpty() && !r.opt("settleSatatus").equals(settleStatus(o))) {
                continue;
            }
            if ("1".equals(r.opt("isZJX"))) {
                continue;
            }
            hits.add(o);
        }
        int page = HomeApi.parsePage(r.opt("p"));
        int end = Math.min(hits.size(), page * HomeApi.PAGE_SIZE);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> current = null;
        for (int i = (page - 1) * HomeApi.PAGE_SIZE; i < end; i++) {
            Order o = hits.get(i);
            String d = day.format(new Date(o.createTime));
            if (current == null || !d.equals(current.get("trans_date"))) {
                current = new LinkedHashMap<>();
                current.put("trans_date", d);
                current.put("t0Money", Money.text(daySum(hits, d, "0")));
                current.put("t1Money", Money.text(daySum(hits, d, "1")));
                current.put("listCount", new ArrayList<Map<String, Object>>());
                days.add(current);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.orderNo);
            row.put("order_no", o.orderNo);
            // RecordAdapter shows it through TimeUtil.longToString: epoch milliseconds as text
            row.put("trans_time", String.valueOf(o.createTime));
            row.put("trans_amount", o.amount);
            row.put("pay_method", o.payMethod);
            row.put("pay_method_n", payMethodText(o.payMethod));
            row.put("settlement_method", o.settlement);
            String s = settleStatus(o);
            row.put("settle_status", s);
            row.put("settle_status_n", settleStatusText(s));
            row.put("isZJX", "0");
            row.put("isDetail", "1");
            row.put("smallSign", "0");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) current.get("listCount");
            rows.add(row);
        }
        return days;
    }

    private static BigDecimal daySum(List<Order> orders, String day, String settlement) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : orders) {
            if (settlement.equals(o.settlement) && day.equals(f.format(new Date(o.createTime)))) {
                sum = sum.add(new BigDecimal(o.amount));
            }
        }
        return sum;
    }

    private static long time(String ms, long dflt) throws Refusal {
        if (ms.isEmpty()) {
            return dflt;
        }
        try {
            return Long.parseLong(ms);
        } catch (NumberFormatException e) {
            throw new Refusal("日期格式不正确: " + ms);
        }
    }

    private Object recordDetail(Req r) throws Refusal {
        Account m = r.merchant();
        Order o = order(m, r.need("orderNo"));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", m.orders.size() - m.orders.indexOf(o));
        b.put("order_no", o.orderNo);
        b.put("trans_time", o.createTime);
        b.put("trans_amount", Double.parseDouble(o.amount));
        b.put("pay_method", o.payMethod);
        b.put("pay_method_n", payMethodText(o.payMethod));
        b.put("settlement_method", o.settlement);
        String s = settleStatus(o);
        b.put("settle_status", Integer.parseInt(s));
        b.put("settle_status_n", settleStatusText(s));
        b.put("trans_status_n", transStatusText(o));
        b.put("merchant_fee", Double.parseDouble(o.fee));
        b.put("actual_fee", Double.parseDouble(o.fee));
        b.put("merchant_name", m.merchantName);
        b.put("merchant_no", m.merchantNo);
        b.put("account_no", o.cardNo);
        PlatformState.CreditCard card = m.creditCard(o.cardNo);
        b.put("bank_name", card != null ? card.bankName : o.cardNo.isEmpty() ? "" : WalletApi.BANK_NAME);
        b.put("device_sn", o.terminalNo);
        b.put("acq_terminal_no", o.terminalNo);
        b.put("acq_reference_no", o.referenceNo);
        b.put("acq_order_no", o.acqOrderNo == null ? o.orderNo : o.acqOrderNo);
        b.put("trans_type", "0");
        b.put("trans_type_n", "消费");
        b.put("isZJX", "0");
        return b;
    }

    /** ClerkActivity: the orders the logged-in clerk (or the merchant, all of them) took. */
    private Object clerkRecords(Req r) throws Refusal {
        Account user = r.account();
        Account m = r.merchant();
        List<Order> hits = new ArrayList<>();
        for (Order o : m.orders) {
            if (Order.PAID.equals(o.status) && (user == m || user.userId.equals(o.clerkId))) {
                hits.add(o);
            }
        }
        int page = HomeApi.parsePage(r.opt("p"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        List<Map<String, Object>> days = new ArrayList<>();
        Map<String, Object> current = null;
        for (int i = (page - 1) * HomeApi.PAGE_SIZE; i < Math.min(hits.size(), page * HomeApi.PAGE_SIZE); i++) {
            Order o = hits.get(i);
            String d = day.format(new Date(o.createTime));
            if (current == null || !d.equals(current.get("trans_date"))) {
                current = new LinkedHashMap<>();
                current.put("trans_date", d);
                BigDecimal sum = BigDecimal.ZERO;
                for (Order x : hits) {
                    if (d.equals(day.format(new Date(x.createTime)))) {
                        sum = sum.add(new BigDecimal(x.amount));
                    }
                }
                current.put("money", Money.text(sum));
                current.put("listCount", new ArrayList<Map<String, Object>>());
                days.add(current);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("trans_date", d);
            row.put("trans_time", time.format(new Date(o.createTime)));
            row.put("trans_amount", o.amount);
            row.put("pay_method", o.payMethod);
            row.put("pay_method_n", payMethodText(o.payMethod));
            row.put("nonce_str", o.orderNo);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) current.get("listCount");
            rows.add(row);
        }
        return days;
    }
}
