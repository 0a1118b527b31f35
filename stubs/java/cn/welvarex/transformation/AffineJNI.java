// Stand-in for the WelvaRex SDK's native request encryption (cn.welvarex.transformation.AffineJNI,
// a native library that cannot be had). The vendor key is not here: the text is sent Base64-encoded
// (UTF-8), which the backend stand-in can read.
package cn.welvarex.transformation;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AffineJNI {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
