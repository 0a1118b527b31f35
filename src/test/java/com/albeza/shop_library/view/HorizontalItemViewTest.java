/*
 * Checks that the leftTextColor and rightTextColor layout attributes reach the two TextViews a
 * HorizontalItemView builds.
 */
package com.albeza.shop_library.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.albeza.shop_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalItemViewTest {

    @Test
    public void whiteTextColorsFromTheLayoutAreShown() {
        // The right TextView is reached through getRightTv and the left one by its id; both must
        // show the #ffffff given as attributes.
        HorizontalItemView row = new HorizontalItemView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.rightTextColor, "#ffffff")
                        .addAttribute(R.attr.leftTextColor, "#ffffff").build());
        assertEquals(Color.WHITE, row.getRightTv().getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.tv_hiv_leftText)).getCurrentTextColor());
    }
}
