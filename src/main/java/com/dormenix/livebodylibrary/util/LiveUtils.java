package com.dormenix.livebodylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.dormenix.livebodylibrary.model.DetectResult;
import com.dormenix.livebodylibrary.model.ServerResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LiveUtils {
    /**
     * The preview is 4:3 and at most this wide, e.g. 640x480.
     */
    private static final int MAX_PREVIEW_WIDTH = 640;

    /**
     * Standard orientation for the preview of the given camera at the given display rotation.
     */
    public static int getCameraDisplayOrientation(int displayRotation, int cameraId) {
        // The front camera's image is mirrored, so its sensor angle is added to the display
        // rotation and the sum is inverted. A sensor at 270 and a display at 90 give (360 - 0) %
        // 360 = 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + displayRotation) % 360;
            return (360 - result) % 360;
        }
        // Adding 360 keeps the result from going negative. A sensor at 90 and a display at 270
        // give (90 - 270 + 360) % 360 = 180.
        return (info.orientation - displayRotation + 360) % 360;
    }

    /**
     * The display rotation in degrees.
     */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // This covers ROTATION_0 and any value not listed above.
                return 0;
        }
    }

    /**
     * From sizes sorted largest first: the largest 4:3 size no wider than MAX_PREVIEW_WIDTH, else
     * the smallest size.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            // Both sides are ints, so the 4:3 test is exact. 640x480 gives 1920 == 1920.
            if (size.width <= MAX_PREVIEW_WIDTH && size.width * 3 == size.height * 4) {
                return size;
            }
        }
        // This relies on sizes being sorted largest first, so the last entry is the smallest. An
        // empty list throws IndexOutOfBoundsException.
        return sizes.get(sizes.size() - 1);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The face, mapped from the landscape preview onto the portrait surface (screenWidth wide,
     * 4:3 high, previewScale preview pixels per screen pixel), must lie wholly on it.
     */
    public static boolean isInFrame(DetectResult result, int screenWidth, float previewScale) {
        // The preview is landscape and the surface is portrait, so the detector's y becomes screen
        // x and its x becomes screen y. y = 320 at scale 2 gives left = 160.
        float left = result.getY() / previewScale;
        float top = result.getX() / previewScale;
        float right = (result.getY() + result.getHeight()) / previewScale;
        float bottom = (result.getX() + result.getWidth()) / previewScale;
        // The surface is 4:3 tall, so a screenWidth of 1080 allows a bottom of up to 1440.
        return left >= 0 && top >= 0 && right <= screenWidth && bottom <= screenWidth * 4f / 3f;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, this reports no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The detector's output is a JSON array of faces, largest first,
     * [{"x":..,"y":..,"width":..,"height":..,"frontal":..}]; empty or unreadable output means no
     * face.
     */
    public static DetectResult parseDetectResult(String faceResult) {
        // Null or empty output gives an empty DetectResult instead of throwing.
        if (faceResult == null || faceResult.isEmpty()) {
            return new DetectResult();
        }
        try {
            JSONArray faces = new JSONArray(faceResult);
            if (faces.length() == 0) {
                return new DetectResult();
            }
            // Only the first face, the largest, is used.
            JSONObject face = faces.getJSONObject(0);
            // A missing position or size key throws JSONException, which is caught below. A
            // missing "frontal" becomes 0.
            return new DetectResult(face.getInt("x"), face.getInt("y"), face.getInt("width"), face.getInt("height"),
                    face.optInt("frontal"));
        } catch (JSONException e) {
            LogUtil.debug("unreadable face result: " + faceResult);
            return new DetectResult();
        }
    }

    /**
     * {"resultCode": "1", "guid": "...", "token": "..."}
     */
    public static ServerResponse parseServerResponse(String response) throws JSONException {
        // Missing fields become empty strings. Malformed JSON throws to the caller.
        JSONObject json = new JSONObject(response);
        return new ServerResponse(json.optString("resultCode"), json.optString("guid"), json.optString("token"));
    }

    /**
     * Saves the face area of the NV21 frame as JPEG to files/test.jpg, the image path the screen
     * returns, and gives its path.
     */
    public static String saveFaceImage(Context context, byte[] frame, int width, int height, DetectResult result) throws IOException {
        // NV21 shares chroma across 2x2 pixel blocks, so the crop edges are rounded down to even
        // values. x = 101 with width 50 gives left 100 and right 150.
        Rect face = new Rect(result.getX() & ~1, result.getY() & ~1,
                (result.getX() + result.getWidth()) & ~1, (result.getY() + result.getHeight()) & ~1);
        // The face is clipped to the frame. If it lies outside the frame or clips to nothing, the
        // whole frame is saved.
        if (!face.intersect(0, 0, width, height) || face.isEmpty()) {
            face.set(0, 0, width, height);
        }
        // Every call overwrites the same file.
        File file = new File(context.getFilesDir(), "test.jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            new YuvImage(frame, ImageFormat.NV21, width, height, null).compressToJpeg(face, 90, out);
        } finally {
            // The stream is closed even if compression throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
