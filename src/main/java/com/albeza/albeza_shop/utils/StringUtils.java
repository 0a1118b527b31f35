package com.albeza.albeza_shop.utils;

/**
 * Checks on text from the server and from input fields.
 */
public class StringUtils {

    /** Empty: null, blank, or the text "null" that some server fields carry. */
    public static boolean isEmptySelf(String str) {
        // Both checks trim, so " NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNoEmpty(String str) {
        return !isEmptySelf(str);
    }

    /**
     * Removes the separator from an address typed by the user, because the separator joins the
     * address parts sent to the server.
     */
    public static String getAdressValueFilter(String value, String separator) {
        if (value == null) {
            return "";
        }
        // A null address gives "" rather than null.
        return value.replace(separator, "");
    }

    /** A card number as recognised (with spaces or other marks) reduced to its digits. */
    public static String getBankNoFilter(String bankNo) {
        if (bankNo == null) {
            return "";
        }
        // Anything that is not an ASCII digit is dropped: "6222 0201-23" becomes "6222020123".
        return bankNo.replaceAll("[^0-9]", "");
    }
}
