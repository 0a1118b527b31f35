/*
 * FileListAdapter with no changes; the documents shown come entirely from the data passed in.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.Context;

import chat.icloudsoft.userwebchatlib.data.bean.FileBean;

import java.util.List;

/**
 * 文档文件列表
 */
public class DocAdapter extends FileListAdapter {
    public DocAdapter(Context context, List<FileBean> data) {
        super(context, data);
    }
}
