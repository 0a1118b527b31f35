/*
 * Inherits all WeChat callback handling unchanged from the sharing SDK's activity.
 */
package com.albeza.albeza_shop.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
