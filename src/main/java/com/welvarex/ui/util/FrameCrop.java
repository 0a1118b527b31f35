/*
 * Maps an on-screen scan box onto a rotated camera preview frame, cuts that region out of the
 * YUV420 data and rotates it by 270 degrees into a FrameImage. The shared instance keeps the
 * rectangle in mCardScanRect, which each getClipBitmap call overwrites, first in view coordinates
 * and then in preview coordinates.
 */
package com.welvarex.ui.util;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.welvarex.sdk.bean.FrameImage;
import cn.welvarex.utils.LFBitmapUtils;
import com.welvarex.sdk.utils.Util;

public class FrameCrop {
    private static volatile FrameCrop mInstance = null;
    private Rect mCardScanRect = new Rect();

    /**
     * Return a singleton entity
     */
    public static FrameCrop getInstance()    {
        if (mInstance == null)       {
            synchronized (FrameCrop.class) {
                if (mInstance == null) {
                    mInstance = new FrameCrop();
                }
            }
        }
        return mInstance;
    }

    /**
     * Clearing bit 0 rounds each non-negative edge down to an even value, e.g. 965 to 964, keeping
     * the crop aligned to the 2x2 chroma blocks of YUV420.
     */
    private void setCardScanRect(Rect rect) {
        mCardScanRect = new Rect(rect);
        mCardScanRect.left &= ~1;
        mCardScanRect.right &= ~1;
        mCardScanRect.top &= ~1;
        mCardScanRect.bottom &= ~1;
    }

    public FrameImage getClipBitmap(Context context,byte[] yuvData, Camera.Size sizePreview, Rect originalBox) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int previewHeight = sizePreview.height;
        int previewWidth = sizePreview.width;
        int viewHeight = (int)(screenHeight *0.7f);
        int viewWidth = (int)(screenWidth *0.7f);

        // The view is 70 percent of the screen, and the box size is scaled by the view size and
        // back, so it comes out as the box size apart from float truncation.
        int scanRectHeight = (int)(viewHeight * ((originalBox.bottom  - originalBox.top) / (viewHeight + 0.0f)));
        int scanRectWidth = (int)(viewWidth * ((originalBox.right  - originalBox.left) / (viewWidth + 0.0f)));
        // Example on a 1080x1920 screen: the view is 756x1344, and a 567x336 box gives left 94,
        // right 661, and top (1344-336)/2 plus half the 345.6 margin floored to even 172, so 676,
        // with bottom 1012.
        double margin = (screenHeight * 0.18f);
        //make the scan-rect area locate center
        mCardScanRect.left = (viewWidth - scanRectWidth) / 2;
        mCardScanRect.right = mCardScanRect.left + scanRectWidth;
        mCardScanRect.top = ((viewHeight - scanRectHeight) / 2) + ((int) (margin * 0.5) & ~1);
        mCardScanRect.bottom = mCardScanRect.top + scanRectHeight;

        // Preview height is matched to view width because the frame is rotated, and the same
        // factor scales vertical edges; with a 1920x1080 preview it is 1080/756, turning
        // 94,676,661,1012 into 134,965,944,1445.
        float scaleWidth = (previewHeight + 0.0f) / viewWidth;

        Rect scanRect = new Rect();
        scanRect.left = (int) (mCardScanRect.left * scaleWidth);
        scanRect.right = (int) (mCardScanRect.right * scaleWidth);
        scanRect.top = (int) (mCardScanRect.top * scaleWidth);
        scanRect.bottom = (int) (mCardScanRect.bottom * scaleWidth);

        setCardScanRect(scanRect);

        // the preview frame is rotated relative to the screen, so x and y are swapped
        Rect sideRect = new Rect(mCardScanRect.top, mCardScanRect.left, mCardScanRect.bottom, mCardScanRect.right);

        // Continuing the example, even rounding gives 134,964,944,1444, so the clip starts at x
        // 964, y 134 in the 1920-wide preview and is 480 wide and 810 high.
        byte[] clipped = Util.yuv420Clip(yuvData, sideRect.left, sideRect.top, sideRect.width(), sideRect.height(), previewWidth, previewHeight);

        byte[] rotated = LFBitmapUtils.rotateYUV420Degree270(clipped, sideRect.width(), sideRect.height());

        FrameImage frameImage = new FrameImage();
        frameImage.setImage(rotated);
        // The recorded width and height are those of the clip before rotation.
        frameImage.setWidth(sideRect.width());
        frameImage.setHeight(sideRect.height());

        return frameImage;
    }
}
