/*
 * A ListView that measures to the full height of its content instead of scrolling.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在消息列表条目里的 ListView：按全部内容的高度显示，不自己滚动
 */
public class ClickListView extends ListView {
    public ClickListView(Context context) {
        super(context);
    }

    public ClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound makes ListView measure every row and report their summed
        // height. The shift keeps the size within the 30 bits that a MeasureSpec can hold.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
