package com.albeza.shop_library.utils;

import java.util.regex.Pattern;

/**
 * Checks form input against the pattern the caller gives (phone numbers, passwords, links ...).
 */
public class ABRegUtil {

    /**
     * True when the whole input matches regEx; a null input never matches.
     */
    public static boolean isRegiest(String input, String regEx) {
        if (input == null) {
            return false;
        }
        // matches() requires the whole input to match. The pattern is compiled on every call, and
        // a malformed regEx throws PatternSyntaxException.
        return Pattern.compile(regEx).matcher(input).matches();
    }
}
