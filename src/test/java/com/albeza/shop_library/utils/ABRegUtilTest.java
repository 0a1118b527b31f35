package com.albeza.shop_library.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules the forms check with ABRegUtil, with the patterns the screens pass.
 */
public class ABRegUtilTest {

    /** RegisterActivity, ChangeCardActivity, QuickPay2Activity ... */
    private static final String PHONE = "^[1][0-9]+\\d{9}";
    /** SetPwdActivity, ChangePass2Activity: 4-20 letters and digits, at least one of each. */
    private static final String LOGIN_PWD = "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$";
    /** SignOkDialog: an http(s) link. */
    private static final String LINK = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";

    @Test
    public void phoneNumberRule() {
        // The pattern is "1", then one or more digits, then nine digits. That is at least 11
        // digits, so the 10-digit number below fails.
        assertTrue(ABRegUtil.isRegiest("13812345678", PHONE));
        // not starting with 1, one digit short, a letter inside, trailing text
        assertFalse(ABRegUtil.isRegiest("23812345678", PHONE));
        assertFalse(ABRegUtil.isRegiest("1381234567", PHONE));
        assertFalse(ABRegUtil.isRegiest("1381234a678", PHONE));
        assertFalse(ABRegUtil.isRegiest("13812345678x", PHONE));
        assertFalse(ABRegUtil.isRegiest("", PHONE));
        // A null input must give false rather than throw.
        assertFalse(ABRegUtil.isRegiest(null, PHONE));
    }

    @Test
    public void passwordAndLinkRules() {
        assertTrue(ABRegUtil.isRegiest("abc123", LOGIN_PWD));
        // The lookahead needs a letter next to a digit somewhere. Any mix of the two has such a
        // pair, so "1a2b" passes at the 4-character minimum.
        assertTrue(ABRegUtil.isRegiest("1a2b", LOGIN_PWD));
        assertFalse(ABRegUtil.isRegiest("abcdef", LOGIN_PWD));
        assertFalse(ABRegUtil.isRegiest("123456", LOGIN_PWD));
        assertFalse(ABRegUtil.isRegiest("a1", LOGIN_PWD));
        // 21 characters is one over the 20 limit.
        assertFalse(ABRegUtil.isRegiest("abc123abc123abc123abc", LOGIN_PWD));
        // The space is outside [a-zA-Z0-9], so the whole input is refused.
        assertFalse(ABRegUtil.isRegiest("abc 123", LOGIN_PWD));

        // Only http or https is accepted, in any letter case.
        assertTrue(ABRegUtil.isRegiest("https://img.example/ad/1.png", LINK));
        assertFalse(ABRegUtil.isRegiest("ftp://img.example/ad/1.png", LINK));
    }
}
