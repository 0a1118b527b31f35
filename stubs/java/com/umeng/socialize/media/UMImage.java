// Stand-in for Umeng share's UMImage (com.umeng.umsdk share, not served by any registry): the image
// of a share, from a bitmap or an image URL. Nothing is shared in this build, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
