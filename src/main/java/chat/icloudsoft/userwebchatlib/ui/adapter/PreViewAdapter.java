/*
 * Supplies ViewPager pages, one per ImageBean, each showing a bitmap loaded from the bean's path
 * in a GestureImageView. instantiateItem inflates each page and destroyItem removes it, with the
 * page view itself used as the key object. Taps on a page or on its image go to one optional
 * OnPicOnClickListener held by the adapter.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ImageBean;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;
import chat.icloudsoft.userwebchatlib.widget.GestureImageView;

import java.util.List;

public class PreViewAdapter extends PagerAdapter {

    private static final String TAG = "PreViewAdapter";

    private List<ImageBean> mList;

    private Context mContext;

    public PreViewAdapter(Context context, List<ImageBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem never indexes it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and attached by hand below, because the pager expects
        // instantiateItem to add the page view itself.
        View v = View.inflate(mContext, R.layout.item_preview_view, null);
        final GestureImageView mImageView = (GestureImageView) v.findViewById(R.id.item_preview_view_img_lv);
        final ImageBean bean = mList.get(position);
        // The bitmap is loaded anew each time a page is created, since the adapter keeps no cache.
        Bitmap smallBitmap = ScaleBitmapUtil.getPreviewBitmap(bean.path);
        mImageView.setImageBitmap(smallBitmap);
        container.addView(v);

        LogUtil.showLogI(TAG, "bean.path:" + bean.path);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPicOnClickListener != null){
                    mPicOnClickListener.onClick();
                }
            }
        });

        // Set on the image as well as on the page root, so a tap on either reaches the listener.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPicOnClickListener != null){
                    mPicOnClickListener.onClick();
                }
            }
        });

        return  v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Read at click time, so it can be set or replaced after pages already exist.
     */
    private OnPicOnClickListener mPicOnClickListener;

    public void setOnPicOnClickListener(OnPicOnClickListener onPicOnClickListener){
        mPicOnClickListener = onPicOnClickListener;
    }

    public interface OnPicOnClickListener{
        void onClick();
    }
}
