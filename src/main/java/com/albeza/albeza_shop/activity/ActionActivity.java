package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Where LoginActivity goes after login when it was opened for a link (bundle tag
 * "SCHEME_ACTIONACTIVITY"): the home screen, with the linked page ("url", "title") opened on top.
 */
public class ActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Home is started first so the linked page sits above it and back lands on home.
        startActivity(new Intent(this, HomeActivity.class));
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
            Intent web = new Intent(this, WebViewBVActivity.class);
            web.putExtras(bundle);
            startActivity(web);
        }
        // This activity only routes, so it closes at once; without a url only home opens.
        finish();
    }
}
