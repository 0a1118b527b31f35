package com.zaldalia.p27.lib.model;

/**
 * Reader models. A reader found without a name is told by the first two characters of its
 * Bluetooth address; which prefixes belong to a model is a setting (system property
 * "zaldalia.postype.NAME", comma-separated, e.g. -Dzaldalia.postype.P27=...), none by default.
 */
enum POSType {
    P27,
    P27R,
    P8;

    /**
     * True when the address prefix belongs to this model.
     */
    boolean isCheckPOSType(String addressPrefix) {
        // The property is read on every call, so a change at run time takes effect at once. An
        // unset property matches no prefix.
        String prefixes = System.getProperty("zaldalia.postype." + name(), "");
        for (String p : prefixes.split(",")) {
            // Blank entries are skipped, so stray commas never match anything. The comparison
            // ignores case.
            if (!p.trim().isEmpty() && p.trim().equalsIgnoreCase(addressPrefix)) {
                return true;
            }
        }
        return false;
    }
}
