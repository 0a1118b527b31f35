// Stand-in for Umeng share's WXCallbackActivity (com.umeng.umsdk share-wx, not served by any
// registry): the activity WeChat opens to return a share result (the app's WXEntryActivity subclasses
// it). No share goes to WeChat in this build, so there is no result to relay: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
