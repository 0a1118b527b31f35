/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): photo uploads and the
 * merchant's entry into the network (进件). The platform's staff who would review an entry aren't
 * here: an entry whose photos were all uploaded by the same account is taken as approved at once
 * (merStatus "4") and gets its merchant number.
 */
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;

class OnboardingApi {
    private final PlatformState state;
    /** uploaded file name -> the account that uploaded it */
    private final Map<String, Account> uploads = new HashMap<>();

    OnboardingApi(MerchantPlatformServer server) {
        this.state = server.state;
    }

    void register(Map<String, Api> apis) {
        apis.put("upload/imageOcr", this::upload);
        apis.put("merchant/merInfoAdd", this::enter);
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
        a.merStatus = "4";
        state.notify(a, "入网成功", "商户号 " + a.merchantNo + " 已开通收款。");
        MerchantPlatformServer.log("merchant " + a.merchantNo + " entered for " + a.phone);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("merchantNo", a.merchantNo);
        b.put("authCode", a.authCode == null ? "" : a.authCode);
        return b;
    }
}
