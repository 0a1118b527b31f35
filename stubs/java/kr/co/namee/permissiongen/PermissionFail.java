// Stand-in for PermissionGen's @PermissionFail (kr.co.namee:permissiongen, not served by any registry).
// Marks the method that PermissionGen calls when a permission of the request code is denied.
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionFail {
    int requestCode();
}
