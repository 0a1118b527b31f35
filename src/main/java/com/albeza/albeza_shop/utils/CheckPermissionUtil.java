package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for one pending request: the caller sets listener, calls checkPermission,
 * and hands the result of onRequestPermissionsResult to verifyPermissions, which tells the
 * listener.
 */
public class CheckPermissionUtil {

    public interface onPermissionListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * One shared static listener: set it just before each check, because whoever assigned it last
     * receives every result.
     */
    public static onPermissionListener listener;

    /**
     * Tells the listener at once when everything is granted, otherwise asks for what is missing
     * (through the fragment when one is given, so that its onRequestPermissionsResult gets the
     * answer).
     */
    public static void checkPermission(Activity activity, String[] permissions, Fragment fragment, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask for, so success is reported at once and no result callback follows.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        String[] request = missing.toArray(new String[0]);
        if (fragment != null) {
            // The answer arrives in this fragment's onRequestPermissionsResult, not the
            // activity's.
            fragment.requestPermissions(request, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, request, requestCode);
        }
    }

    /** True when every permission was granted; the listener hears the same. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result, as when the request is cancelled, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (listener != null) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        return granted;
    }
}
