/*
 * Part of the merchant platform stand-in (see MerchantPlatformServer): what it keeps in memory,
 * all of it made from what the app has sent (accounts, codes, orders, cards, clerks, money moves).
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PlatformState {
    private final SecureRandom random = new SecureRandom();
    private int serial = 1000;

    final Map<String, Account> accountsByPhone = new LinkedHashMap<>();
    final Map<String, Account> accountsByToken = new HashMap<>();
    final Map<String, String> picCodes = new HashMap<>();
    /** phone -> the last code sent to it */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** what the push service would deliver: push registration id, title, extras */
    final List<String[]> pushes = new ArrayList<>();

    static class SmsCode {
        String code;
        String type;
        long sentAt;
        /** the ticket handed out once the code was verified (RegisterActivity → SetPwdActivity) */
        String ticket;
    }

    static class Account {
        String userId;
        String phone;
        String password;
        String userName;
        String merchantName;
        String merchantNo;
        String merStatus = "0";
        /** "1" the merchant itself, "2" a clerk of owner */
        String manage = "1";
        Account ownerAccount;
        String payPwd;
        String authCode;
        long createTime;
        long updatePwdTime;
        int failedLogins;
        /** handed out by the password check, needed by the change that follows */
        String ticket;
        boolean payPwdUnlocked;
        /** merchant data; kept on the owner */
        final List<Order> orders = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();
        final List<CreditCard> creditCards = new ArrayList<>();
        final List<Account> clerks = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        SettleCard settleCard;
        String gatherCode;
        /** 资金损失险: offered by the platform's operators (operator/offerZjx); everyTimes is the merchant's switch */
        boolean zjxOffered;
        boolean zjxEveryTimes;

        Account owner() {
            return ownerAccount == null ? this : ownerAccount;
        }

        /** The kept credit card of that number, or null. */
        CreditCard creditCard(String cardNo) {
            for (CreditCard c : creditCards) {
                if (c.cardNo.equals(cardNo)) {
                    return c;
                }
            }
            return null;
        }
    }

    static class Notice {
        String ntId;
        String title;
        String content;
        long createTime;
        /** set by the operators on the notices they issue: the detail page, and "1"/"2" to pop it up */
        String link = "";
        String showStatus = "0";
    }

    static class Order {
        static final String PAID = "paid";
        String orderNo;
        /** 1 card, 2 Alipay, 3 WeChat, 4 quick pay, 5 UnionPay code (RecordAdapter's icons) */
        String payMethod;
        /** settlement: "0" T0, "1" T1 */
        String settlement;
        /** amount in yuan, two decimals */
        String amount;
        String fee;
        String status;
        String cardNo;
        String clerkId;
        /** the acquirer's number of the payment (reader platform's order, wallet's transaction) */
        String acqOrderNo;
        /** the terminal's serial and the reference number that the card payment's consume reported */
        String terminalNo;
        String referenceNo;
        long createTime;
    }

    static class CreditCard {
        String id;
        String cardNo;
        String bankName;
        String name;
        String phone;
        String effectiveDate;
        String repayDay;
        String warnDay;
        boolean warn;
    }

    static class SettleCard {
        String accountNo;
        String accountName;
        String idCardNo;
        String branchName;
        String cnaps;
        String area;
        String phone;
    }

    static class Withdrawal {
        String id;
        String kind;
        String amount;
        String status;
        long createTime;
    }

    /** The account of a mobile number, as the operators' calls name a merchant. */
    Account byPhone(String phone) throws MerchantPlatformServer.Refusal {
        Account a = accountsByPhone.get(phone);
        if (a == null) {
            throw new MerchantPlatformServer.Refusal("该手机号未注册: " + phone);
        }
        return a;
    }

    Account byToken(String token) {
        return token == null || token.isEmpty() ? null : accountsByToken.get(token);
    }

    String lastSmsCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A serial number with a prefix, unique within this server run. */
    synchronized String next(String prefix) {
        return prefix + System.currentTimeMillis() + (++serial);
    }

    void notify(Account merchant, String title, String content) {
        Notice n = new Notice();
        n.ntId = next("NT");
        n.title = title;
        n.content = content;
        n.createTime = System.currentTimeMillis();
        merchant.owner().notices.add(0, n);
    }
}
