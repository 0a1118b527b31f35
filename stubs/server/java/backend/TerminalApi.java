/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): applying for card terminals
 * (ApplyDeviceActivity). The platform's terminal catalogue is the operator's: it is empty until an
 * operator adds a type through operator/addTerminalType (hpId, hpName). A merchant's applications
 * are kept as sent and listed newest first, waiting for processing (status "0").
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.MerchantPlatformServer.Api;
import backend.MerchantPlatformServer.Refusal;
import backend.MerchantPlatformServer.Req;
import backend.PlatformState.Account;

/**
 * Keeps a catalogue of terminal types that operators add and lets merchants list it, apply for
 * terminals, and read back their own applications. The types map and the applications map are each
 * locked on themselves whenever they are read or written. An application is accepted only for a
 * known type, a count of at least 1, an address, and a mobile of "1" plus ten digits. The record
 * list is copied under the lock, so a reply does not change when later applications are added.
 */
class TerminalApi {
    private final Map<String, String> types = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> applications = new LinkedHashMap<>();

    void register(Map<String, Api> apis) {
        apis.put("operator/addTerminalType", r -> {
            synchronized (types) {
                types.put(r.need("hpId"), r.need("hpName"));
            }
            return "";
        });
        apis.put("terminalApply/queryTerminalType", r -> {
            r.merchant();
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (types) {
                for (Map.Entry<String, String> t : types.entrySet()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("hp_id", t.getKey());
                    row.put("hp_name", t.getValue());
                    list.add(row);
                }
            }
            return content(list);
        });
        apis.put("terminalApply/addTerminalApply", this::apply);
        apis.put("terminalApply/terminalApplyRecord", r -> {
            Account m = r.merchant();
            synchronized (applications) {
                List<Map<String, String>> list = applications.get(m.merchantNo);
                return content(list == null ? new ArrayList<>() : new ArrayList<>(list));
            }
        });
    }

    private Object apply(Req r) throws Refusal {
        Account m = r.merchant();
        String name;
        synchronized (types) {
            name = types.get(r.need("hpId"));
        }
        if (name == null) {
            throw new Refusal("机具类型不存在");
        }
        int num;
        try {
            num = Integer.parseInt(r.need("num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1) {
            throw new Refusal("申请数量有误");
        }
        r.need("address");
        if (!r.need("mobile").matches("1\\d{10}")) {
            throw new Refusal("联系电话有误");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("hp_name", name);
        row.put("status", "0");
        row.put("remark", "数量" + num + "，寄往" + r.opt("address"));
        row.put("create_time", String.valueOf(System.currentTimeMillis()));
        synchronized (applications) {
            applications.computeIfAbsent(m.merchantNo, k -> new ArrayList<>()).add(0, row);
        }
        return "";
    }

    private static Map<String, Object> content(List<Map<String, String>> list) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", list);
        return body;
    }
}
