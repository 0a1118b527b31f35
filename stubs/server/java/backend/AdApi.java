/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): the ad servers' slots
 * (advAuth/adQuery?code=...). The ad platform's operators put an ad on a slot through
 * operator/placeAd (code, type pic/gif/video, seconds, the picture or video as the file "img" or
 * "video", and optionally link, title, effNumber = displays a day, timeNumber = seconds between two
 * displays); a later ad on the same slot replaces the earlier one. The query answers the slot's ad
 * with its file and its link on this server; the link, posted to as the app does, answers the
 * operator's page.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Reply;
import backend.MerchantPlatformServer.Req;

class AdApi {

    /** One ad as the operator put it in. */
    private static class Ad {
        int index;
        String code;
        String type;
        byte[] file;
        String page;
        String title;
        int seconds;
        int effNumber;
        int timeNumber;
    }

    private final MerchantPlatformServer server;
    /** slot code -> its current ad */
    private final Map<String, Ad> slots = new LinkedHashMap<>();
    /** index number -> ad, for its file and link */
    private final Map<Integer, Ad> byIndex = new LinkedHashMap<>();

    AdApi(MerchantPlatformServer server) {
        this.server = server;
    }

    void register(Map<String, Api> apis) {
        apis.put("operator/placeAd", this::place);
        apis.put("advAuth/adQuery", this::query);
        apis.put("advAuth/adFile", r -> {
            Ad ad = ad(r);
            return new Reply(ad.file, "video".equals(ad.type) ? "video/mp4" : "image/" + ("gif".equals(ad.type) ? "gif" : "png"));
        });
        apis.put("advAuth/adLink", r -> {
            Ad ad = ad(r);
            JsonObject o = new JsonObject();
            o.addProperty("status", !ad.page.isEmpty());
            o.addProperty("data", ad.page);
            o.addProperty("msg", ad.page.isEmpty() ? "广告无链接" : "");
            return new Reply(o);
        });
    }

    private Object place(Req r) throws Refusal {
        Ad ad = new Ad();
        ad.code = r.need("code");
        ad.type = r.need("type");
        if (!ad.type.matches("pic|gif|video")) {
            throw new Refusal("广告类型不支持: " + ad.type);
        }
        ad.file = r.files.get("video".equals(ad.type) ? "video" : "img");
        if (ad.file == null || ad.file.length == 0) {
            throw new Refusal("缺少广告文件");
        }
        ad.seconds = number(r, "seconds", null);
        if (ad.seconds <= 0) {
            throw new Refusal("展示秒数须大于 0");
        }
        ad.page = r.opt("link");
        ad.title = r.opt("title");
        ad.effNumber = number(r, "effNumber", "1");
        ad.timeNumber = number(r, "timeNumber", "0");
        ad.index = byIndex.size() + 1;
        byIndex.put(ad.index, ad);
        slots.put(ad.code, ad);
        MerchantPlatformServer.log("ad " + ad.index + " (" + ad.type + ", " + ad.seconds + " s) on slot " + ad.code);
        return ad.index;
    }

    /** advAuth/adQuery?code=...: the slot's ad, or that the slot has none. */
    Object query(Req r) {
        Ad ad = slots.get(r.opt("code"));
        JsonObject o = new JsonObject();
        o.addProperty("status", ad != null);
        if (ad == null) {
            o.add("data", null);
            o.addProperty("msg", "广告位 " + r.opt("code") + " 暂无广告");
            return new Reply(o);
        }
        String file = server.baseUrl() + "advAuth/adFile?index=" + ad.index;
        JsonObject d = new JsonObject();
        d.addProperty("type", ad.type);
        d.addProperty("img", "video".equals(ad.type) ? "" : file);
        d.addProperty("video", "video".equals(ad.type) ? file : "");
        d.addProperty("link", ad.page.isEmpty() ? "" : server.baseUrl() + "advAuth/adLink?index=" + ad.index);
        d.addProperty("title", ad.title);
        d.addProperty("secondTtype", String.valueOf(ad.seconds));
        d.addProperty("indexNumber", ad.index);
        d.addProperty("effNumber", ad.effNumber);
        d.addProperty("timeNumber", ad.timeNumber);
        o.add("data", d);
        o.addProperty("msg", "");
        return new Reply(o);
    }

    private Ad ad(Req r) throws Refusal {
        Ad ad = byIndex.get(number(r, "index", null));
        if (ad == null) {
            throw new Refusal("广告不存在: " + r.opt("index"));
        }
        return ad;
    }

    private static int number(Req r, String name, String unset) throws Refusal {
        String v = unset == null ? r.need(name) : (r.opt(name).isEmpty() ? unset : r.opt(name));
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Refusal("参数 " + name + " 不是数字: " + v);
        }
    }
}
