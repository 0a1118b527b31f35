/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): clerks, the merchant's
 * credit cards, the settlement card, the profit wallet and its withdrawals, recharge coupons.
 * All answered from what the app stored here before. The platform's bank directory can't be had:
 * a card number is checked by its Luhn digit, and a branch is the one of the city the user names.
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.CreditCard;
import backend.PlatformState.Order;
import backend.PlatformState.SettleCard;
import backend.PlatformState.Withdrawal;

class WalletApi {
    private final MerchantPlatformServer server;
    private final PlatformState state;
    private final AccountApi accounts;

    WalletApi(MerchantPlatformServer server) {
        this.server = server;
        this.state = server.state;
        this.accounts = new AccountApi(server);
    }

    void register(Map<String, Api> apis) {
        apis.put("store/getStorAllInfo", this::clerks);
        apis.put("store/insertInfo", this::addClerk);
        apis.put("store/updateInfo", this::updateClerk);
        apis.put("store/delInfo", this::deleteClerk);

        apis.put("creditCard/getAllCreditCard", r -> cards(r.merchant()));
        apis.put("creditCard/getMerCreditCard", r -> cards(r.merchant()));
        apis.put("creditCard/addCreditCard", this::addCard);
        apis.put("creditCard/deleteCreditCard", r -> {
            Account m = r.merchant();
            m.creditCards.remove(card(m, r.need("accountNo")));
            return "";
        });
        apis.put("creditCard/updateCreditCard", this::updateCard);
        apis.put("creditCard/removeCreditWarn", r -> {
            card(r.merchant(), r.need("accountNo")).warn = false;
            return "";
        });
        apis.put("creditCard/getWarnCreditCard", r -> {
            for (CreditCard c : r.account().owner().creditCards) {
                if (c.warn) {
                    return true;
                }
            }
            return false;
        });

        apis.put("merchant/checkSettleAccountNo", r -> {
            r.account();
            return bankOf(r.need("settleAccountNo"));
        });
        apis.put("merchant/getBankAndCnap", this::branches);
        apis.put("card/showSettlementAccount", r -> {
            SettleCard c = r.merchant().settleCard;
            if (c == null) {
                throw new Refusal("尚未绑定结算卡");
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("account_no", c.accountNo);
            b.put("name", c.accountName);
            b.put("id_card_no", c.idCardNo);
            return b;
        });
        apis.put("card/updateSettlementAccount", this::updateSettleCard);
        apis.put("merchant/merAccInfo", r -> {
            Account m = r.account().owner();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("itemPrayer", settleItems(m.settleCard));
            b.put("status", m.merStatus);
            return b;
        });

        // WalletActivity (like ShopFragment's 未结算) reads serviceNum of the shop index as the
        // unsettled money that may be withdrawn; HomeApi's answer is kept and serviceNum set so.
        Api index = apis.get("store/queryIndexInfo");
        apis.put("store/queryIndexInfo", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) index.call(r);
            b.put("serviceNum", Money.text(TradeApi.unsettled(r.account().owner())));
            return b;
        });

        // 提现记录 of the wallet (TXRecordActivity): rows in the shape of the app's TXInfo, read by
        // TXRecordAdapter (flag 0) with create_time in epoch millis. Registered after TradeApi's
        // entry of the same path, whose rows (amount/status/date text) the app can't read, so this one answers.
        apis.put("settle/selectSettleInfo", r -> {
            Account m = r.merchant();
            int page = HomeApi.parsePage(r.opt("p"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Withdrawal w : m.withdrawals) {
                if ("settle".equals(w.kind)) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("settle_order", rows.size() + 1);
                    x.put("create_time", String.valueOf(w.createTime));
                    x.put("settle_amount", w.amount);
                    x.put("settle_status", "done".equals(w.status) ? "1" : "failed".equals(w.status) ? "3" : "2");
                    x.put("correction", "");
                    x.put("status", w.status);
                    rows.add(x);
                }
            }
            int from = Math.min(rows.size(), (page - 1) * HomeApi.PAGE_SIZE);
            return HomeApi.page(rows.subList(from, Math.min(rows.size(), from + HomeApi.PAGE_SIZE)), rows.size(), page);
        });

        // Profit is credited by the platform's operators (operator/creditProfit: mobile, amount, source,
        // optionally desc and the merchant's order it was earned on).
        apis.put("operator/creditProfit", this::creditProfit);
        apis.put("cloudPay/cloudPayProfitNew", r -> {
            Account m = r.account().owner();
            List<Map<String, Object>> latest = new ArrayList<>();
            for (Profit p : profits(m)) {
                if (latest.size() < HomeApi.PAGE_SIZE) {
                    latest.add(profitRow(p));
                }
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("balance", Money.text(profitBalance(m)));
            b.put("MerchantProfit", latest);
            return b;
        });
        apis.put("cloudPay/cloudPayProfitDetailNew", this::profitDetail);
        // WithMoneyActivity: the card a profit withdrawal goes to, its limits and its fee
        // (TXRateInfo, rateType 1 = a fixed fee per withdrawal).
        apis.put("cloudPay/happySendWithdrawals", r -> {
            SettleCard c = r.merchant().settleCard;
            if (c == null) {
                throw new Refusal("请先绑定结算卡");
            }
            Map<String, Object> rate = new LinkedHashMap<>();
            rate.put("rateType", "1");
            rate.put("singleNumAmount", PROFIT_FEE);
            rate.put("singleMinAmount", PROFIT_MIN);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("bankName", c.branchName);
            b.put("bankNo", c.accountNo);
            b.put("singleMinAmount", PROFIT_MIN);
            b.put("singleCountAmount", PROFIT_MAX);
            b.put("serviceRate", rate);
            return b;
        });
        apis.put("cloudPay/cloudCash", this::withdrawProfit);

        // Coupon packages are put on offer by the platform's operators (operator/couponPackage):
        // points packages (积分券, no couponCode) for RechargeActivity, encouragement-gold packages
        // (couponCode 6, 鼓励金) for SuperRebateActivity. Each has a stock; an order takes one.
        apis.put("operator/couponPackage", this::addPackage);
        apis.put("rechargeReturn/rechargeCount", r -> {
            int points = 0;
            for (Coupon c : coupons(r.account().owner())) {
                points += c.usable() ? c.points - c.used : 0;
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("money", points);
            return b;
        });
        apis.put("rechargeReturn/rechargeCouponList", r -> {
            r.account();
            List<Map<String, Object>> out = new ArrayList<>();
            for (CouponPackage p : packages) {
                if (p.code.equals(r.opt("couponCode"))) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("id", p.id);
                    x.put("activetiy_code", p.code);
                    x.put("coupon_name", p.name);
                    x.put("coupon_amount", Money.text(p.amount));
                    x.put("count_recharge", String.valueOf(p.points));
                    x.put("gift_recharge", String.valueOf(p.gift));
                    x.put("effective_days", String.valueOf(p.days));
                    x.put("coupon_sellout", p.sold < p.stock ? "1" : "0");
                    x.put("coupon_explain", p.explain);
                    out.add(x);
                }
            }
            return out;
        });
        apis.put("coupon/checkCouponNum", r -> {
            r.merchant();
            available(r.need("activityEntityId"));
            return "";
        });
        // DeviceDialog's sign-in of a reader before it takes a card (work_url, sent without a
        // token): a fresh work key for the reader's serial.
        apis.putIfAbsent("mer/workKey", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("deviceSn", r.need("deviceSn"));
            b.put("workKey", state.hex(32));
            return b;
        });
        // the order a package is paid against, by a card on the reader that follows: points
        // (RechargeOrderActivity) and encouragement gold (RechargeOrderActivity2, through the mall's
        // order, which TabsApi hands on when it names the package)
        apis.put("mer/czfOrderShow", r -> packageOrder(r, "sn"));
        apis.put("mer/shopOrderShow", r -> packageOrder(r, "terminalSn"));
        // the consume that pays a package's order gives the merchant the package, and the order, the
        // platform's sale, leaves the merchant's collections
        Api consumed = apis.get("mpos/consumeNotify");
        apis.put("mpos/consumeNotify", r -> {
            Object no = consumed.call(r);
            for (Account m : state.accountsByPhone.values()) {
                for (Order o : new ArrayList<>(m.orders)) {
                    Object[] bought = o.orderNo.equals(no) ? packageOrders.remove(o) : null;
                    if (bought != null) {
                        m.orders.remove(o);
                        credit(m, (CouponPackage) bought[0], (String) bought[1]);
                    }
                }
            }
            return no;
        });
        // the encouragement gold of the packages bought adds to what campaigns give
        Api bonus = apis.get("coupon/bonusCount");
        apis.put("coupon/bonusCount", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) bonus.call(r);
            BigDecimal bought = gold.getOrDefault(r.account().owner(), BigDecimal.ZERO);
            b.put("money", new BigDecimal(String.valueOf(b.get("money"))).add(bought).doubleValue());
            return b;
        });
        // 购买记录: the coupons bought, newest first, those still usable apart from the used up or expired
        apis.put("rechargeReturn/getCoupons", r -> {
            List<Coupon> all = coupons(r.merchant());
            int page = HomeApi.parsePage(r.opt("page"));
            List<Map<String, Object>> usable = new ArrayList<>(), done = new ArrayList<>();
            for (Coupon c : slice(all, page)) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("couponNo", c.no);
                x.put("couponName", c.name);
                x.put("faceValue", c.points);
                x.put("usedCount", c.used);
                x.put("balance", c.points - c.used);
                x.put("startTime", time(c.start));
                x.put("endTime", time(c.end));
                (c.usable() ? usable : done).add(x);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("avaiCoupons", usable);
            b.put("disCoupons", done);
            b.put("total_page", (all.size() + HomeApi.PAGE_SIZE - 1) / HomeApi.PAGE_SIZE);
            return b;
        });
        // 抵扣记录: the fees paid with points, newest first
        apis.put("rechargeReturn/getUsedCoupons", r -> {
            Account m = r.merchant();
            List<CouponUse> all = couponUses(m);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (CouponUse u : slice(all, HomeApi.parsePage(r.opt("page")))) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("tid", u.orderNo);
                x.put("orderNo", u.orderNo);
                x.put("merchantNo", m.merchantNo);
                x.put("couponNo", u.couponNos.get(0));
                x.put("couponNos", String.join(",", u.couponNos));
                x.put("verificationFee", String.valueOf(u.points));
                x.put("createTime", time(u.time));
                x.put("couponStatus", "1");
                rows.add(x);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("coupons", rows);
            b.put("total_page", (all.size() + HomeApi.PAGE_SIZE - 1) / HomeApi.PAGE_SIZE);
            return b;
        });
        // a code payment's fee is paid with the merchant's points coupons (100 points a yuan), oldest first
        Api codePayment = apis.get("gather/salePosPayment");
        apis.put("gather/salePosPayment", r -> {
            Object b = codePayment.call(r);
            Account m = r.merchant();
            payFee(m, TradeApi.order(m, r.need("orderId")));
            return b;
        });
    }

    /** A points coupon a merchant bought: 100 points pay a yuan of fees until it runs out or expires. */
    static class Coupon {
        String no;
        String name;
        int points;
        int used;
        long start;
        long end;

        boolean usable() {
            return used < points && end >= System.currentTimeMillis();
        }
    }

    /** A fee paid with points: the order, the coupons the points came from, how many. */
    static class CouponUse {
        String orderNo;
        final List<String> couponNos = new ArrayList<>();
        int points;
        long time;
    }

    private final Map<Account, List<Coupon>> coupons = new HashMap<>();
    private final Map<Account, List<CouponUse>> couponUses = new HashMap<>();

    private List<Coupon> coupons(Account m) {
        return coupons.computeIfAbsent(m, k -> new ArrayList<>());
    }

    private List<CouponUse> couponUses(Account m) {
        return couponUses.computeIfAbsent(m, k -> new ArrayList<>());
    }

    private void payFee(Account m, Order o) {
        CouponUse u = new CouponUse();
        int due = new BigDecimal(o.fee).movePointRight(2).intValue();
        List<Coupon> all = coupons(m);
        for (int i = all.size() - 1; i >= 0 && u.points < due; i--) {
            Coupon c = all.get(i);
            if (c.usable()) {
                int take = Math.min(due - u.points, c.points - c.used);
                c.used += take;
                u.points += take;
                u.couponNos.add(c.no);
            }
        }
        if (u.points > 0) {
            u.orderNo = o.orderNo;
            u.time = System.currentTimeMillis();
            couponUses(m).add(0, u);
        }
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * HomeApi.PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + HomeApi.PAGE_SIZE));
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static class CouponPackage {
        int id;
        String code;
        String name;
        BigDecimal amount;
        int points;
        int gift;
        int days;
        int stock;
        int sold;
        String explain;
    }

    private final List<CouponPackage> packages = new ArrayList<>();

    private Object addPackage(Req r) throws Refusal {
        CouponPackage p = new CouponPackage();
        p.id = packages.size() + 1;
        p.code = r.opt("couponCode");
        p.name = r.need("name");
        p.amount = Money.parse(r.need("amount"), "amount");
        p.points = count(r, "countRecharge");
        p.gift = count(r, "giftRecharge");
        p.days = count(r, "effectiveDays");
        p.stock = count(r, "stock");
        p.explain = r.opt("explain");
        packages.add(p);
        return p.id;
    }

    private static int count(Req r, String name) throws Refusal {
        String v = r.opt(name).isEmpty() ? "0" : r.opt(name);
        if (!v.matches("\\d{1,6}")) {
            throw new Refusal("参数 " + name + " 错误: " + v);
        }
        return Integer.parseInt(v);
    }

    /** The package an order is for, while some of its stock is left. */
    private CouponPackage available(String id) throws Refusal {
        for (CouponPackage p : packages) {
            if (String.valueOf(p.id).equals(id)) {
                if (p.sold >= p.stock) {
                    throw new Refusal("该券已售罄");
                }
                return p;
            }
        }
        throw new Refusal("活动不存在: " + id);
    }

    /** the open orders of packages: the package and the order's czfOrderId */
    private final Map<Order, Object[]> packageOrders = new HashMap<>();
    /** the encouragement gold bought (yuan) */
    private final Map<Account, BigDecimal> gold = new HashMap<>();

    /** A package's order: an open card order, paid by the consume of the swipe (mpos/consumeNotify). */
    private Object packageOrder(Req r, String sn) throws Refusal {
        Account m = r.merchant();
        CouponPackage p = available(r.need("activityEntityId"));
        if (Money.parse(r.need("amount"), "amount").compareTo(p.amount) != 0) {
            throw new Refusal("订单金额与券面值不符");
        }
        r.need(sn);
        p.sold++;
        Order o = TradeApi.openOrder(m, m, state.next("SO"), "1", p.amount, "0.00", "1");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("amount", o.amount);
        b.put("accountName", m.settleCard == null ? m.merchantName : m.settleCard.accountName);
        b.put("merchantNo", m.merchantNo);
        b.put("merchantName", m.merchantName);
        b.put("orderId", o.orderNo);
        b.put("czfOrderId", state.next("CZF"));
        b.put("mobile", m.phone);
        packageOrders.put(o, new Object[]{p, b.get("czfOrderId")});
        return b;
    }

    /** A paid package: a points package gives its points coupon, a gold package its face value in gold. */
    private void credit(Account m, CouponPackage p, String czfOrderId) {
        if (!p.code.isEmpty()) {
            gold.put(m, gold.getOrDefault(m, BigDecimal.ZERO).add(p.amount));
        } else {
            Coupon c = new Coupon();
            c.no = czfOrderId;
            c.name = p.name;
            c.points = p.points + p.gift;
            c.start = System.currentTimeMillis();
            c.end = c.start + p.days * 24L * 3600 * 1000;
            coupons(m).add(0, c);
        }
    }

    /** Encouragement gold of campaigns: none runs here (the packages bought add theirs, see coupon/bonusCount). */
    static double bonusBalance(Account m) {
        return 0;
    }

    // ------------------------------------------------------------------ clerks

    private Object clerks(Req r) throws Refusal {
        Account m = r.merchant();
        owner(r, m);
        List<Map<String, Object>> content = new ArrayList<>();
        for (Account c : m.clerks) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("user_id", c.userId);
            x.put("user_name", c.userName);
            x.put("mobilephone", c.phone);
            content.add(x);
        }
        return HomeApi.page(content, content.size(), 1);
    }

    private static void owner(Req r, Account m) throws Refusal {
        if (r.account() != m) {
            throw new Refusal("店员无权管理店员");
        }
    }

    private Object addClerk(Req r) throws Refusal {
        Account m = r.merchant();
        owner(r, m);
        if (!m.phone.equals(r.need("mobile"))) {
            throw new Refusal("手机号与登录账号不符");
        }
        String phone = r.need("newMobile");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        if (state.accountsByPhone.containsKey(phone)) {
            throw new Refusal("该手机号已注册");
        }
        String name = r.need("storeName");
        accounts.useSmsCode(phone, r.need("code"), null);
        Account c = new Account();
        c.userId = state.next("U");
        c.phone = phone;
        c.userName = name;
        c.password = clerkPassword(r);
        c.manage = "2";
        c.ownerAccount = m;
        c.createTime = System.currentTimeMillis();
        c.updatePwdTime = c.createTime;
        m.clerks.add(c);
        state.accountsByPhone.put(phone, c);
        state.notify(m, "店员已添加", "店员 " + name + "（" + phone + "）可用其手机号登录。");
        return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", "添加成功"));
    }

    private String clerkPassword(Req r) throws Refusal {
        String pwd = server.decryptRsa(r.need("pwd"), "pwd");
        if (pwd.length() < 4 || pwd.length() > 20) {
            throw new Refusal("请输入4到20位密码");
        }
        return pwd;
    }

    private Object updateClerk(Req r) throws Refusal {
        Account m = r.merchant();
        owner(r, m);
        Account c = clerkByPhone(m, r.need("mobile"));
        accounts.useSmsCode(c.phone, r.need("code"), null);
        c.password = clerkPassword(r);
        c.updatePwdTime = System.currentTimeMillis();
        return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", "修改成功"));
    }

    private Object deleteClerk(Req r) throws Refusal {
        Account m = r.merchant();
        owner(r, m);
        String id = r.need("userId");
        for (Iterator<Account> it = m.clerks.iterator(); it.hasNext(); ) {
            Account c = it.next();
            if (c.userId.equals(id)) {
                it.remove();
                state.accountsByPhone.remove(c.phone);
                state.accountsByToken.values().removeIf(a -> a == c);
                return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", "删除成功"));
            }
        }
        throw new Refusal("店员不存在: " + id);
    }

    private static Account clerkByPhone(Account m, String phone) throws Refusal {
        for (Account c : m.clerks) {
            if (c.phone.equals(phone)) {
                return c;
            }
        }
        throw new Refusal("店员不存在: " + phone);
    }

    // ------------------------------------------------------------------ credit cards

    private static List<Map<String, Object>> cards(Account m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (CreditCard c : m.creditCards) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("id", m.creditCards.indexOf(c) + 1);
            x.put("merchant_no", m.merchantNo);
            x.put("bank_name", c.bankName);
            x.put("account_no", c.cardNo);
            x.put("mobile", c.phone);
            x.put("effective_date", c.effectiveDate);
            x.put("repayment_date", c.repayDay);
            x.put("warn_day", c.warnDay);
            x.put("warn_switch", c.warn ? "1" : "0");
            x.put("warn_status", c.warn);
            x.put("account_name", c.name);
            out.add(x);
        }
        return out;
    }

    private static CreditCard card(Account m, String accountNo) throws Refusal {
        CreditCard c = m.creditCard(accountNo);
        if (c == null) {
            throw new Refusal("信用卡不存在: " + accountNo);
        }
        return c;
    }

    private Object addCard(Req r) throws Refusal {
        Account m = r.merchant();
        String no = r.need("accountNo");
        luhn(no);
        if (m.creditCard(no) != null) {
            throw new Refusal("该卡已绑定");
        }
        CreditCard c = new CreditCard();
        c.cardNo = no;
        c.bankName = bankOf(no);
        c.phone = r.need("mobile");
        c.name = r.opt("accountName");
        c.effectiveDate = r.opt("effectiveDate");
        c.repayDay = "";
        c.warnDay = "";
        m.creditCards.add(c);
        return "";
    }

    private Object updateCard(Req r) throws Refusal {
        CreditCard c = card(r.merchant(), r.need("accountNo"));
        String sw = r.need("warnSwitch");
        if (!"0".equals(sw) && !"1".equals(sw)) {
            throw new Refusal("参数 warnSwitch 错误");
        }
        c.warn = "1".equals(sw);
        c.repayDay = r.need("repaymentDate");
        c.warnDay = r.need("warnDay");
        return "";
    }

    // ------------------------------------------------------------------ settlement card

    static void luhn(String no) throws Refusal {
        if (!no.matches("\\d{12,19}")) {
            throw new Refusal("银行卡号格式不正确");
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        if (sum % 10 != 0) {
            throw new Refusal("银行卡号校验失败");
        }
    }

    /** Without the bank directory a card's bank has a plain name (the app adds the card's last digits). */
    static final String BANK_NAME = "银行卡";

    static String bankOf(String no) throws Refusal {
        luhn(no);
        return BANK_NAME;
    }

    private Object branches(Req r) throws Refusal {
        r.account();
        String city = r.need("cityName");
        String no = r.need("account_no");
        luhn(no);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("bank_name", city + "营业部");
        // The twelve digits are only the hash of the city and the card's first six digits,
        // zero-padded: the same pair always gets the same code, but it is no real branch's CNAPS
        // number as a bank directory would give. The hash is below 2^31, so the modulo never cuts
        // it.
        b.put("cnaps_no", String.format("%012d", Math.abs((long) (city + no.substring(0, 6)).hashCode()) % 1000000000000L));
        List<Object> list = new ArrayList<>();
        list.add(b);
        return list;
    }

    private Object updateSettleCard(Req r) throws Refusal {
        Account m = r.merchant();
        Req inner = new Req(r.path, state);
        inner.params.put("flag", r.opt("flag"));
        inner.params.put("mobile", r.need("cardNo"));
        String cardNo = accounts.mobile(inner);
        inner.params.put("mobile", r.need("bankMobilePhone"));
        String phone = accounts.mobile(inner);
        luhn(cardNo);
        accounts.useSmsCode(phone, r.need("verifyCode"), r.need("type"));
        String idNo = r.need("idCred");
        if (!idNo.matches("\\d{17}[\\dX]")) {
            throw new Refusal("身份证号格式不正确");
        }
        SettleCard c = new SettleCard();
        c.accountNo = cardNo;
        c.accountName = r.need("name");
        c.idCardNo = idNo;
        c.branchName = r.need("bankName");
        c.cnaps = r.need("cnapsNo");
        c.area = r.opt("zhAddress");
        c.phone = phone;
        m.settleCard = c;
        state.notify(m, "结算卡已变更", "结算卡已变更为尾号 " + cardNo.substring(cardNo.length() - 4) + " 的银行卡。");
        return "";
    }

    /** ServerSettleActivity's items by mri_id: 1 account type, 2 name, 3 card, 42 bank phone, 15 area, 4 branch. */
    private static List<Map<String, Object>> settleItems(SettleCard c) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (c == null) {
            return out;
        }
        out.add(item("1", "账户类型", "对私"));
        out.add(item("2", "开户名", c.accountName));
        out.add(item("3", "结算卡号", c.accountNo));
        out.add(item("42", "预留手机号", c.phone));
        out.add(item("15", "开户地区", c.area));
        out.add(item("4", "开户支行", c.branchName));
        return out;
    }

    private static Map<String, Object> item(String id, String name, String content) {
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("mri_id", id);
        x.put("item_name", name);
        x.put("content", content == null ? "" : content);
        x.put("status", "1");
        return x;
    }

    // ------------------------------------------------------------------ profit wallet

    /** The platform's settings for profit withdrawals (yuan). */
    static final BigDecimal PROFIT_FEE = new BigDecimal("2.00");
    static final BigDecimal PROFIT_MIN = new BigDecimal("10.00");
    static final BigDecimal PROFIT_MAX = new BigDecimal("50000.00");

    /** One profit credited to a merchant. */
    static class Profit {
        int id;
        BigDecimal amount;
        String source;
        String desc;
        String orderNo;
        long createTime;
    }

    private final Map<Account, List<Profit>> profits = new HashMap<>();

    /** The merchant's profits, newest first. */
    private List<Profit> profits(Account m) {
        return profits.computeIfAbsent(m, k -> new ArrayList<>());
    }

    private Object creditProfit(Req r) throws Refusal {
        Account m = state.byPhone(r.need("mobile")).owner();
        if (m.merchantNo == null) {
            throw new Refusal("商户不存在或未入网: " + r.opt("mobile"));
        }
        Profit p = new Profit();
        p.id = profits(m).size() + 1;
        p.amount = Money.parse(r.need("amount"), "amount");
        p.source = r.need("source");
        p.desc = r.opt("desc");
        p.orderNo = r.opt("orderNo").isEmpty() ? "" : TradeApi.order(m, r.opt("orderNo")).orderNo;
        p.createTime = System.currentTimeMillis();
        profits(m).add(0, p);
        return p.id;
    }

    private static Map<String, Object> profitRow(Profit p) {
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("id", p.id);
        x.put("merchant_profit", p.amount.doubleValue());
        x.put("order_no", p.orderNo);
        x.put("create_time", time(p.createTime));
        x.put("profit_source", p.source);
        x.put("profit_desc", p.desc);
        return x;
    }

    /** What was credited, less the withdrawals that went out of it. */
    BigDecimal profitBalance(Account m) {
        BigDecimal balance = BigDecimal.ZERO;
        for (Profit p : profits(m)) {
            balance = balance.add(p.amount);
        }
        for (Withdrawal w : m.withdrawals) {
            if ("profit".equals(w.kind) && !"failed".equals(w.status)) {
                balance = balance.subtract(new BigDecimal(w.amount));
            }
        }
        return balance;
    }

    private Object withdrawProfit(Req r) throws Refusal {
        Account m = r.merchant();
        BigDecimal amount = Money.parse(r.need("settleAmount"), "settleAmount");
        if (m.settleCard == null) {
            throw new Refusal("请先绑定结算卡");
        }
        if (amount.compareTo(profitBalance(m)) > 0) {
            throw new Refusal("可提现余额不足，当前余额 " + Money.text(profitBalance(m)));
        }
        Withdrawal w = new Withdrawal();
        w.id = state.next("TX");
        w.kind = "profit";
        w.amount = Money.text(amount);
        w.status = "done";
        w.createTime = System.currentTimeMillis();
        m.withdrawals.add(0, w);
        return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", "提现成功"));
    }

    private Object profitDetail(Req r) throws Refusal {
        Account m = r.merchant();
        String type = r.need("operType");
        int page = HomeApi.parsePage(r.opt("pageNum"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("OUT".equals(type)) {
            // rows of the app's MerchantOutProfit: the fixed fee comes off the amount on the way to the card
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Withdrawal w : m.withdrawals) {
                if (!"profit".equals(w.kind)) {
                    continue;
                }
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("settle_order", w.id);
                x.put("create_time", f.format(new Date(w.createTime)));
                x.put("profit_source", "提现");
                x.put("amount", Double.parseDouble(w.amount));
                x.put("out_amount", new BigDecimal(w.amount).subtract(PROFIT_FEE).doubleValue());
                x.put("fee_amount", PROFIT_FEE.doubleValue());
                x.put("settle_status", "failed".equals(w.status) ? "F" : "S");
                x.put("settle_account_no", m.settleCard == null ? "" : m.settleCard.accountNo);
                rows.add(x);
            }
        } else if ("IN".equals(type)) {
            for (Profit p : profits(m)) {
                rows.add(profitRow(p));
            }
        } else {
            throw new Refusal("参数 operType 错误: " + type);
        }
        int from = (page - 1) * HomeApi.PAGE_SIZE;
        List<Map<String, Object>> pageRows = from >= rows.size() ? new ArrayList<>()
                : rows.subList(from, Math.min(rows.size(), from + HomeApi.PAGE_SIZE));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("MerchantProfit", pageRows);
        b.put("nextPage", from + HomeApi.PAGE_SIZE < rows.size() ? page + 1 : 0);
        return b;
    }
}
