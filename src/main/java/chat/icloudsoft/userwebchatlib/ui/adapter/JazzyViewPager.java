package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 表情面板的 ViewPager
 */
public class JazzyViewPager extends ViewPager {
    /**
     * Two constructors let it be created in code or inflated from XML.
     */
    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
