/*
 * ABBaseAdapter.getView obtains rows through get(). Every setter looks up its view through the
 * per-row cache in getView and returns the holder, so calls can be chained. The position is
 * refreshed on each reuse, so it always matches the item the row currently shows.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Holder of one list row for ABBaseAdapter: it inflates the row once, keeps it in the row's
 * tag, and caches the child views looked up by id. Color arguments are color resource ids.
 */
public class ABViewHolder {

    /**
     * Filled lazily by getView. The cache lives as long as the row, so a recycled row skips
     * findViewById for ids it has already looked up.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;
    private int position;

    private ABViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // attachToRoot is false because the list attaches the returned row itself; parent only
        // supplies the layout params.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() uses this tag to find the holder again when the list hands the row back for reuse.
        this.convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row of layoutId when there is none to reuse.
     */
    public static ABViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row whose tag is not a holder gets a freshly inflated row instead. A row that
        // does hold one is reused whatever layoutId is passed, so this works only while an adapter
        // uses a single layout.
        if (convertView == null || !(convertView.getTag() instanceof ABViewHolder)) {
            return new ABViewHolder(context, parent, layoutId, position);
        }
        ABViewHolder holder = (ABViewHolder) convertView.getTag();
        // The same row object now shows a different item, so the stored position is updated.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /** The list position this row shows now. */
    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found caches null, and a null entry reads as absent, so the lookup
            // runs again on the next call.
            views.put(viewId, view);
        }
        // Unchecked cast to the caller's type: a view of the wrong class fails with
        // ClassCastException at the caller's assignment.
        return (T) view;
    }

    public ABViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public String getText(int viewId) {
        TextView view = getView(viewId);
        return view.getText().toString();
    }

    public ABViewHolder setTextColor(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is resolved through the resources; passing a color value instead of a resource
        // id throws Resources.NotFoundException.
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ABViewHolder setTextAndColor(int viewId, CharSequence text, int colorRes) {
        setText(viewId, text);
        return setTextColor(viewId, colorRes);
    }

    public ABViewHolder setTextSize(int viewId, float sp) {
        TextView view = getView(viewId);
        // setTextSize(float) takes the size in sp.
        view.setTextSize(sp);
        return this;
    }

    /** Sets the right text of a LeftRightText row. */
    public ABViewHolder setRightText(int viewId, CharSequence text) {
        LeftRightText view = getView(viewId);
        view.setRightText(text);
        return this;
    }

    public ABViewHolder setViewBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ABViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ABViewHolder setImageResource(int viewId, int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    public ABViewHolder setBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ABViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoaderUtils.loadBitmap(url, view);
        return this;
    }

    /** Loads the image at url, or shows defaultRes when there is no url. */
    public ABViewHolder setImageByUrl(int viewId, String url, int defaultRes) {
        // A null or empty url shows defaultRes instead of calling ImageLoaderUtils.
        if (TextUtils.isEmpty(url)) {
            return setImageResource(viewId, defaultRes);
        }
        return setImageByUrl(viewId, url);
    }

    public ABViewHolder setTvOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Works the same as setTvOnClick; both accept any view id.
     */
    public ABViewHolder setBtnOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
