/*
 * Supplies one page of the emoji grid. Each page shows InitEmojiUtils.NUM face images, taken in
 * map order from InitEmojiUtils.mFaceMap, followed by a delete key in the last cell. The page
 * number given at construction selects which slice of the face list this page covers.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.InitEmojiUtils;

/**
 * 一页表情：InitEmojiUtils.NUM 个表情，最后一格是删除键
 */
public class FaceAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mPage;
    private final Integer[] mIds;

    public FaceAdapter(Context context, int page) {
        mContext = context;
        mPage = page;
        // Resource ids in the map's iteration order, taken once when the adapter is built. Every
        // page adapter slices its own copy of this array by page number.
        mIds = InitEmojiUtils.mFaceMap.values().toArray(new Integer[0]);
    }

    @Override
    public int getCount() {
        return InitEmojiUtils.NUM + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        int size = AppUtil.dip2px(mContext, 32);
        iv.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Position in the whole face list. For example, with NUM 20, cell 3 of page 2 gives 2 * 20
        // + 3 = 43.
        int index = mPage * InitEmojiUtils.NUM + position;
        if (position == InitEmojiUtils.NUM) {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        } else if (index < mIds.length) {
            iv.setImageResource(mIds[index]);
        } else {
            // On the last page, cells past the end of the list stay blank. The drawable must be
            // cleared because convertView may still show a recycled face.
            iv.setImageDrawable(null);
        }
        return iv;
    }
}
