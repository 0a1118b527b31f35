/*
 * One-method callback that receives the downloaded File once the download ends.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

import java.io.File;

/**
 * 下载完成回调
 */
public interface FinishDownImageCallBack {
    void FinishDownLoad(File file);
}
