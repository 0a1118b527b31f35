package com.albeza.shop_library.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: a subclass names its row layout (getLayoutId) and fills one
 * row from one item (convert), or builds its rows in its own getView. It also remembers one selected position (-1: none).
 */
public abstract class ABBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list = new ArrayList<>();
    private int selectItem = -1;

    public ABBaseAdapter(Context context) {
        this.mContext = context;
    }

    /** The row layout; a subclass that builds its rows in its own getView needs none. */
    public int getLayoutId() {
        return 0;
    }

    /** Fills one row from one item. */
    public void convert(ABViewHolder holder, T model) {
    }

    /** Shows the given items instead of the current ones (null: none), in a list of its own, so that
     * addAll and removeAll never change the caller's list. */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    /** Appends items (e.g. the next page) to those shown. */
    public void addAll(List<T> items) {
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Appends one item to those shown. */
    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    /** Empties the list, e.g. before a refresh loads the first page again. */
    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. After changing it, call notifyDataSetChanged.
     */
    public List<T> getDatas() {
        return list;
    }

    /**
     * Does not redraw. Call notifyDataSetChanged to show the new selection.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
        // list is non-null after construction and after setList. Because the field is protected, a
        // subclass could still assign null to it.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This needs a real layout id from the subclass, because 0 names no resource to inflate.
        ABViewHolder holder = ABViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    protected void goActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
