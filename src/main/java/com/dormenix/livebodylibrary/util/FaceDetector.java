package com.dormenix.livebodylibrary.util;

import android.content.Context;

import com.dormenix.FaceUtilityLib.FaceEngine;

/**
 * 人脸检测：封装 FaceEngine。init 在打开检测页之前调用，检测页关闭时 destroy。
 */
public class FaceDetector {
    /**
     * The engine is created to run on one thread.
     */
    private static final int THREAD_COUNT = 1;
    private static FaceDetector sInstance;

    private final String modelPath;
    private FaceEngine engine;

    private FaceDetector(String modelPath) {
        this.modelPath = modelPath;
    }

    /**
     * The detection model lives in the app's files folder.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            // Only the first init sets the model folder; later calls keep the earlier path.
            sInstance = new FaceDetector(context.getApplicationContext().getFilesDir().getAbsolutePath());
        }
    }

    public static synchronized FaceDetector instance() {
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            // Locks the instance so release cannot run during detectFace or computeGrayMeans,
            // which synchronise on the same object.
            synchronized (sInstance) {
                if (sInstance.engine != null) {
                    sInstance.engine.release();
                    sInstance.engine = null;
                }
            }
            sInstance = null;
        }
    }

    /**
     * Detects faces of at least minFace pixels in an NV21 frame; the engine is made on the first
     * call.
     */
    public synchronized String detectFace(byte[] frame, int width, int height, int minFace) {
        if (engine == null) {
            // minFace is used only here, when the engine is created. Later calls with another
            // minFace keep the first value.
            engine = new FaceEngine(modelPath, minFace, THREAD_COUNT);
        }
        // The stride is passed as width, so frame rows must be packed with no padding.
        return engine.detectNp(frame, width, height, width);
    }

    /**
     * Mean brightness (0-255) of the frame's luma plane.
     */
    public synchronized int computeGrayMeans(byte[] frame, int width, int height) {
        // Needs an earlier detectFace call, since only detectFace creates the engine.
        return engine.computeGrayMeans(frame, width, height);
    }
}
