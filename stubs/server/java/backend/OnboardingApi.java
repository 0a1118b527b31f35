/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): photo uploads and the
 * merchant's entry into the network (进件). The platform's staff who would review an entry aren't
 * here: an entry whose photos were all uploaded by the same account is taken as approved at once
 * (merStatus "4") and gets its merchant number.
 * Also the steps around the entry: the platform's offer of collection services and the photo items
 * each needs (IntoRegActivity), the merchant's services and their detail (CollectionServeActivity,
 * ServeDetailActivity), the recognition channel and the OCR session token (BaseCheckVerifyAct).
 * The entry's settlement card becomes the merchant's settlement card.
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
    /** account -> its entry's photos: item id (mri_id) -> uploaded file name */
    private final Map<Account, Map<String, String>> entryPhotos = new HashMap<>();
    /** the entry's own data (merInfo of the service detail) */
    private final Map<Account, Map<String, Object>> entryInfo = new HashMap<>();
    private Map<String, Api> apis;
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
        this.apis = apis;
        apis.put("upload/imageOcr", this::upload);
        apis.put("merchant/merInfoAdd", this::enter);
        apis.put("merchant/getMerProduct", this::offer);
        apis.put("merchant/getRequire", this::required);
        apis.put("merchant/getAddressLimit", this::addressLimit);
        apis.put("mer/getAddressLimit", this::addressLimit);
        apis.put("mer/getMerAddr", this::merAddress);
        // MyBusinessAddressAct sends "province-city-district-detail"
        apis.put("mer/updateMerAddr", r -> {
            addresses.put(r.merchant(), r.need("address"));
            return new LinkedHashMap<>();
        });
        apis.put("merchant/getProduct", this::merchantServices);
        apis.put("merchant/fialMerCombo", this::serviceDetail);
        // the recognition channels of the platform: the OCR SDK scan ("JSKJ") for both
        apis.put("autoCheck/getAutoMbpChannel", r -> {
            r.account();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("autoMbpChannel", "JSKJ");
            b.put("autoMbpChannel_spare", "");
            b.put("ocr", "JSKJ");
            b.put("ocr_spare", "");
            return b;
        });
        // the session token of one card scan for the OCR cloud (BaseCheckVerifyAct.requestToken);
        // the OCR SDK's own licence check still decides whether a scan runs
        apis.put("api/getLinkToken", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("token", r.need("detectionType") + "-" + state.digits(16));
            return b;
        });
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

    /** MyBusinessAddressAct: the stored "province-city-district-detail" address, open to change. */
    private Object merAddress(Req r) throws Refusal {
        String address = addresses.get(r.merchant());
        String[] parts = address == null ? new String[0] : address.split("-", 4);
        Map<String, Object> b = new LinkedHashMap<>();
        String[] keys = {"province", "city", "district", "detailAddress"};
        for (int i = 0; i < keys.length; i++) {
            b.put(keys[i], i < parts.length ? parts[i] : "");
        }
        b.put("isUpdate", "1");
        b.put("tip", "");
        b.put("explainMsg", "修改后的经营地址需与实际经营场所一致");
        return b;
    }

    /** ServeDetailActivity: the entry behind a service of the merchant, item by item as it was sent. */
    private Object serviceDetail(Req r) throws Refusal {
        Account a = r.merchant();
        String bpId = r.need("bpId");
        List<String> ids = services.get(a);
        if (ids == null || !ids.contains(bpId)) {
            throw new Refusal("未申请该收款服务: " + bpId);
        }
        List<Object> photos = new ArrayList<>();
        Map<String, String> files = entryPhotos.get(a);
        for (String id : product(bpId)[3].split(",")) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("mri_id", id);
            p.put("item_name", ITEM_NAMES.get(id));
            p.put("content", "");
            p.put("status", "1");
            p.put("photo", "");
            p.put("remark", "");
            p.put("service_picName", files == null || files.get(id) == null ? "" : files.get(id));
            photos.add(p);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> acc = (Map<String, Object>) apis.get("merchant/merAccInfo").call(r);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("merInfo", entryInfo.get(a));
        b.put("remark", "");
        b.put("itemPhoto", photos);
        b.put("itemPrayer", acc.get("itemPrayer"));
        b.put("management", new ArrayList<>());
        b.put("quotaList", new ArrayList<>());
        b.put("rateList", new ArrayList<>());
        b.put("status", a.merStatus);
        b.put("fialCause", "");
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
        Map<String, String> byItem = new LinkedHashMap<>();
        String[] items = r.opt("bpId").isEmpty() ? new String[0] : product(r.opt("bpId"))[3].split(",");
        for (String name : r.need("picAttachment").split(",")) {
            name = name.trim();
            // HumanVerActivity joins onto a list that may not exist yet, which reads "null"
            if (name.isEmpty() || "null".equals(name)) {
                continue;
            }
            if (uploads.get(name) != a) {
                throw new Refusal("照片未上传: " + name);
            }
            // IntoPhotoActivity sends the photos in the order of the service's items
            if (photos < items.length) {
                byItem.put(items[photos], name);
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
        entryPhotos.put(a, byItem);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("merchant_no", a.merchantNo);
        info.put("merchant_name", r.opt("merchantName"));
        info.put("lawyer", r.opt("account_name"));
        info.put("id_card_no", r.opt("id_card_no"));
        info.put("agent_no", r.opt("agentNo"));
        info.put("one_agent_no", r.opt("parentNode"));
        info.put("business_type", r.opt("business_type"));
        info.put("industry_type", r.opt("industryType"));
        info.put("sn", r.opt("sn").isEmpty() ? r.opt("pasmNo") : r.opt("sn"));
        entryInfo.put(a, info);
        if (!r.opt("account_no").isEmpty()) {
            PlatformState.SettleCard c = new PlatformState.SettleCard();
            c.accountNo = r.opt("account_no");
            c.accountName = r.opt("account_name");
            c.idCardNo = r.opt("id_card_no");
            c.branchName = r.opt("zh_name");
            c.cnaps = r.opt("cnaps_no");
            c.area = r.opt("zh_address");
            c.phone = r.opt("bankMobilePhone");
            a.settleCard = c;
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
