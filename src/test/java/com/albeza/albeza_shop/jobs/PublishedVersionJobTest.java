/*
 * Drives one scenario against the test server: a merchant is registered and logged in with
 * protocol version 1 published, then a new app version and protocol version 2 are published, and
 * the test checks that both reach the app's screens. The update is checked from the update page
 * opened from the More screen: its dialog must show the published description, and its download
 * URL must point at the server. A freshly opened login screen offers the update too. That offer is
 * declined, and logging in then asks for consent to the new protocol; accepting it leads to
 * HomeActivity.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CheckUpdateActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.utils.AppUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the platform's operators publish in the public data, through the app's screens (a class of its
 * own, as it changes what the stand-in answers every client): a newer app version is offered by
 * 更多 → 检查更新 and on the login screen; a new privacy protocol asks for consent again at login.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishedVersionJobTest extends HomeJobsBase {

    @Test
    public void newerVersionAndProtocolReachTheScreens() throws Exception {
        registerMerchant("13944440031", false);
        // The protocol is published once before the first login and again, as version 2, after it,
        // so the consent dialog asserted at the final login comes only after the second publish.
        body(post("operator/publishProtocol", "protocolVer=1"));
        logInToHome("13944440031");
        body(upload(server.baseUrl() + "operator/publishApp", "version=1.2.0&verDesc=新增扫码收款", "apk", new byte[]{'P', 'K', 3, 4}));
        body(post("operator/publishProtocol", "protocolVer=2"));

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.hv_update_version).performClick();
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class, waitForStart(more)).setup().get();
        check.findViewById(R.id.btn_next).performClick();
        // Requiring the content view makes the wait pass only for the dialog carrying the update
        // text, not for whatever dialog is latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString().endsWith("新增扫码收款"));
        assertTrue(AppUpdateUtil.downloadUrl.startsWith(server.baseUrl()));

        LoginActivity login = openLogin();
        // Right after openLogin the latest dialog is taken to be the update offer; the assertion
        // on its cancel text confirms it.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("暂不更新", ((TextView) update.findViewById(R.id.cancel)).getText());
        update.findViewById(R.id.cancel).performClick();
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PWD);
        login.findViewById(R.id.btn_login).performClick();
        // Waits for a dialog built from the shop library's layout, recognised by its positive
        // button, before reading it as the consent dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(com.albeza.shop_library.R.id.btn_dialog_positive) != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) consent.findViewById(com.albeza.shop_library.R.id.tv_dialog_title)).getText());
        consent.findViewById(com.albeza.shop_library.R.id.btn_dialog_positive).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }
}
