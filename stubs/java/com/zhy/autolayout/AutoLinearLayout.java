// Stand-in for AutoLinearLayout (com.zhy:autolayout, not served by any registry). The code only
// declares fields of this type; here it lays out as a plain LinearLayout, without px scaling.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
