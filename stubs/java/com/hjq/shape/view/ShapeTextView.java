// Stand-in for ShapeTextView (com.github.getActivity:ShapeView, not served by any registry). The code
// only uses it as a TextView (visibility, click listener); here it is a plain TextView.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shape attributes in attrs are ignored in this stub, unlike ShapeView's ShapeTextView, which
 * draws its background from them.
 */
public class ShapeTextView extends TextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
