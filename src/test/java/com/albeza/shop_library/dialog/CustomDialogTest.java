/*
 * Shows CustomDialog instances on a Robolectric activity and clicks their buttons by view id,
 * checking visibility and whether the caller's listener ran.
 */
package com.albeza.shop_library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.albeza.shop_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's confirm dialogs: a button closes the dialog and then runs the caller's action (many
 * callers pass an empty listener and rely on the closing), and a dialog shows only the buttons
 * it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDialogTest {

    @Test
    public void buttonClosesDialogThenRunsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        // The listener is counted through runs; the clicks below show which button calls it.
        final CustomDialog dialog = DialogUtil.getDoubleCustomDialog(activity, "温馨提醒", "您确定要退出吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runs[0]++;
                    }
                });
        assertTrue(dialog.isShowing());

        // The negative button closes the dialog without calling the listener, so the count stays
        // at 0.
        dialog.findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, runs[0]);

        // The closed dialog is shown again for the second click; positive closes it and calls the
        // listener once.
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, runs[0]);
    }

    @Test
    public void oneButtonDialogHidesTheOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        // A null listener is accepted for the single button, and the setters chain on the same
        // dialog.
        dialog.setTitles("温馨提示").setMessage("请先登录").setOneButton("确定", null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_dialog_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_negative).getVisibility());
        // The divider between the buttons is hidden along with the negative button.
        assertEquals(View.GONE, dialog.findViewById(R.id.view_dialog_btn_line).getVisibility());
    }
}
