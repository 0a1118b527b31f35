// Stand-in for PermissionGen (kr.co.namee:permissiongen, not served by any registry).
// Asks Android for the permissions that are not granted yet and, on the result, calls the
// activity's or fragment's method annotated @PermissionSuccess / @PermissionFail with the same
// request code. Permissions that are all granted already go straight to the success method.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private PermissionGen() {
    }

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        String[] denied = denied(activity, permissions);
        if (denied.length == 0) {
            doExecuteSuccess(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied, requestCode);
        }
    }

    public static void needPermission(android.app.Fragment fragment, int requestCode, String[] permissions) {
        String[] denied = denied(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            doExecuteSuccess(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    public static void needPermission(androidx.fragment.app.Fragment fragment, int requestCode, String[] permissions) {
        String[] denied = denied(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            doExecuteSuccess(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    public static void needPermission(android.support.v4.app.Fragment fragment, int requestCode, String[] permissions) {
        String[] denied = denied(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            doExecuteSuccess(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // An empty result means the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            doExecuteSuccess(activity, requestCode);
        } else {
            invoke(activity, PermissionFail.class, requestCode);
        }
    }

    private static void doExecuteSuccess(Object target, int requestCode) {
        invoke(target, PermissionSuccess.class, requestCode);
    }

    private static String[] denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /** Calls the first method (from the target's own class up) that carries the annotation with this code. */
    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null || codeOf(annotation) != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                return;
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        return annotation instanceof PermissionSuccess
                ? ((PermissionSuccess) annotation).requestCode()
                : ((PermissionFail) annotation).requestCode();
    }
}
