/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): photo uploads and the
 * merchant's entry into the network (进件). The platform's staff who would review an entry aren't
 * here: an entry whose photos were all uploaded by the same account is taken as approved at once
 * (merStatus "4") and gets its merchant number.
 * Also the steps around the entry: the platform's offer of collection services and the photo items
 * each needs (IntoRegActivity), the merchant's services and their detail (CollectionServeActivity,
 * ServeDetailActivity), the recognition channels that the operator set for the merchant
 * (operator/setRecognitionChannels) and the OCR session token (BaseCheckVerifyAct).
 * The entry's settlement card becomes the merchant's settlement card.
 * Further services (RequestServeActivity → ServeDetailActivity, UpdateServeActivity): the
 * platform's operator adds products to the offer (operator/addProduct, optionally as the upgrade of
 * another) and hands out printed code plates (operator/addCodePlate); a merchant applies for a
 * product on a plate's code or a reader's SN, and can later move that code to an upgrade. As the
 * merchant's data was already approved with its entry, a service applied for is usable at once.
 * The operator may reject items of a service (operator/rejectService); the service then fails
 * (status "3") until the merchant has changed every rejected item (merchant/updateMerInfo), which
 * like an entry is taken as approved at once. An ID number must be of an adult of 18 to 65 and may
 * belong to no other merchant. The operator sets a product's service fees and limits
 * (operator/setProductFees); a merchant may withdraw a service (merchant/awayApplication).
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
    /** account -> bp_id -> the code (pasmNo or reader SN) the service runs on */
    private final Map<Account, Map<String, String>> codes = new HashMap<>();
    /** code plates handed out by the operator: pasmNo -> the merchant it is bound to (none yet: absent) */
    private final Map<String, Account> plates = new HashMap<>();
    /** bp_id -> the bp_id of the product it upgrades */
    private final Map<String, String> upgradeOf = new HashMap<>();
    /** account -> its entry's photos: item id (mri_id) -> uploaded file name */
    private final Map<Account, Map<String, String>> entryPhotos = new HashMap<>();
    /** the entry's own data (merInfo of the service detail) */
    private final Map<Account, Map<String, Object>> entryInfo = new HashMap<>();
    private Map<String, Api> apis;
    private final MerchantPlatformServer server;
    /** account -> bp_id -> the operator's rejection of that service */
    private final Map<Account, Map<String, Rejection>> rejections = new HashMap<>();

    private static class Rejection {
        final List<String> items = new ArrayList<>();
        String cause;
    }
    /** bp_id -> the rates and the quotas the operator set for the product (rateList, quotaList rows) */
    private final Map<String, List<Map<String, Object>>> rates = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> quotas = new HashMap<>();
    /** account -> its recognition channels, from operator/setRecognitionChannels */
    private final Map<Account, Map<String, Object>> channels = new HashMap<>();
    private static final String[] CHANNELS = {"autoMbpChannel", "autoMbpChannel_spare", "ocr", "ocr_spare"};
    /** the entered address ("area-address") of each merchant */
    private final Map<Account, String> addresses = new HashMap<>();

    /**
     * The platform's offer of collection services: bp_id, name, bp_type (1 individual, 2
     * entity) and the photo items (IntoPhotoActivity's ids) that an entry with it needs. It starts
     * with the two services of a first entry; the operator adds more (operator/addProduct).
     */
    private final List<String[]> catalogue = new ArrayList<>(java.util.Arrays.asList(new String[][]{
            {"101", "个体商户收款", "1", "9,10,8,11"},
            {"102", "企业商户收款", "2", "9,10,8,11,12,13,14"},
    }));
    private static final Map<String, String> ITEM_NAMES = new HashMap<>();
    static {
        String[] names = {"8", "手持身份证", "9", "身份证正面", "10", "身份证反面", "11", "银行卡正面",
                "12", "营业执照", "13", "门头照", "14", "店内照", "16", "真人验证"};
        for (int i = 0; i < names.length; i += 2) {
            ITEM_NAMES.put(names[i], names[i + 1]);
        }
    }

    OnboardingApi(MerchantPlatformServer server) {
        this.state = server.state;
        this.server = server;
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
        apis.put("operator/addProduct", r -> {
            String bpId = r.need("bpId");
            String from = r.opt("upgradeOf");
            if (!from.isEmpty()) {
                product(from);
                upgradeOf.put(bpId, from);
            }
            catalogue.removeIf(p -> p[0].equals(bpId));
            catalogue.add(new String[]{bpId, r.need("bpName"), r.need("bpType"), r.opt("items")});
            return "";
        });
        // a product's service fees (服务费) and limits (限额): "service,card type,time,rate;..." and
        // "service,card type,time,per payment,per day,payments per card a day;..."
        apis.put("operator/setProductFees", r -> {
            String bpId = product(r.need("bpId"))[0];
            List<Map<String, Object>> rs = new ArrayList<>();
            List<Map<String, Object>> qs = new ArrayList<>();
            for (String row : r.need("rates").split(";")) {
                String[] f = row.split(",");
                rs.add(fee(f, "rate", f[3]));
            }
            for (String row : r.need("quotas").split(";")) {
                String[] f = row.split(",");
                Map<String, Object> q = fee(f, "single_count_amount", Double.parseDouble(f[3]));
                q.put("single_day_amount", Double.parseDouble(f[4]));
                q.put("single_daycard_count", Integer.parseInt(f[5]));
                qs.add(q);
            }
            rates.put(bpId, rs);
            quotas.put(bpId, qs);
            return "";
        });
        apis.put("operator/addCodePlate", r -> {
            plates.putIfAbsent(r.need("pasmNo"), null);
            return "";
        });
        apis.put("merchant/onceMoreCombo", this::applyForm);
        apis.put("merchant/onceMoreIntoPieces", this::apply);
        apis.put("merchant/upgradeProduct", this::upgrades);
        apis.put("operator/rejectService", this::reject);
        apis.put("merchant/updateMerInfo", this::fix);
        apis.put("merchant/checkRegistIsExclusion", r -> {
            Account a = r.account().owner();
            String id = server.decryptRsa(r.need("idCardNo"), "idCardNo");
            for (Map.Entry<Account, Map<String, Object>> e : entryInfo.entrySet()) {
                if (e.getKey() != a && id.equals(e.getValue().get("id_card_no"))) {
                    throw new Refusal("该身份证号已注册其他商户");
                }
            }
            return "";
        });
        apis.put("merchant/regAgeScope", r -> {
            r.account();
            String id = r.need("id_card_no");
            String birth = id.length() == 18 ? id.substring(6, 14) : id.length() == 15 ? "19" + id.substring(6, 12) : "";
            int age;
            try {
                java.time.LocalDate born = java.time.LocalDate.parse(birth, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                age = java.time.Period.between(born, java.time.LocalDate.now()).getYears();
            } catch (java.time.DateTimeException e) {
                throw new Refusal("身份证号有误");
            }
            if (age < 18 || age > 65) {
                throw new Refusal("年龄不在可开通范围（18至65周岁）");
            }
            return "";
        });
        apis.put("merchant/fialMerCombo", this::serviceDetail);
        // 取消申请: the merchant withdraws a service; its code is free for another
        apis.put("merchant/awayApplication", r -> {
            Account a = r.merchant();
            String bpId = r.need("bpId");
            List<String> ids = services.get(a);
            if (ids == null || !ids.remove(bpId)) {
                throw new Refusal("未申请该收款服务: " + bpId);
            }
            String code = codes(a).remove(bpId);
            if (code != null && plates.get(code) == a) {
                plates.put(code, null);
            }
            rejections.getOrDefault(a, new HashMap<>()).remove(bpId);
            return "";
        });
        // the recognition channels the operator set for a merchant (autoMbpChannel the liveness check, ocr
        // the card scan, each with a spare: "JSKJ" the OCR SDK's scan, "YLSW"/"HZKJ" photos); none until set
        apis.put("operator/setRecognitionChannels", r -> {
            Map<String, Object> b = new LinkedHashMap<>();
            for (String k : CHANNELS) {
                b.put(k, r.opt(k));
            }
            channels.put(state.byPhone(r.need("mobile")).owner(), b);
            return "";
        });
        apis.put("autoCheck/getAutoMbpChannel", r -> {
            Map<String, Object> set = channels.get(r.account().owner());
            Map<String, Object> b = new LinkedHashMap<>();
            for (String k : CHANNELS) {
                b.put(k, set == null ? "" : set.get(k));
            }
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

    /** One rateList / quotaList row: service, card type, trading time and its first figure. */
    private static Map<String, Object> fee(String[] f, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("service_name", f[0]);
        m.put("card_type", f[1]);
        m.put("holidays_mark", f[2]);
        m.put(key, value);
        return m;
    }

    private String[] product(String bpId) throws Refusal {
        for (String[] p : catalogue) {
            if (p[0].equals(bpId)) {
                return p;
            }
        }
        throw new Refusal("收款服务不存在: " + bpId);
    }

    /** the photo items (ids) an entry with the product needs */
    private String[] items(String bpId) throws Refusal {
        String items = product(bpId)[3];
        return items.isEmpty() ? new String[0] : items.split(",");
    }

    /** A pasmNo the merchant may use: issued to it, or an operator's plate that is free or its own. */
    private void codeOwner(Account a, String pasmNo) throws Refusal {
        if (pasmNos.get(pasmNo) != a && !(plates.containsKey(pasmNo)
                && (plates.get(pasmNo) == null || plates.get(pasmNo) == a))) {
            throw new Refusal("无效的收款码: " + pasmNo);
        }
    }

    private Map<String, String> codes(Account a) {
        return codes.computeIfAbsent(a, k -> new LinkedHashMap<>());
    }

    /**
     * The code (pasmNo or reader SN) a service is applied for: a new one (isUpgraded "0") on a code
     * that runs no other service, an upgrade ("1") on the code of the service it upgrades.
     */
    private String serviceCode(Req r, Account a, String bpId) throws Refusal {
        String[] p = product(bpId);
        String code = r.opt("pasmNo");
        if (code.isEmpty()) {
            code = r.need("sn");
        } else {
            codeOwner(a, code);
        }
        if ("1".equals(r.opt("isUpgraded"))) {
            String from = upgradeOf.get(bpId);
            if (from == null || !code.equals(codes(a).get(from))) {
                throw new Refusal("该终端的收款服务不能升级为" + p[1]);
            }
        } else {
            for (Map.Entry<String, String> e : codes(a).entrySet()) {
                if (e.getValue().equals(code) && !e.getKey().equals(bpId)) {
                    throw new Refusal("该终端已开通" + product(e.getKey())[1] + "，请升级");
                }
            }
        }
        return code;
    }

    /**
     * ServeDetailActivity (apply / update): the application's form, filled from the merchant's entry;
     * photo items the entry lacks are to be uploaded (status "2"). Status "1" once the service runs on the code.
     */
    private Object applyForm(Req r) throws Refusal {
        Account a = r.merchant();
        String bpId = r.need("bpId");
        String code = serviceCode(r, a, bpId);
        Map<String, Object> b = new LinkedHashMap<>();
        if (code.equals(codes(a).get(bpId))) {
            b.put("status", "1");
            return b;
        }
        List<Object> photos = new ArrayList<>();
        Map<String, String> files = entryPhotos.get(a);
        for (String id : items(bpId)) {
            String file = files == null ? null : files.get(id);
            Map<String, Object> ph = new LinkedHashMap<>();
            ph.put("mri_id", id);
            ph.put("item_name", ITEM_NAMES.get(id));
            ph.put("content", "");
            ph.put("status", file == null ? "2" : "1");
            ph.put("photo", "");
            ph.put("remark", file == null ? "请上传" : "");
            ph.put("service_picName", file == null ? "" : file);
            photos.add(ph);
        }
        Map<String, Object> info = new LinkedHashMap<>(entryInfo.get(a));
        info.put("sn", code);
        b.put("status", "0");
        b.put("merInfo", info);
        b.put("remark", "申请" + product(bpId)[1]);
        b.put("itemPhoto", photos);
        b.put("itemPrayer", prayer(r, a, null));
        b.put("management", new ArrayList<>());
        b.put("quotaList", quotas.getOrDefault(bpId, new ArrayList<>()));
        b.put("rateList", rates.getOrDefault(bpId, new ArrayList<>()));
        return b;
    }

    /** ServeDetailActivity's submit: the service runs on the code; an upgrade takes the place of the old one. */
    private Object apply(Req r) throws Refusal {
        Account a = r.merchant();
        String bpId = r.need("bpId");
        String code = serviceCode(r, a, bpId);
        if (code.equals(codes(a).get(bpId))) {
            throw new Refusal("已开通该收款服务");
        }
        Map<String, String> files = entryPhotos.computeIfAbsent(a, k -> new LinkedHashMap<>());
        String[] sent = r.opt("picAttachment").isEmpty() ? new String[0] : r.opt("picAttachment").split(",");
        int next = 0;
        for (String id : items(bpId)) {
            if (files.get(id) == null) {
                if (next >= sent.length || uploads.get(sent[next].trim()) != a) {
                    throw new Refusal(ITEM_NAMES.get(id) + "未上传");
                }
                files.put(id, sent[next++].trim());
            }
        }
        List<String> list = services.computeIfAbsent(a, k -> new ArrayList<>());
        if ("1".equals(r.opt("isUpgraded"))) {
            String from = upgradeOf.get(bpId);
            list.set(list.indexOf(from), bpId);
            codes(a).remove(from);
        } else {
            list.remove(bpId);
            list.add(bpId);
        }
        codes(a).put(bpId, code);
        if (plates.containsKey(code)) {
            plates.put(code, a);
        }
        MerchantPlatformServer.log("service " + bpId + " of " + a.merchantNo + " runs on " + code);
        return "";
    }

    /** The service's data items (itemPrayer): the settlement card's and the entry's ID number (6); rejected ones "2". */
    private List<Object> prayer(Req r, Account a, Rejection rejected) throws Refusal {
        @SuppressWarnings("unchecked")
        Map<String, Object> acc = (Map<String, Object>) apis.get("merchant/merAccInfo").call(r);
        @SuppressWarnings("unchecked")
        List<Object> items = new ArrayList<>((List<Object>) acc.get("itemPrayer"));
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("mri_id", "6");
        id.put("item_name", "身份证号");
        id.put("content", entryInfo.get(a).get("id_card_no"));
        id.put("status", "1");
        items.add(id);
        for (Object o : items) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            if (rejected != null && rejected.items.contains(String.valueOf(item.get("mri_id")))) {
                item.put("status", "2");
            }
        }
        return items;
    }

    /** The operator rejects items of a merchant's service: the ID number (6) and photo items. */
    private Object reject(Req r) throws Refusal {
        Account a = null;
        for (Account x : state.accountsByPhone.values()) {
            if (r.need("merchantNo").equals(x.merchantNo)) {
                a = x;
            }
        }
        String bpId = r.need("bpId");
        if (a == null || services.get(a) == null || !services.get(a).contains(bpId)) {
            throw new Refusal("商户未开通该收款服务");
        }
        Rejection rj = new Rejection();
        for (String item : r.need("items").split(",")) {
            if (!"6".equals(item) && !java.util.Arrays.asList(items(bpId)).contains(item)) {
                throw new Refusal("无此资料项: " + item);
            }
            rj.items.add(item);
        }
        rj.cause = r.need("cause");
        rejections.computeIfAbsent(a, k -> new HashMap<>()).put(bpId, rj);
        return "";
    }

    /** ServeDetailActivity (fail): every rejected item changed, the service is usable again. */
    private Object fix(Req r) throws Refusal {
        Account a = r.merchant();
        String bpId = r.need("bpId");
        Map<String, Rejection> mine = rejections.get(a);
        Rejection rj = mine == null ? null : mine.get(bpId);
        if (rj == null) {
            throw new Refusal("该收款服务无需修改");
        }
        String[] sent = r.opt("picAttachment").isEmpty() ? new String[0] : r.opt("picAttachment").split(",");
        int next = 0;
        Map<String, String> files = entryPhotos.computeIfAbsent(a, k -> new LinkedHashMap<>());
        for (String item : rj.items) {
            if ("6".equals(item)) {
                String id = r.need("id_card_no");
                if (id.equals(entryInfo.get(a).get("id_card_no"))) {
                    throw new Refusal("身份证号未修改");
                }
                entryInfo.get(a).put("id_card_no", id);
            } else if (next < sent.length && uploads.get(sent[next].trim()) == a) {
                files.put(item, sent[next++].trim());
            } else {
                throw new Refusal(ITEM_NAMES.get(item) + "未修改");
            }
        }
        mine.remove(bpId);
        return "";
    }

    /** UpdateServeActivity: the products that upgrade the service running on the code (terminalNo). */
    private Object upgrades(Req r) throws Refusal {
        Account a = r.merchant();
        String code = r.need("terminalNo");
        String running = null;
        for (Map.Entry<String, String> e : codes(a).entrySet()) {
            if (e.getValue().equals(code)) {
                running = e.getKey();
            }
        }
        if (running == null) {
            throw new Refusal("该终端未开通收款服务: " + code);
        }
        List<Object> rows = new ArrayList<>();
        for (String[] p : catalogue) {
            if (running.equals(upgradeOf.get(p[0]))) {
                rows.add(productRow(p));
            }
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("content", rows);
        b.put("firstPage", r.opt("p").isEmpty() || "1".equals(r.opt("p")));
        b.put("lastPage", true);
        return b;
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
        } else {
            codeOwner(a, pasmNo);
        }
        String type = r.opt("bpType");
        List<Object> rows = new ArrayList<>();
        for (String[] p : catalogue) {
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
        for (String id : items(r.need("bpId"))) {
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
        Rejection rj = rejections.getOrDefault(a, new HashMap<>()).get(bpId);
        List<Object> photos = new ArrayList<>();
        Map<String, String> files = entryPhotos.get(a);
        for (String id : items(bpId)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("mri_id", id);
            p.put("item_name", ITEM_NAMES.get(id));
            p.put("content", "");
            p.put("status", rj != null && rj.items.contains(id) ? "2" : "1");
            p.put("photo", "");
            p.put("remark", "");
            p.put("service_picName", files == null || files.get(id) == null ? "" : files.get(id));
            photos.add(p);
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("merInfo", entryInfo.get(a));
        b.put("remark", "");
        b.put("itemPhoto", photos);
        b.put("itemPrayer", prayer(r, a, rj));
        b.put("management", new ArrayList<>());
        b.put("quotaList", quotas.getOrDefault(bpId, new ArrayList<>()));
        b.put("rateList", rates.getOrDefault(bpId, new ArrayList<>()));
        b.put("status", rj != null ? "3" : a.merStatus);
        b.put("fialCause", rj != null ? rj.cause : "");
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
                boolean rejected = rejections.containsKey(a) && rejections.get(a).containsKey(id);
                c.put("status", rejected ? "3" : a.merStatus);
                // the code a plate's service runs on (UpdateServeActivity's scan-code mode), and
                // whether the offer holds an upgrade of it
                String code = codes(a).get(id);
                c.put("jh_code", code != null && (plates.containsKey(code) || pasmNos.containsKey(code)) ? code : "");
                c.put("up_flag", upgradeOf.containsValue(id) ? "1" : "");
                rows.add(c);
            }
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("content", rows);
        b.put("firstPage", r.opt("p").isEmpty() || "1".equals(r.opt("p")));
        b.put("lastPage", true);
        com.google.gson.JsonObject o = MerchantPlatformServer.ok(b);
        o.getAsJsonObject("header").addProperty("error", ids == null || ids.isEmpty() ? "" : ids.get(ids.size() - 1));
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
        String[] items = r.opt("bpId").isEmpty() ? new String[0] : items(r.opt("bpId"));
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
            String code = r.opt("sn").isEmpty() ? r.opt("pasmNo") : r.opt("sn");
            if (!code.isEmpty()) {
                codes(a).put(bpId, code);
            }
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
