/*
 * FileListAdapter with no changes; the package files shown come entirely from the data passed in.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.Context;

import chat.icloudsoft.userwebchatlib.data.bean.FileBean;

import java.util.List;

/**
 * 安装包文件列表
 */
public class ApkAdapter extends FileListAdapter {
    public ApkAdapter(Context context, List<FileBean> data) {
        super(context, data);
    }
}
