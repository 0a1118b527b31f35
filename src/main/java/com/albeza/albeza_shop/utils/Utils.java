/*
 * Converts secure-keyboard values between text and "%"-joined character codes and encrypts them
 * for sending. It also resolves picked content URIs to file paths through the media store; the
 * rest are small list, UUID and clipboard helpers. The code helpers round-trip: asciiData("ab")
 * gives "97%98", SplitasciiDataToArray splits that into {"97","98"}, and ArrayToString rebuilds
 * "ab".
 */
package com.albeza.albeza_shop.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.albeza.albeza_shop.enc.EncRSA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the account fields that use the secure keyboard: a value is kept as the ASCII codes
 * of its characters joined by "%" ("138" is "49%51%56"), and is sent RSA-encrypted.
 */
public class Utils {
    private static final String ASCII_SEPARATOR = "%";

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** RSA-encrypts (EncRSA) a value for sending; "" when it cannot be encrypted. */
    public static String EncPassData(String data) {
        try {
            // Any exception from encryption becomes "", so an empty result means the value could
            // not be encrypted.
            return EncRSA.EncPass(data);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The text as its ASCII codes joined by "%". */
    public static String asciiData(String text) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            // Each char becomes its UTF-16 code unit in decimal, so é becomes 233, and
            // ArrayListToString maps it back.
            codes.add(String.valueOf((int) text.charAt(i)));
        }
        return asciiDataList(codes);
    }

    /** Codes recorded by the secure keyboard, joined by "%". */
    public static String asciiDataList(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                // The separator goes only between codes: one code gives no "%", and an empty or
                // null list gives "".
                if (sb.length() > 0) {
                    sb.append(ASCII_SEPARATOR);
                }
                sb.append(code);
            }
        }
        return sb.toString();
    }

    /** Splits joined codes; empty pieces are dropped. */
    public static String[] SplitasciiDataToArray(String data, String separator) {
        List<String> codes = new ArrayList<>();
        // split takes a regular expression, so Pattern.quote makes a separator such as "." or "|"
        // match as plain text.
        for (String code : data.split(java.util.regex.Pattern.quote(separator))) {
            // Blank pieces are dropped, so "49%%51%" yields {"49","51"} with no empty entries.
            if (code.trim().length() > 0) {
                codes.add(code.trim());
            }
        }
        return codes.toArray(new String[0]);
    }

    /** The text that the codes stand for. */
    public static String ArrayToString(String[] codes) {
        return ArrayListToString(Arrays.asList(codes));
    }

    public static ArrayList<String> ArrayToList(String[] codes) {
        return new ArrayList<>(Arrays.asList(codes));
    }

    /** The text that the recorded codes stand for. */
    public static String ArrayListToString(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                // Each code must be a decimal integer; a non-numeric piece throws
                // NumberFormatException to the caller, and the char cast keeps only the low 16
                // bits.
                sb.append((char) Integer.parseInt(code.trim()));
            }
        }
        return sb.toString();
    }

    public static String getUUID() {
        // Removing the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void copy2Clipboard(String text) {
        Application app = ForegroundCallbacks.application();
        // When ForegroundCallbacks gives no application, the copy is skipped without notice.
        if (app == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The file path of a picked image: a file URI as it is, a media document or a content URI
     * through the media store's data column; null when none is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document URIs exist from KitKat on; earlier versions fall through to the plain content
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            // The document id has the form type:id, e.g. "image:42". split[0] picks the media
            // table and split[1] is the row id used in the _id query.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A downloads document has a plain numeric id that is appended to the public
                    // downloads URI; a non-numeric id gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(DocumentsContract.getDocumentId(uri)));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                // Only the primary volume is resolved, by joining the storage root and the
                // relative part: "primary:DCIM/a.jpg" gives root + "/DCIM/a.jpg".
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested, and it holds the file path. Query errors are
            // logged and give null, and the cursor is closed on every path.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
