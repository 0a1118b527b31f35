// Stand-in for SuperTextView (com.github.lygttpod:SuperTextView, not served by any registry). The
// code only holds it as a view type (the receipt screen's bound fields); here it is a plain TextView.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
