// Stand-in for Umeng share's UMShareListener (legacy UShare 6.0 API, not served by any registry):
// the outcome of ShareAction.share().
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
