/*
 * Groups five invitation-code string constants, and a StringDef annotation that makes lint flag
 * any String outside that set wherever ConfigKeyType is applied.
 */
package com.albeza.albeza_shop.api;

import androidx.annotation.StringDef;

/**
 * 邀请码相关配置
 */
public class InvitationCodeDef {
    @StringDef({KEY_SQB_CODE, KEY_APOS_CODE, KEY_SPOS_CODE, KEY_ASB_CODE, KEY_CJYHJ_CODE})
    public @interface ConfigKeyType {
    }

    public static final String KEY_SQB_CODE = "123456";

    public static final String KEY_APOS_CODE = "110030";

    public static final String KEY_SPOS_CODE = "112233";

    public static final String KEY_ASB_CODE = "223366";

    public static final String KEY_CJYHJ_CODE = "123567";
}
