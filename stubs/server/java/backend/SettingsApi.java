/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): the daily sign-in reward
 * (签到有礼) of the super-rebate campaign. The operators enrol a merchant in it with the back-office
 * call operator/signinCampaign (mobile, money = the reward of one sign-in, effectiveDay = the day
 * the reward becomes usable); until then the earlier answers stay (HomeApi: signinReturn "0").
 * An enrolled merchant may sign in once a day (coupon/sign); each sign-in adds the reward to its
 * encouragement gold (coupon/bonusCount), listed as a given coupon (coupon/giving_list).
 */
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;

class SettingsApi {
    private static final int SIGN_INS_PER_DAY = 1;
    /** The platform's setting: a sign-in reward may be used this many days from the effective day. */
    private static final int REWARD_VALID_DAYS = 30;

    static class Campaign {
        BigDecimal money;
        String effectiveDay;
        /** the times of the merchant's sign-ins */
        final List<Long> signIns = new ArrayList<>();
    }

    private final PlatformState state;
    private final Map<Account, Campaign> campaigns = new HashMap<>();

    SettingsApi(MerchantPlatformServer server) {
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        apis.put("operator/signinCampaign", r -> {
            Account m = state.byPhone(r.need("mobile"));
            Campaign c = new Campaign();
            c.money = Money.parse(r.need("money"), "money");
            c.effectiveDay = r.need("effectiveDay");
            rewardEnd(c);
            campaigns.put(m.owner(), c);
            return "";
        });
        Api noCampaign = apis.get("activity/signinReturn");
        apis.put("activity/signinReturn", r -> {
            Campaign c = campaigns.get(r.account().owner());
            if (c == null) {
                return noCampaign.call(r);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("signinReturn", "1");
            b.put("money", Money.text(c.money));
            b.put("effective_day", c.effectiveDay);
            b.put("first_sign_in", c.signIns.isEmpty() ? 1 : 0);
            b.put("remaining", remaining(c));
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("success", false);
            b.put("advertising", ad);
            return b;
        });
        apis.put("coupon/sign", r -> {
            Account m = r.merchant();
            if (!m.merchantNo.equals(r.need("mer_no"))) {
                throw new Refusal("商户号不符: " + r.opt("mer_no"));
            }
            Campaign c = campaigns.get(m);
            if (c == null) {
                throw new Refusal("您未参加签到有礼活动");
            }
            if (remaining(c) <= 0) {
                throw new Refusal("今日已签到");
            }
            c.signIns.add(System.currentTimeMillis());
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("money", Money.text(c.money));
            b.put("remaining", remaining(c));
            return b;
        });
        Api bonus = apis.get("coupon/bonusCount");
        apis.put("coupon/bonusCount", r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> b = (Map<String, Object>) bonus.call(r);
            Campaign c = campaigns.get(r.account().owner());
            if (c != null) {
                BigDecimal total = new BigDecimal(String.valueOf(b.get("money")))
                        .add(c.money.multiply(new BigDecimal(c.signIns.size())));
                b.put("money", total.doubleValue());
            }
            return b;
        });
        // 赠送记录 (RebateFragment): each sign-in's reward as a coupon of code 2 (签到送鼓励金),
        // usable from the campaign's effective day on, none of it used yet.
        Api noRewards = apis.get("coupon/giving_list");
        apis.put("coupon/giving_list", r -> {
            Campaign c = campaigns.get(r.merchant());
            if (c == null) {
                return noRewards.call(r);
            }
            int page = HomeApi.parsePage(r.opt("page"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = c.signIns.size() - 1; i >= 0; i--) {
                Map<String, Object> x = new LinkedHashMap<>();
                x.put("cid", i + 1);
                x.put("coupon_code", "2");
                x.put("coupon_name", "签到送鼓励金");
                x.put("face_value", c.money.doubleValue());
                x.put("rem", 0);
                x.put("balance", c.money.doubleValue());
                x.put("cancel_verification_code", "0");
                x.put("create_time", f.format(new Date(c.signIns.get(i))));
                x.put("start_time", c.effectiveDay);
                x.put("end_time", rewardEnd(c));
                rows.add(x);
            }
            int from = Math.min(rows.size(), (page - 1) * HomeApi.PAGE_SIZE);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("total_page", (rows.size() + HomeApi.PAGE_SIZE - 1) / HomeApi.PAGE_SIZE);
            b.put("effective", rows.subList(from, Math.min(rows.size(), from + HomeApi.PAGE_SIZE)));
            b.put("invalid", new ArrayList<>());
            return b;
        });
    }

    /** The last day a reward of the campaign may be used. */
    private static String rewardEnd(Campaign c) throws Refusal {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(f.parse(c.effectiveDay));
            end.add(Calendar.DATE, REWARD_VALID_DAYS - 1);
            return f.format(end.getTime());
        } catch (ParseException e) {
            throw new Refusal("参数 effectiveDay 错误: " + c.effectiveDay);
        }
    }

    /** Sign-ins left today. */
    private static int remaining(Campaign c) {
        int today = 0;
        for (long t : c.signIns) {
            if (t >= TradeApi.startOfToday()) {
                today++;
            }
        }
        return SIGN_INS_PER_DAY - today;
    }
}
