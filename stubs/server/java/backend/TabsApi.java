/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): what the home screen's
 * other tabs ask for. What the platform's operators set up is entered through operator/* calls
 * (as an operator's back office would): super-push enrolment and who recommended whom, the mall's
 * shops and goods, the VIP points account of a merchant, the navigation menu of a team. Login
 * tells the app of a merchant's super-push / VIP enrolment (the flags LoginActivity stores), so
 * the login handler of AccountApi is wrapped here to add them.
 * Super push: merchants a merchant recommended (levels 1-3: recommended directly, by one of them,
 * ...) are listed; their paid orders earn it PUSH_RATE percent, which it can withdraw to its
 * settlement card. The mall's sale gets an order and a bill number (mer/shopOrderShow, mer/billNo,
 * unless another part serves them; a coupon package's order is WalletApi's). The VIP points site (VIPFragment's vipScore host, reached
 * through the host map) shows the member page when the page's signature matches the merchant's key;
 * its mini-program link asks mini/getMiniParam for the mini-program the operators set up.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Reply;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.Order;
import backend.PlatformState.Withdrawal;

class TabsApi {
    /** what a recommender earns on its recommended merchants' paid orders, percent */
    static final BigDecimal PUSH_RATE = new BigDecimal("0.05");

    private final MerchantPlatformServer server;
    private final PlatformState state;
    private final Set<Account> superPush = new LinkedHashSet<>();
    /** recommended merchant -> the merchant who recommended it */
    private final Map<Account, Account> recommender = new HashMap<>();
    private final List<Map<String, Object>> shops = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> goods = new HashMap<>();
    /** merchant -> {businessNo, vipScoreKey} */
    private final Map<Account, String[]> vip = new HashMap<>();
    /** miniType -> {ghId, page path} of the WeChat mini-programs, from operator/miniProgram */
    private final Map<String, String[]> miniPrograms = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> menus = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();

    TabsApi(MerchantPlatformServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        Api login = apis.get("mer/user/merLoginMbsCheckCode");
        apis.put("mer/user/merLoginMbsCheckCode", r -> enrolments(login.call(r)));

        apis.put("operator/superPushEnrol", r -> {
            superPush.add(state.byPhone(r.need("mobile")).owner());
            return "";
        });
        apis.put("operator/superPushRecommend", r -> {
            Account by = state.byPhone(r.need("recommender")), m = state.byPhone(r.need("mobile"));
            if (m == by || recommender.containsKey(m)) {
                throw new Refusal("该商户已有推荐人");
            }
            recommender.put(m, by);
            return "";
        });
        apis.put("superPushClient/superPushProfit", r -> {
            Account m = pusher(r);
            BigDecimal today = BigDecimal.ZERO;
            long dayStart = startOfDay();
            for (Object[] p : profits(m, 0)) {
                if (((Order) p[0]).createTime >= dayStart) {
                    today = today.add((BigDecimal) p[2]);
                }
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("totalProfit", Money.text(earned(m)));
            b.put("todayProfit", Money.text(today));
            b.put("totalMerchantNum", String.valueOf(recommended(m, 0).size()));
            b.put("balance", Money.text(balance(m)));
            return b;
        });
        apis.put("superPushClient/superPushProfitDetail", r -> {
            Account m = pusher(r);
            int page = HomeApi.parsePage(r.opt("pageNum"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object[] p : profits(m, level(r.opt("level")))) {
                Order o = (Order) p[0];
                Account from = (Account) p[1];
                if (!r.opt("mobile").isEmpty() && !from.phone.equals(r.opt("mobile")) || !inDays(o.createTime, r.opt("beginTime"), r.opt("endTime"))) {
                    continue;
                }
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("transDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime)));
                x.put("mobile", from.phone);
                x.put("profit", Money.text((BigDecimal) p[2]));
                x.put("transAmount", o.amount);
                x.put("isProfit", "1");
                x.put("shareStatus", "1");
                rows.add(x);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("balance", Money.text(balance(m)));
            b.put("nextPage", page * HomeApi.PAGE_SIZE < rows.size() ? "1" : "0");
            b.put("data", slice(rows, page));
            return b;
        });
        apis.put("superPushClient/merList", r -> {
            Account m = pusher(r);
            int page = HomeApi.parsePage(r.opt("pageNum"));
            List<Map<String, Object>> created = new ArrayList<>(), checkIn = new ArrayList<>();
            for (Account a : recommended(m, level(r.opt("level")))) {
                boolean approved = "4".equals(a.merStatus);
                if (!r.opt("mobilephone").isEmpty() && !a.phone.equals(r.opt("mobilephone"))
                        || !inDays(a.createTime, r.opt("timeBegin"), r.opt("timeEnd"))
                        || !r.opt("merStatus").isEmpty() && !r.opt("merStatus").equals(approved ? "CREATE" : "CHECK_IN")) {
                    continue;
                }
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("merStatus", approved ? "CREATE" : "CHECK_IN");
                x.put("merchantName", a.merchantName == null ? "" : a.merchantName);
                x.put("phone", a.phone.substring(0, 3) + "****" + a.phone.substring(7));
                x.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.createTime)));
                (approved ? created : checkIn).add(x);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tatalPages", (Math.max(created.size(), checkIn.size()) + HomeApi.PAGE_SIZE - 1) / HomeApi.PAGE_SIZE);
            data.put("createlist", slice(created, page));
            data.put("checkInList", slice(checkIn, page));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("data", data);
            return b;
        });
        apis.put("superPushClient/happySendWithdrawals", r -> {
            Account m = pusher(r);
            if (m.settleCard == null) {
                throw new Refusal("请先绑定结算卡");
            }
            Map<String, Object> rate = new LinkedHashMap<>();
            rate.put("rateType", "1");
            rate.put("singleNumAmount", WalletApi.PROFIT_FEE);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("bankNo", m.settleCard.accountNo);
            b.put("bankName", m.settleCard.branchName);
            b.put("serviceRate", rate);
            b.put("singleMinAmount", WalletApi.PROFIT_MIN);
            return b;
        });
        apis.put("superPushClient/superPushCash", r -> {
            Account m = pusher(r);
            BigDecimal amount = Money.parse(r.need("settleAmount"), "settleAmount");
            if (m.settleCard == null) {
                throw new Refusal("请先绑定结算卡");
            }
            if (amount.compareTo(WalletApi.PROFIT_MIN) < 0 || amount.compareTo(balance(m)) > 0) {
                throw new Refusal("提现金额须在 " + Money.text(WalletApi.PROFIT_MIN) + " 与可提现余额 " + Money.text(balance(m)) + " 之间");
            }
            Withdrawal w = new Withdrawal();
            w.id = state.next("SPTX");
            w.kind = "superPush";
            w.amount = Money.text(amount);
            w.status = "0";
            w.createTime = System.currentTimeMillis();
            // The withdrawal is only recorded with status "0", and nothing here ever pays it out
            // or moves it on. A real withdrawal is paid to the settlement card.
            m.withdrawals.add(0, w);
            return new Reply(MerchantPlatformServer.ok("", "提现申请已提交"));
        });
        apis.put("superPushClient/getCashList", r -> {
            Account m = pusher(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Withdrawal w : m.withdrawals) {
                if ("superPush".equals(w.kind) && (r.opt("status").isEmpty() || r.opt("status").equals(w.status))
                        && inDays(w.createTime, r.opt("beginTime"), r.opt("endTime"))) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("settle_order", rows.size() + 1);
                    x.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(w.createTime)));
                    x.put("settle_amount", w.amount);
                    x.put("settle_status", w.status);
                    x.put("correction", "");
                    x.put("status", w.status);
                    rows.add(x);
                }
            }
            // MerTXRecordActivity counts its pages from 0
            int page = HomeApi.parsePage(r.opt("pageNum").equals("0") ? "" : r.opt("pageNum"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("nextPage", page * HomeApi.PAGE_SIZE < rows.size() ? "1" : "0");
            b.put("cashDetail", slice(rows, page));
            return b;
        });
        apis.put("superPushClient/getShareInfo", r -> {
            Account m = pusher(r);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("shareWechatTitle", m.merchantName + "邀请您开通收款");
            b.put("shareFriendTitle", m.merchantName + "邀请您开通收款，注册即可收款");
            b.put("shareContent", "通过推荐链接注册的商户将列入" + m.merchantName + "的推荐商户");
            return b;
        });

        // the mall: shops and their goods, as the operators entered them
        apis.put("operator/addShop", r -> {
            Map<String, Object> shop = new LinkedHashMap<>();
            int id = shops.size() + 1;
            shop.put("id", id);
            shop.put("shop_name", r.need("shop_name"));
            shop.put("shopkeeper", r.need("shopkeeper"));
            shop.put("phone", r.need("phone"));
            shop.put("shop_address", r.need("shop_address"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String g : r.need("goods").split(";")) {
                String[] nameAndPrice = g.split(",");
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("name", nameAndPrice[0]);
                x.put("goods_img", "");
                x.put("shop_price", Money.text(Money.parse(nameAndPrice[1], "goods")));
                x.put("amount", 0);
                list.add(x);
            }
            shops.add(shop);
            goods.put(id, list);
            return id;
        });
        apis.put("shopping/shopShow", r -> {
            r.merchant();
            JsonObject o = MerchantPlatformServer.ok("");
            o.add("shoplist", MerchantPlatformServer.GSON.toJsonTree(shops));
            o.add("bannerList", MerchantPlatformServer.GSON.toJsonTree(new ArrayList<>()));
            return new Reply(o);
        });
        apis.put("shopping/searchShop", r -> {
            r.merchant();
            String word = r.need("phoneOrName");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : shops) {
                if (s.get("phone").equals(word) || String.valueOf(s.get("shop_name")).contains(word)
                        || String.valueOf(s.get("shopkeeper")).contains(word)) {
                    found.add(s);
                }
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("shoplist", found);
            return b;
        });
        apis.put("shopping/shopGoods", r -> {
            r.merchant();
            List<Map<String, Object>> list = goods.get(parseId(r.need("shopId")));
            if (list == null) {
                throw new Refusal("店铺不存在: " + r.opt("shopId"));
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("shoplist", HomeApi.page(list, list.size(), 1));
            return b;
        });
        // the order a sale is paid against (also used by the card and code payments); a coupon
        // package's order (activityEntityId) is WalletApi's
        Api packageOrder = apis.get("mer/shopOrderShow");
        apis.put("mer/shopOrderShow", r -> {
            if (!r.opt("activityEntityId").isEmpty()) {
                return packageOrder.call(r);
            }
            Account m = r.merchant();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("amount", Money.text(Money.parse(r.need("amount"), "amount")));
            b.put("accountName", m.settleCard == null ? m.merchantName : m.settleCard.accountName);
            b.put("merchantNo", m.merchantNo);
            b.put("merchantName", m.merchantName);
            // kept open, to be paid by card or by the wallets (gather/gatherProcess)
            Order o = TradeApi.openOrder(m, m, state.next("SO"), "", new BigDecimal((String) b.get("amount")), "0.00", "0");
            b.put("orderId", o.orderNo);
            b.put("mobile", m.phone);
            return b;
        });
        apis.putIfAbsent("mer/billNo", r -> {
            r.merchant();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("orderId", state.next("BN"));
            return b;
        });

        apis.put("operator/openVipScore", r -> {
            Account m = state.byPhone(r.need("mobile")).owner();
            vip.put(m, new String[]{"B" + state.digits(8), state.hex(8)});
            return vip.get(m)[0];
        });
        // the VIP points site (VIPFragment's vipScore host): the member page, signed with the merchant's key
        apis.put("vipScore/th/leaguerinfo", r -> {
            for (Map.Entry<Account, String[]> e : vip.entrySet()) {
                String[] v = e.getValue();
                if (v[0].equals(r.opt("businessNo")) && md5("businessNo=" + v[0] + "&data=" + r.opt("data")
                        + "&timestamp=" + r.opt("timestamp") + v[1]).equals(r.opt("sign"))) {
                    return html("<h3>会员积分</h3><p>" + e.getKey().merchantName + "</p><p><a href=\"" + server.baseUrl()
                            + "vipScore/ygs001\">积分商城小程序</a></p>");
                }
            }
            return html("<p>my_error: 签名错误</p>");
        });
        // the mini-program that the member page's ygs001 link opens (VIPFragment → UserRegisterAppManager)
        apis.put("operator/miniProgram", r -> {
            miniPrograms.put(r.need("miniType"), new String[]{r.need("ghId"), r.need("path")});
            return "";
        });
        apis.put("mini/getMiniParam", r -> {
            r.account();
            r.need("signData");
            String[] mini = miniPrograms.get(r.need("miniType"));
            if (mini == null) {
                throw new Refusal("小程序未开通: " + r.opt("miniType"));
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("ghId", mini[0]);
            b.put("pageUrl", mini[1] + "?mobile=" + r.need("mobile"));
            return b;
        });

        apis.put("operator/navigationMenu", r -> {
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("menuName", r.need("menuName"));
            menu.put("menuLink", r.need("menuLink"));
            menu.put("menuStatus", "1");
            menu.put("isRecommended", r.opt("isRecommended"));
            for (String icon : new String[]{"menuImg", "menuClickImg"}) {
                byte[] png = r.files.get(icon);
                if (png == null || png.length == 0) {
                    throw new Refusal("缺少图片 " + icon);
                }
                String name = state.next("ICON") + ".png";
                icons.put(name, png);
                menu.put(icon, name);
            }
            menus.computeIfAbsent(r.need("teamId"), k -> new ArrayList<>()).add(0, menu);
            return "";
        });
        apis.put("popUp/navigationMenu", r -> {
            r.account();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> menu : menus.getOrDefault(r.opt("teamId"), new ArrayList<>())) {
                Map<String, Object> x = new LinkedHashMap<>(menu);
                x.put("menuImg", server.baseUrl() + "popUp/icon?name=" + menu.get("menuImg"));
                x.put("menuClickImg", server.baseUrl() + "popUp/icon?name=" + menu.get("menuClickImg"));
                list.add(x);
            }
            return list;
        });
        apis.put("popUp/icon", r -> {
            byte[] png = icons.get(r.need("name"));
            if (png == null) {
                throw new Refusal("图片不存在");
            }
            return new Reply(png, "image/png");
        });
    }

    /** Adds to a successful login what the operators enrolled the merchant in. */
    private Object enrolments(Object out) {
        JsonObject json = ((Reply) out).json;
        if (!json.getAsJsonObject("header").get("succeed").getAsBoolean()) {
            return out;
        }
        Account m = state.byToken(json.getAsJsonObject("header").get("errMsg").getAsString()).owner();
        JsonObject body = json.getAsJsonObject("body");
        if (superPush.contains(m)) {
            body.addProperty("showSuperPush", "1");
        }
        String[] v = vip.get(m);
        if (v != null) {
            body.addProperty("showVipScore", "1");
            body.addProperty("businessNo", v[0]);
            body.addProperty("vipScoreKey", v[1]);
        }
        return out;
    }

    private Account pusher(Req r) throws Refusal {
        Account m = r.merchant();
        if (!superPush.contains(m)) {
            throw new Refusal("未开通超级推");
        }
        return m;
    }

    /** The merchants m recommended at this level (1-3), or at every level for 0. */
    private List<Account> recommended(Account m, int level) {
        List<Account> out = new ArrayList<>();
        for (Map.Entry<Account, Account> e : recommender.entrySet()) {
            Account by = e.getValue();
            for (int depth = 1; depth <= 3 && by != null; depth++, by = recommender.get(by)) {
                if (by == m && (level == 0 || level == depth)) {
                    out.add(e.getKey());
                }
            }
        }
        return out;
    }

    /** {order, merchant, profit} for each paid order of m's recommended merchants at this level. */
    private List<Object[]> profits(Account m, int level) {
        List<Object[]> out = new ArrayList<>();
        for (Account a : recommended(m, level)) {
            for (Order o : a.orders) {
                if (Order.PAID.equals(o.status)) {
                    BigDecimal p = new BigDecimal(o.amount).multiply(PUSH_RATE).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
                    out.add(new Object[]{o, a, p});
                }
            }
        }
        return out;
    }

    private BigDecimal earned(Account m) {
        BigDecimal total = BigDecimal.ZERO;
        for (Object[] p : profits(m, 0)) {
            total = total.add((BigDecimal) p[2]);
        }
        return total;
    }

    private BigDecimal balance(Account m) {
        BigDecimal b = earned(m);
        for (Withdrawal w : m.withdrawals) {
            if ("superPush".equals(w.kind) && !"2".equals(w.status)) {
                b = b.subtract(new BigDecimal(w.amount));
            }
        }
        return b;
    }

    private static int level(String level) throws Refusal {
        if (level.isEmpty()) {
            return 0;
        }
        if (!level.matches("[1-3]")) {
            throw new Refusal("商户等级错误: " + level);
        }
        return Integer.parseInt(level);
    }

    private static int parseId(String id) throws Refusal {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new Refusal("店铺不存在: " + id);
        }
    }

    /** Whether the time falls within the days from..to (yyyy-MM-dd, either may be empty). */
    private static boolean inDays(long time, String from, String to) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static long startOfDay() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int page) {
        int from = (page - 1) * HomeApi.PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + HomeApi.PAGE_SIZE));
    }

    private static Reply html(String body) {
        return new Reply(("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
