package com.dalvonor.smartpos.sdk.core.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * The SDK's screen skeleton: the subclass names its layout (getLayoutId), prepares and releases
 * its views, and says whether the action bar (with the menu getMenuResId, 0 for none) shows.
 */
public abstract class BaseActivity2 extends Activity {

    protected abstract int getLayoutId();

    protected abstract void onPrepareView();

    protected abstract void onReleaseView();

    protected abstract int getMenuResId();

    protected abstract boolean shouldShowToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (!shouldShowToolbar() && getActionBar() != null) {
            getActionBar().hide();
        }
        onPrepareView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        onReleaseView();
        super.onDestroy();
    }
}
