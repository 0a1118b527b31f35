/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): what the home screen, the
 * home tab and the "mine" tab ask for. Everything is computed from the merchant's stored data; what
 * only the platform's operators would configure (floating ads, campaigns; menus: TabsApi) is
 * answered as "not configured". The notices the operators issue (with a detail link and a pop-up
 * flag), the VIP activity pop-ups and the help centre's articles are entered through operator/* calls.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;
import backend.PlatformState.Notice;
import backend.PlatformState.Order;

class HomeApi {
    static final int PAGE_SIZE = 10;

    /** merchant -> {signature image name, date signed}; filled by agreement/image */
    private final Map<Account, String[]> signatures = new HashMap<>();

    private final PlatformState state;
    /** VIP activity pop-ups by type ("1" the home tab, "2" the VIP tab), from operator/popupVip */
    private final Map<String, List<Map<String, Object>>> vipPopups = new HashMap<>();
    /** the help centre's articles {title, text}, from operator/helpArticle */
    private final List<String[]> helpArticles = new ArrayList<>();

    HomeApi(MerchantPlatformServer server) {
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        apis.put("user/userCenter", r -> {
            r.account();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("xhlfMenuStatus", "0");
            b.put("xhlfLightStatus", "0");
            b.put("riskControl", "0");
            b.put("answerControl", "S3");
            return b;
        });
        apis.put("user/clickMenu", r -> {
            r.account();
            r.need("menuCode");
            return "";
        });
        apis.put("merchant/getMerStatus", r -> {
            Account m = r.account().owner();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("status", m.merStatus);
            b.put("freezeEventNo", "");
            b.put("textTip", "");
            // "1": no credit card bound yet (ShopFragment2BtC then asks the merchant to bind one)
            b.put("bindCreditCard", m.creditCards.isEmpty() ? "1" : "0");
            return b;
        });
        apis.put("freezeEvent/getStatus", r -> {
            r.account();
            throw new Refusal("没有冻结事件: " + r.opt("freezeEventNo"));
        });
        apis.put("operator/notice", r -> {
            Account m = state.byPhone(r.need("mobile"));
            state.notify(m, r.need("title"), r.need("content"));
            Notice n = m.owner().notices.get(0);
            n.link = r.opt("link");
            n.showStatus = r.opt("show_status").isEmpty() ? "0" : r.opt("show_status");
            return n.ntId;
        });
        apis.put("merchant/getMerchantNotice", this::notices);
        apis.put("merchant/carouselNotice", this::notices);
        apis.put("coupon/bonusCount", r -> {
            Account m = r.account().owner();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("money", WalletApi.bonusBalance(m));
            return b;
        });
        // popUp/navigationMenu: TabsApi (the menus the operators set up)
        apis.put("popUp/getSuspendConfig", r -> {
            r.account();
            r.need("hmac");
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("suspendPostion", "");
            b.put("suspendImg", "");
            b.put("suspendUrl", "");
            return b;
        });
        apis.put("popUp/memberEntrance", r -> {
            r.account();
            return new ArrayList<>();
        });
        apis.put("operator/popupVip", r -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("isAlert", "1");
            p.put("alertUrl", r.need("alertUrl"));
            p.put("redirectType", "1");
            p.put("alertMsg", r.opt("alertMsg"));
            p.put("imgUrl", r.opt("imgUrl"));
            vipPopups.computeIfAbsent(r.need("type"), k -> new ArrayList<>()).add(p);
            return "";
        });
        apis.put("popUp/popupVipAlert", r -> {
            r.account();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("popupVip", vipPopups.getOrDefault(r.need("type"), new ArrayList<>()));
            return b;
        });
        apis.put("store/queryIndexInfo", r -> {
            Account m = r.account().owner();
            List<Order> today = paidToday(m);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("money", Money.sum(today));
            b.put("dealNum", String.valueOf(today.size()));
            b.put("count", String.valueOf(today.size()));
            b.put("serviceNum", String.valueOf(m.clerks.size()));
            b.put("storeNum", "1");
            b.put("bannerList", new ArrayList<>());
            return b;
        });
        apis.put("gather/gatherUserable", r -> {
            Account m = r.account().owner();
            boolean open = "4".equals(m.merStatus);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("pos", open);
            b.put("qr", open);
            b.put("fast", open);
            b.put("superPos", false);
            b.put("showMerList", false);
            b.put("uDefaultStatus", "0");
            b.put("ushareName", "");
            return b;
        });
        apis.put("activity/signinReturn", r -> {
            r.account();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("signinReturn", "0");
            return b;
        });
        apis.put("activity/happySendActivity", r -> {
            r.account();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("showHappySend", "0");
            b.put("popUp", "1");
            b.put("activityNo", "");
            b.put("status", "0");
            b.put("subType", "");
            return b;
        });
        // 资金损失险 is a product the platform's operators offer to a merchant; its switch then turns it on and off
        apis.put("operator/offerZjx", r -> {
            Account m = state.byPhone(r.need("mobile"));
            m.owner().zjxOffered = true;
            return "";
        });
        apis.put("zjx/everyTimes", r -> {
            Account m = r.merchant();
            String oper = r.need("oper");
            if (!m.zjxOffered) {
                throw new Refusal("资金损失险未开通");
            }
            if (!"0".equals(oper) && !"1".equals(oper)) {
                throw new Refusal("参数 oper 错误: " + oper);
            }
            m.zjxEveryTimes = "1".equals(oper);
            return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok("", m.zjxEveryTimes ? "资金损失险已开启" : "资金损失险已关闭"));
        });
        // rebate coupons are only given by a super-rebate campaign (activity/signinReturn: none)
        apis.put("coupon/giving_list", r -> {
            r.merchant();
            parsePage(r.opt("page"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("total_page", 0);
            b.put("effective", new ArrayList<>());
            b.put("invalid", new ArrayList<>());
            return b;
        });
        apis.put("superFanClient/findCouponUsedDetail", r -> {
            r.merchant();
            parsePage(r.opt("page"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("total_page", 0);
            b.put("details", new ArrayList<>());
            return b;
        });
        // 快乐返 is a campaign of the operators (user/userCenter: xhlfMenuStatus 0); PromoApi answers where one runs
        apis.put("activity/newActivityReward", r -> {
            r.merchant();
            throw new Refusal("暂无快乐返活动");
        });
        // the payment agreement counts as signed once the merchant's signature was uploaded
        apis.put("agreement/getStatusUrl", r -> {
            Account m = r.merchant();
            String[] sign = signatures.get(m);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("isSignAgreement", sign == null ? "0" : "1");
            b.put("url", sign == null ? "" : sign[0]);
            b.put("date", sign == null ? "" : sign[1]);
            return b;
        });
        // SignAgeementAct: the drawn signature under the payment agreement
        apis.put("agreement/image", r -> {
            Account m = r.merchant();
            r.need("signData");
            if (r.files.isEmpty() || r.files.values().iterator().next().length == 0) {
                throw new Refusal("缺少签名图片");
            }
            String name = state.next("SIGN") + ".png";
            signatures.put(m, new String[]{name, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())});
            // the app reads the body as an object (Group)
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("url", name);
            b.put("date", signatures.get(m)[1]);
            return new MerchantPlatformServer.Reply(MerchantPlatformServer.ok(b, "协议签署成功"));
        });
        // 帮助中心 (MyFragmentBtC: help_center_url): a page of the articles the operators wrote
        apis.put("operator/helpArticle", r -> {
            helpArticles.add(new String[]{r.need("title"), r.need("text")});
            return "";
        });
        apis.put("explanation", r -> {
            StringBuilder page = new StringBuilder("<html><body><h3>帮助中心</h3>");
            for (String[] a : helpArticles) {
                page.append("<h4>").append(a[0]).append("</h4><p>").append(a[1]).append("</p>");
            }
            if (helpArticles.isEmpty()) {
                page.append("<p>暂无帮助内容</p>");
            }
            return new MerchantPlatformServer.Reply(page.append("</body></html>").toString()
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
        apis.put("merchant/contactInformation", r -> {
            throw new Refusal("客服热线未配置");
        });
    }

    /** The merchant's notices, newest first, ten to a page (p from 1); show_Status=1 asks for the pop-up ones. */
    private Object notices(Req r) throws Refusal {
        Account m = r.account().owner();
        int page = parsePage(r.opt("p"));
        List<Notice> all = m.notices;
        if ("1".equals(r.opt("show_Status"))) {
            all = new ArrayList<>();
            for (Notice n : m.notices) {
                if (!"0".equals(n.showStatus)) {
                    all.add(n);
                }
            }
        }
        List<Map<String, Object>> content = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Notice n = all.get(i);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("nt_id", n.ntId);
            c.put("title", n.title);
            c.put("content", n.content);
            c.put("link", n.link);
            c.put("show_status", n.showStatus);
            c.put("create_time", n.createTime);
            c.put("issued_time", n.createTime);
            c.put("valid_begin_time", n.createTime);
            c.put("valid_end_time", n.createTime + 30L * 24 * 3600 * 1000);
            content.add(c);
        }
        return page(content, all.size(), page);
    }

    static Map<String, Object> page(List<?> content, int total, int page) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("content", content);
        b.put("totalElements", total);
        b.put("totalPages", (total + PAGE_SIZE - 1) / PAGE_SIZE);
        b.put("firstPage", page == 1);
        b.put("lastPage", page * PAGE_SIZE >= total);
        return b;
    }

    static int parsePage(String p) throws Refusal {
        if (p.isEmpty()) {
            return 1;
        }
        try {
            int page = Integer.parseInt(p);
            if (page < 1) {
                throw new Refusal("页码错误: " + p);
            }
            return page;
        } catch (NumberFormatException e) {
            throw new Refusal("页码错误: " + p);
        }
    }

    static List<Order> paidToday(Account m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        List<Order> out = new ArrayList<>();
        for (Order o : m.orders) {
            if (Order.PAID.equals(o.status) && o.createTime >= c.getTimeInMillis()) {
                out.add(o);
            }
        }
        return out;
    }
}
