/*
 * Reads an ID card front and then back in one scanning session. The isFront flag decides which
 * side a detection belongs to, so the order of scans matters, not the side the card reports. On
 * the first ID card detection it pauses scanning and shows a success message. Depending on boolean
 * extras of the launching intent, it stores JPEG bytes of the camera frame, standard card image
 * and face image in the LFIntentTransportData singleton, keeps the card, sets recognize mode 1 and
 * resumes. On the next detection it stores the optional back images and both card results under
 * the KEY_ constants, vibrates, returns result code 1 and finishes.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.welvarex.ocr.LFCard;
import cn.welvarex.ocr.idcard.network.LFIDCard;

import com.albeza.albeza_shop.R;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 依次识别身份证正反面的Activity
 */
public class IDCardBothActivity extends IDCardActivity {
    
    private static final String TAG = IDCardActivity.class.getSimpleName();
    
    /**
     * Created on the first detection and reused for setResult. Nothing is put into it, so callers
     * read the results from LFIntentTransportData, not from this intent.
     */
    private Intent mIntent = null;
    
    /**
     * 正面扫描时相机抓取的现场照片
     */
    public static final String KEY_FRONT_CAMERA_APERTURE_BITMAP = "key_front_camera_aperture_bitmap";
    
    /**
     * 标准背景卡面照片
     */
    public static final String KEY_STANDARD_CARD_BITMAP = "key_standard_card_bitmap";
    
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
     * 正面标准背景图片
     */
    public static final String KEY_STANDARD_FRONT_CARD_BITMAP = "key_standard_front_card_bitmap";
    /**
     * 反面标准背景图片
     */
    public static final String KEY_STANDARD_BACK_CARD_BITMAP = "key_standard_back_card_bitmap";
    /**
     * Holds the front result between the two detections. The second detection publishes it under
     * KEY_FRONT_CARD_DATA.
     */
    private LFCard mFrontIDCard;
    /**
     * True until the first LFIDCard is detected, then false. It is never set back to true here, so
     * every later detection takes the back branch.
     */
    boolean isFront =true;
    @Override
    public void onCardDetected(LFCard card, Bitmap cameraApertureBitmap, Bitmap standardBitmap, Bitmap faceBitmap) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        // Scanning is paused while a detection is handled. The front branch resumes it and the
        // back branch finishes the activity instead.
        pauseCardScan();
        LFIDCard idCard = null;
        // A card of any other LFCard type leaves idCard null, so nothing after the pause runs.
        if (card instanceof LFIDCard) {
            idCard = (LFIDCard) card;
        }
        
        if (idCard != null) {
            if (isFront) {
                isFront = false;
                onTextUpdate("扫描成功", getResources().getColor(R.color.green));
                TimerTask task = new TimerTask() {
                    public void run() {
                        onTextUpdate("请将身份证反面放入扫描框内", -1);
                    }
                };
                // Each front detection creates its own Timer. After 1000 ms its background thread
                // replaces the success text with the prompt for the back side.
                Timer timer = new Timer();
                timer.schedule(task, 1000);
                // Each image is output only if the caller set the matching boolean extra; an
                // absent extra reads as false and stores nothing.
                if (getIntent() != null
                        && getIntent().getBooleanExtra(KEY_FRONT_CAMERA_APERTURE_BITMAP,
                        false)) {
                    // The frame is compressed as JPEG at quality 80. ByteArrayOutputStream.close
                    // has no effect, but its declared IOException must still be caught.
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
                        && getIntent().getBooleanExtra(KEY_STANDARD_CARD_BITMAP, false)) {
                    // This output is requested by the KEY_STANDARD_CARD_BITMAP extra but stored
                    // under KEY_STANDARD_FRONT_CARD_BITMAP. The back branch checks the same extra
                    // and stores under KEY_STANDARD_BACK_CARD_BITMAP.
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
    
                // 输出人像图片
                if (getIntent() != null && faceBitmap != null
                        && getIntent().getBooleanExtra(KEY_FACE_CARD_BITMAP, false)) {
                    // The face image is output only during the front pass; the back branch has no
                    // face step.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // 读取图片到ByteArrayOutputStream
                    faceBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance().putData(KEY_FACE_CARD_BITMAP, baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
    
                mFrontIDCard = card;
                
                            // Mode 1 is set before scanning resumes, so the next detection is
                            // recognized under it.
                            setRecognizeMode(1);
                            resumeScanning();
            } else if (!isFront) {
                // 输出缩放后的现场图片
                if (getIntent() != null
                        && getIntent().getBooleanExtra(KEY_BACK_CAMERA_APERTURE_BITMAP,
                        false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    
                    // The back frame is stretched to exactly 1280x800 before compression, whatever
                    // its source size, while the front frame is stored at its original size.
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
                        && getIntent().getBooleanExtra(KEY_STANDARD_CARD_BITMAP, false)) {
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
    
                // Both results go into the shared store before setResult and finish, so they are
                // in place when the caller gets result code 1.
                LFIntentTransportData.getInstance().putData(KEY_FRONT_CARD_DATA, mFrontIDCard);

                LFIntentTransportData.getInstance().putData(KEY_BACK_CARD_DATA, card);
    
                playVibrator();
                setResult(1, mIntent);

                finish();
            }
        }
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
        int height = origin.getHeight();
        int width = origin.getWidth();
        // The float cast avoids integer division. With int math, 1280 / 1920 would give 0 instead
        // of about 0.667.
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled separately, so the aspect ratio is not kept. For example,
        // 1920x1080 to 1280x800 uses factors 0.667 and 0.741.
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // postScale on a new identity matrix gives a pure scale. createBitmap then applies it with
        // filtering enabled (the last argument, true).
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
