/*
 * Checks that an OriginalWebView built from layout attributes passes page progress from its
 * WebChromeClient to the ProgressBar it holds as first child.
 */
package com.albeza.albeza_shop.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OriginalWebViewTest {

    @Test
    public void aPageFromALayoutShowsItsLoadingProgress() {
        OriginalWebView page = new OriginalWebView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // The shadow exposes the chrome client the view installed, so calling it reports 50
        // percent progress directly.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        assertEquals(50, ((ProgressBar) page.getChildAt(0)).getProgress());
    }
}
