/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): photo uploads and the
 * merchant's entry into the network (进件). The platform's staff who would review an entry aren't
 * here: an entry whose photos were all uploaded by the same account is taken as approved at once
 * (merStatus "4") and gets its merchant number.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;

class OnboardingApi {
    private final PlatformState state;
    /** uploaded file name -> the account that uploaded it */
    private final Map<String, Account> uploads = new HashMap<>();
    /** pasmNo handed out by simple registration -> the account it was issued to */
    private final Map<String, Account> pasmNos = new HashMap<>();
    /** account -> the collection services (bp_id) it entered with */
    private final Map<Account, List<String>> services = new HashMap<>();
    /** the entered address ("area-address") of each merchant */
    private final Map<Account, String> addresses = new HashMap<>();

    /**
     * The platform's own offer of collection services: bp_id, name, bp_type (1 individual, 2
     * entity) and the photo items (IntoPhotoActivity's ids) that an entry with it needs.
     */
    private static final String[][] PRODUCTS = {
            {"101", "个体商户收款", "1", "9,10,8,11"},
            {"102", "企业商户收款", "2", "9,10,8,11,12,13,14"},
    };
    private static final Map<String, String> ITEM_NAMES = new HashMap<>();
    static {
        String[] names = {"8", "手持身份证", "9", "身份证正面", "10", "身份证反面", "11", "银行卡正面",
                "12", "营业执照", "13", "门头照", "14", "店内照"};
        for (int i = 0; i < names.length; i += 2) {
            ITEM_NAMES.put(names[i], names[i + 1]);
        }
    }

    OnboardingApi(MerchantPlatformServer server) {
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        apis.put("upload/imageOcr", this::upload);
        apis.put("merchant/merInfoAdd", this::enter);
        apis.put("merchant/getMerProduct", this::offer);
        apis.put("merchant/getRequire", this::required);
        apis.put("merchant/getAddressLimit", this::addressLimit);
        apis.put("merchant/getProduct", this::merchantServices);
    }

    private static String[] product(String bpId) throws Refusal {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(bpId)) {
                return p;
            }
        }
        throw new Refusal("收款服务不存在: " + bpId);
    }

    private static Map<String, Object> productRow(String[] p) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("bp_id", p[0]);
        c.put("bp_name", p[1]);
        c.put("bp_type", p[2]);
        c.put("remark", "");
        c.put("link", "");
        return c;
    }

    /** IntoRegActivity: simple registration issues a pasmNo; otherwise the services open to a device SN or pasmNo. */
    private Object offer(Req r) throws Refusal {
        Account a = r.account();
        Map<String, Object> b = new LinkedHashMap<>();
        if (!r.opt("simpleInlet").isEmpty()) {
            String pasmNo = "P" + state.digits(10);
            pasmNos.put(pasmNo, a);
            b.put("pasmNo", pasmNo);
            return b;
        }
        String pasmNo = r.opt("pasmNo");
        if (pasmNo.isEmpty()) {
            r.need("sn");
        } else if (pasmNos.get(pasmNo) != a) {
            throw new Refusal("无效的收款码: " + pasmNo);
        }
        String type = r.opt("bpType");
        List<Object> rows = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            if (type.isEmpty() || "0".equals(type) || type.equals(p[2])) {
                rows.add(productRow(p));
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("content", rows);
        res.put("firstPage", r.opt("p").isEmpty() || "1".equals(r.opt("p")));
        res.put("lastPage", true);
        b.put("agentNo", "AG" + a.userId);
        b.put("parentNode", "AG" + a.userId);
        b.put("res", res);
        return b;
    }

    /** The photo items an entry with the chosen service needs (ariList); no extra items (prayerList). */
    private Object required(Req r) throws Refusal {
        r.account();
        List<Object> items = new ArrayList<>();
        for (String id : product(r.need("bpId"))[3].split(",")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("item_id", Integer.parseInt(id));
            item.put("item_name", ITEM_NAMES.get(id));
            item.put("photo", "");
            item.put("remark", "");
            items.add(item);
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("ariList", items);
        b.put("prayerList", new ArrayList<>());
        return b;
    }

    /** Where the merchant does business: the address of its entry, once there is one. */
    private Object addressLimit(Req r) throws Refusal {
        String address = addresses.get(r.account().owner());
        String[] parts = address == null ? new String[0] : address.split("-", 2);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("provinces", "");
        b.put("city", parts.length > 0 ? parts[0] : "");
        b.put("all", parts.length > 1 ? parts[1] : "");
        return b;
    }

    /** CollectionServeActivity: the services of the merchant; header.error names the one in use. */
    private Object merchantServices(Req r) throws Refusal {
        Account a = r.merchant();
        List<String> ids = services.get(a);
        List<Object> rows = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                Map<String, Object> c = productRow(product(id));
                c.put("status", a.merStatus);
                rows.add(c);
            }
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("content", rows);
        b.put("firstPage", r.opt("p").isEmpty() || "1".equals(r.opt("p")));
        b.put("lastPage", true);
        com.google.gson.JsonObject o = MerchantPlatformServer.ok(b);
        o.getAsJsonObject("header").addProperty("error", ids == null ? "" : ids.get(ids.size() - 1));
        return new MerchantPlatformServer.Reply(o);
    }

    private Object upload(Req r) throws Refusal {
        Account a = r.account();
        if (r.files.isEmpty()) {
            throw new Refusal("缺少上传文件");
        }
        byte[] data = r.files.values().iterator().next();
        if (data.length == 0) {
            throw new Refusal("上传文件为空");
        }
        String name = state.next("IMG") + ".jpg";
        uploads.put(name, a);
        MerchantPlatformServer.log("stored upload " + name + " (" + data.length + " bytes) of " + a.phone);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("fileName", name);
        // No OCR here: the card number, if any, stays what the user typed.
        b.put("accountNo", "");
        return b;
    }

    private Object enter(Req r) throws Refusal {
        Account a = r.account();
        if (a.ownerAccount != null) {
            throw new Refusal("店员不能进件");
        }
        if (!a.phone.equals(r.need("mobilephone")) || !a.userId.equals(r.need("userId"))) {
            throw new Refusal("用户信息与登录账号不符");
        }
        int photos = 0;
        for (String name : r.need("picAttachment").split(",")) {
            name = name.trim();
            // HumanVerActivity joins onto a list that may not exist yet, which reads "null"
            if (name.isEmpty() || "null".equals(name)) {
                continue;
            }
            if (uploads.get(name) != a) {
                throw new Refusal("照片未上传: " + name);
            }
            photos++;
        }
        if (photos == 0) {
            throw new Refusal("缺少参数 picAttachment");
        }
        if (a.merchantNo == null) {
            a.merchantNo = "M" + a.phone.substring(3) + state.digits(4);
            a.merchantName = "商户" + a.phone.substring(7);
        }
        String bpId = r.opt("bpId");
        if (!bpId.isEmpty()) {
            product(bpId);
            services.computeIfAbsent(a, k -> new ArrayList<>()).remove(bpId);
            services.get(a).add(bpId);
        }
        if (!r.opt("address").isEmpty()) {
            addresses.put(a, r.opt("address"));
        }
        a.merStatus = "4";
        state.notify(a, "入网成功", "商户号 " + a.merchantNo + " 已开通收款。");
        MerchantPlatformServer.log("merchant " + a.merchantNo + " entered for " + a.phone);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("merchantNo", a.merchantNo);
        b.put("authCode", a.authCode == null ? "" : a.authCode);
        return b;
    }
}
