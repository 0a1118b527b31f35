/*
 * Same empty WeChat callback activity, placed under this package's wxapi path.
 */
package com.albeza.albeza_shop_sqb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
