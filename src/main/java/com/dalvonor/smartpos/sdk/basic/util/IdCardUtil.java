package com.dalvonor.smartpos.sdk.basic.util;

import java.util.regex.Pattern;

/**
 * Checks a PRC resident identity card number: 18 characters (birth date and the ISO 7064
 * MOD 11-2 check character), or the old 15-digit form.
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Pattern ID18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID15 = Pattern.compile("^\\d{15}$");

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (ID15.matcher(idCard).matches()) {
            return DateUtil.parse("19" + idCard.substring(6, 12)) != null;
        }
        if (!ID18.matcher(idCard).matches()) {
            return false;
        }
        if (DateUtil.parse(idCard.substring(6, 14)) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK[sum % 11];
    }
}
