/*
 * Decides whether a file name looks like an image by matching its extension, ignoring case. The
 * one public method, checkImage(), ORs five private suffix tests together.
 */
package com.albeza.albeza_shop.utils;

/**
 * 图片过滤
 **/

public final class ImageFileter {

    private static boolean isGif(String filename) {
        if (filename.toLowerCase().endsWith(".gif")) {
            return true;
        }
        return false;
    }

    private static boolean isJpg(String filename) {
        if (filename.toLowerCase().endsWith(".jpg")) {
            return true;
        }
        return false;
    }

    private static boolean isPng(String filename) {
        if (filename.toLowerCase().endsWith(".png")) {
            return true;
        }
        return false;
    }

    private static boolean isBmp(String filename) {
        if (filename.toLowerCase().endsWith(".bmp")) {
            return true;
        }
        return false;
    }

    private static boolean isJpeg(String filename) {
        if (filename.toLowerCase().endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * For example, "photo.JPG" passes because it is lower-cased first, while "gif" without a dot
     * and "a.webp" fail. A null name throws.
     */
    public static boolean checkImage(String filename) {
        return isGif(filename) || isJpg(filename) || isPng(filename) || isBmp(filename) || isJpeg(filename);
    }

    private static String getLastFileName(String filename) {
        // With no dot, lastIndexOf gives -1 and the +1 makes it 0, so the whole name is returned.
        // For "a.b.png" the result is "png".
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

}
