/*
 * Registers a merchant, offers one terminal type on the server and opens HomeActivity through the
 * login intent. From the 我的 tab it follows 申请机具 to ApplyDeviceActivity. A submit with only the
 * address filled is refused with a toast. After picking the one type and entering a quantity of 2,
 * the submit succeeds and the record list shows one row waiting to be processed.
 */
package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: the 我的 tab's 申请机具 applies for a terminal and lists it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDeviceJobTest extends HomeJobsBase {

    @Test
    public void appliedTerminalIsListedAsWaiting() throws Exception {
        String phone = "13800004031";
        registerMerchant(phone, true);
        // This makes M368 (id 7) the only type offered, so the picker later has exactly one item.
        body(post("operator/addTerminalType", "hpId=7&hpName=M368"));
        // logInToHome returns the intent HomeActivity is started with.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome(phone)).setup().get();
        home.findViewById(R.id.tv_my).performClick();
        // The tab's rows appear asynchronously, so the test polls until the entry exists.
        waitFor(() -> home.findViewById(R.id.hv_apply_devices) != null);
        home.findViewById(R.id.hv_apply_devices).performClick();
        Intent next = waitForStart(home);
        assertEquals(ApplyDeviceActivity.class.getName(), next.getComponent().getClassName());

        ApplyDeviceActivity screen = Robolectric.buildActivity(ApplyDeviceActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_apply_address)).setText("深圳市南山区科技路1号");
        // No type and no quantity yet, so the screen only shows the apply_device_input toast.
        screen.findViewById(R.id.btn_apply_device).performClick();
        assertEquals(screen.getString(R.string.apply_device_input), latestToast());

        TextView type = screen.findViewById(R.id.tv_terminal_type);
        // The click is repeated because the types load from the server; early clicks may open no
        // dialog or an empty list. Polling ends once an AlertDialog lists exactly one item.
        waitFor(() -> {
            type.performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 1;
        });
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 0 writes M368 into the type field, as the next assertion checks.
        shadowOf(pick.getListView()).performItemClick(0);
        assertEquals("M368", type.getText().toString());
        ((EditText) screen.findViewById(R.id.et_apply_num)).setText("2");
        screen.findViewById(R.id.btn_apply_device).performClick();
        // The type, a quantity of 2 and the address are now all set, so the submit should succeed.
        waitFor(() -> screen.getString(R.string.apply_device_succeed).equals(latestToast()));

        ListView records = screen.findViewById(R.id.listView);
        // The list reloads from the server; this merchant applied once, so one row is expected.
        waitFor(() -> records.getAdapter().getCount() == 1);
        // A null convertView makes the adapter bind a fresh row whose text views can be read.
        android.view.View row = records.getAdapter().getView(0, null, records);
        assertEquals("机具类型：M368", ((TextView) row.findViewById(R.id.tv_item_record_name)).getText().toString());
        assertEquals(screen.getString(R.string.waitting_process),
                ((TextView) row.findViewById(R.id.tv_item_record_status)).getText().toString());
    }
}
