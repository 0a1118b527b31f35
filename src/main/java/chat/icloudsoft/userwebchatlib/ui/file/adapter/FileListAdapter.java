/*
 * Shared base for the file picker lists. It holds a list of FileBean and renders each entry as a
 * single TextView with a type icon, the file name and a formatted size. Subclasses only pass data
 * through, and setData swaps the list and refreshes the rows.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择列表的一行：类型图标、文件名与大小
 */
abstract class FileListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<FileBean> mData;

    FileListAdapter(Context context, List<FileBean> data) {
        mContext = context;
        // A null list becomes an empty one, so getCount and getView never dereference null.
        mData = data == null ? new ArrayList<FileBean>() : data;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show up on the next refresh.
     */
    public void setData(List<FileBean> data) {
        mData = data == null ? new ArrayList<FileBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView, which every row here is.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = AppUtil.dip2px(mContext, 10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(pad);
        FileBean bean = mData.get(position);
        // The name is the last path segment. The size text comes from TextUtil.getSizeSting, so
        // 1536 bytes shows as 1.50KB.
        tv.setText(new File(bean.path).getName() + "\n" + TextUtil.getSizeSting(bean.size));
        // The icon is placed on the left side only and is chosen from the file path.
        tv.setCompoundDrawablesWithIntrinsicBounds(FileType.getResuorceIdByPath(bean.path), 0, 0, 0);
        return tv;
    }
}
