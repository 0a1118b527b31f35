package com.albeza.albeza_shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 4 and 5: the home shell with its 我的 tab, and the 店铺 dashboard, for an approved merchant.
 * The super-push recruiting tab is shown only to accounts the platform enrolled (login's
 * showSuperPush): for the merchant here it stays hidden (TabJobsTest enrols one).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeJobsBase {

    @Test
    public void homeShowsNewNoticesAndTheMineTab() throws Exception {
        registerMerchant("13922220001", true);
        Intent toHome = logInToHome("13922220001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        // the merchant's notices (registered, entered) are counted for the unread mark
        String phone = UserData.getUserDataInSP().getPhone();
        waitFor(() -> PreferenceUtils.getIntParam("key_totalelenments_last" + phone) == 2);
        assertEquals(View.GONE, home.findViewById(R.id.tv_shopping).getVisibility());

        home.findViewById(R.id.tv_my).performClick();
        waitFor(() -> home.findViewById(R.id.tv_my_phone) != null);
        assertEquals("139****0001", ((TextView) home.findViewById(R.id.tv_my_phone)).getText().toString());
        home.findViewById(R.id.hv_merchant_news).performClick();
        assertEquals(MessageActivity.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTodaysCount() throws Exception {
        registerMerchant("13922220002", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logInToHome("13922220002")).setup().get();
        waitFor(() -> home.findViewById(R.id.rl3_tv2) != null
                && "0笔".contentEquals(((TextView) home.findViewById(R.id.rl3_tv2)).getText()));
    }
}
