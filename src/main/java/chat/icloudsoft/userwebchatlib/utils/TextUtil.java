/*
 * String helpers: a blank check that treats whitespace-only text as empty, and a size formatter
 * with binary units and two decimals.
 */
package chat.icloudsoft.userwebchatlib.utils;

import java.util.Locale;

/**
 * 文本工具
 */
public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 文件大小的显示文字，如 512B、1.50KB、2.00MB */
    public static String getSizeSting(long size) {
        // Sizes below 1024 print as whole bytes with no decimals. For example, 1536 gives 1.50KB
        // and 3145728 gives 3.00MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
