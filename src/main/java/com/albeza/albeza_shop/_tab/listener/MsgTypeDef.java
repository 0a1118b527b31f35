/*
 * Declares integer message-type codes and a source-only IntDef annotation that lets lint restrict
 * int values to those codes.
 */
package com.albeza.albeza_shop._tab.listener;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MsgTypeDef {
    @IntDef({DismissJhDialog})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgTypes {
    }

    public static final int DismissJhDialog = 1;
}
