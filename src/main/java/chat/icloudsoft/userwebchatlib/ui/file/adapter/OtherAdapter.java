package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.Context;

import chat.icloudsoft.userwebchatlib.data.bean.FileBean;

import java.util.List;

/**
 * 其他（压缩包）文件列表
 */
public class OtherAdapter extends FileListAdapter {
    /**
     * Adds nothing to FileListAdapter; callers choose which files it holds.
     */
    public OtherAdapter(Context context, List<FileBean> data) {
        super(context, data);
    }
}
