/*
 * Scans both sides of an ID card with a custom overlay that shows a front or back icon inside the
 * scan frame. onCardDetected branches on the side the recognizer reports: side 0 stores optional
 * front images, keeps the card, switches to recognize mode 1, swaps the overlay icon and resumes.
 * Side 1 stores optional back images and both results in the LFIntentTransportData singleton,
 * vibrates, sets result code 1 and finishes. createOverlayView must run before any detection,
 * because refreshCustomView uses the mCustomView it builds.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import cn.welvarex.ocr.LFCard;
import cn.welvarex.ocr.idcard.network.LFIDCard;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.lfutils.view.LFFrontCustomView;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.ui.util.LFLog;
import com.welvarex.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 带自定义View的OCR扫卡Activity。
 */
public class MyIDCardActivity extends IDCardActivity {
    
    /**
     * Used as the tag for the LFLog calls in createOverlayView.
     */
    private static final String TAG = IDCardActivity.class.getSimpleName();
    
    /**
     * Created on the first detection and passed to setResult without extras; results travel
     * through LFIntentTransportData.
     */
    private Intent mIntent = null;
    
    /**
     * 正面扫描时相机抓取的现场照片
     */
    public static final String KEY_FRONT_CAMERA_APERTURE_BITMAP = "key_front_camera_aperture_bitmap";
    
    /**
     * 正面标准背景图片
     */
    public static final String KEY_STANDARD_FRONT_CARD_BITMAP = "key_standard_front_card_bitmap";
    
    /**
     * 人脸照片
     */
    public static final String KEY_FACE_CARD_BITMAP = "key_face_card_bitmap";
    
    /**
     * 反面扫描时相机抓取的现场照片
     */
    public static final String KEY_BACK_CAMERA_APERTURE_BITMAP = "key_back_camera_aperture_bitmap";
    
    /**
     * 识别结果
     */
    public static final String KEY_FRONT_CARD_DATA = "key_front_card_data";
    public static final String KEY_BACK_CARD_DATA = "key_back_card_data";
    /**
     * 反面标准背景图片
     */
    public static final String KEY_STANDARD_BACK_CARD_BITMAP = "key_standard_back_card_bitmap";
    /**
     * Set only by a side-0 detection. If a side-1 card is detected before any side-0 card, null is
     * published under KEY_FRONT_CARD_DATA.
     */
    private LFCard mFrontIDCard;
    /**
     * Created in createOverlayView; refreshCustomView later changes its icon after the front is
     * read.
     */
    private LFFrontCustomView mCustomView;
    @Override
    public void onCardDetected(LFCard card, Bitmap cameraApertureBitmap, Bitmap standardBitmap, Bitmap faceBitmap) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        // Scanning stays paused unless the side-0 branch resumes it; side 1 finishes the activity.
        pauseCardScan();
        LFIDCard idCard = null;
        if (card instanceof LFIDCard) {
            idCard = (LFIDCard) card;
        }
        
        if (idCard != null) {
            // The branch follows the side the card reports, so scanning the back first goes
            // straight to the finishing branch. Any side value other than 0 or 1 matches neither
            // branch.
            if (idCard.getSide() == 0) {
                onTextUpdate("扫描成功", getResources().getColor(R.color.green));
                TimerTask task = new TimerTask() {
                    public void run() {
                        onTextUpdate("请将身份证反面放入扫描框内", -1);
                    }
                };
                // The prompt replaces the success text 1000 ms later, on the Timer's own thread.
                Timer timer = new Timer();
                timer.schedule(task, 1000);

                // Nothing is stored unless the caller set the matching boolean extra to true.
                if (getIntent() != null
                        && getIntent().getBooleanExtra(KEY_FRONT_CAMERA_APERTURE_BITMAP,
                        false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 读取图片到ByteArrayOutputStream
                    cameraApertureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance()
                            .putData(KEY_FRONT_CAMERA_APERTURE_BITMAP, baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 输出标准背景图片
                if (getIntent() != null && standardBitmap != null
                        && getIntent().getBooleanExtra(KEY_STANDARD_FRONT_CARD_BITMAP, false)) {
                    // Here the extra that requests this image and the key it is stored under are
                    // the same constant.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 读取图片到ByteArrayOutputStream
                    standardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance().putData(KEY_STANDARD_FRONT_CARD_BITMAP, baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mFrontIDCard = card;

                // The order is recognize mode first, then the overlay icon change, then resume.
                setRecognizeMode(1);
                // Swaps the front icon for the back icon before the next side is scanned.
                refreshCustomView();
                resumeScanning();
            } else if (idCard.getSide() == 1) {
                // 输出缩放后的现场图片
                if (getIntent() != null
                        && getIntent().getBooleanExtra(KEY_BACK_CAMERA_APERTURE_BITMAP,
                        false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // The back camera frame is stretched to exactly 1280x800, whatever its shape,
                    // before JPEG compression at quality 80.
                    Bitmap bitmap = resizeImage(cameraApertureBitmap, 1280, 800);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance().putData(KEY_BACK_CAMERA_APERTURE_BITMAP, baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 输出标准背景图片
                if (getIntent() != null && standardBitmap != null
                        && getIntent().getBooleanExtra(KEY_STANDARD_BACK_CARD_BITMAP, false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 读取图片到ByteArrayOutputStream
                    standardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance().putData(KEY_STANDARD_BACK_CARD_BITMAP, baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Both results are stored before setResult, so a caller that gets code 1 can read
                // them by these keys.
                LFIntentTransportData.getInstance().putData(KEY_FRONT_CARD_DATA, mFrontIDCard);

                LFIntentTransportData.getInstance().putData(KEY_BACK_CARD_DATA, card);

                playVibrator();
                setResult(1, mIntent);

                finish();
            }
        }
    }
    /**
     * Runs the update through runOnUiThread so the view is changed on the main thread. The back
     * icon is placed one ninth of the frame width from its left edge and one eighth of its height
     * from its top. With integer math, a frame spanning 100 to 1000 across and 200 to 760 down
     * gives 100 + 900 / 9 = 200 and 200 + 560 / 8 = 270.
     */
    private void refreshCustomView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_custom_back_view);
                Rect cardScanFrame = getCardScanFrame();
                int iconLeft = cardScanFrame.left + (cardScanFrame.right - cardScanFrame.left) / 9;
                int iconTop = cardScanFrame.top + (cardScanFrame.bottom - cardScanFrame.top) / 8;
                mCustomView.refreshIcon(iconBitmap, iconLeft, iconTop);
            }
        });
    }
    /**
     * 根据给定的宽和高进行拉伸
     *
     * @param origin    原图
     * @param newWidth  新图的宽
     * @param newHeight 新图的高
     * @return new Bitmap
     */
    public static Bitmap resizeImage(Bitmap origin, int newWidth, int newHeight) {
        // Stretches the bitmap by separate x and y factors, so the aspect ratio is not kept. For
        // example, 1920x1080 to 1280x800 scales by 0.667 and 0.741, with filtering on.
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    protected View createOverlayView() {
        WindowManager wm = this.getWindowManager();
        
        mCustomView = new LFFrontCustomView(this);
        Rect cardScanFrame = getCardScanFrame();
        LFLog.i(TAG, "createOverlayView", "cardScanFrame", "left", cardScanFrame.left);
        LFLog.i(TAG, "createOverlayView", "cardScanFrame", "top", cardScanFrame.top);
        LFLog.i(TAG, "createOverlayView", "cardScanFrame", "right", cardScanFrame.right);
        LFLog.i(TAG, "createOverlayView", "cardScanFrame", "bottom", cardScanFrame.bottom);
        mCustomView.setCameraApertureRect(cardScanFrame);
        // The screen size is assigned straight to public fields of the view, read from the default
        // display.
        mCustomView.screenWidth = wm.getDefaultDisplay().getWidth();
        mCustomView.screenHeight = wm.getDefaultDisplay().getHeight();
        Bitmap iconBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_custom_vew_front);
        int iconLeft = cardScanFrame.left + (cardScanFrame.right - cardScanFrame.left) * 3 / 5;
        int iconTop = cardScanFrame.top + (cardScanFrame.bottom - cardScanFrame.top) / 8;
        mCustomView.refreshIcon(iconBitmap, iconLeft, iconTop);

        return mCustomView;
    }
}
