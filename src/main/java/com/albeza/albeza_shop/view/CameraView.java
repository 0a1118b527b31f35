/*
 * A FrameLayout that stacks a SurfaceView showing the android.hardware.Camera preview under a
 * FocusView overlay, and runs the camera's lifecycle around that surface. Construction calls
 * initCamera, which registers HolderListener on the surface and opens the camera. When the surface
 * is created, the listener sets picture and preview sizes, turns the flash off, starts the
 * preview, and installs touch and shake handling. Taps become focus and metering areas, and
 * two-finger moves step the zoom. takePicture only sets a flag, so the next autofocus result
 * captures a JPEG and reports it through OnCameraTakePictureListener; the static camera_position
 * picks the camera for every instance.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albeza.albeza_shop.utils.CameraSizeUtils;
import com.albeza.albeza_shop.utils.ShakeListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * description ： 相机工具类
 **/

public class CameraView extends FrameLayout {

    private static final String TAG = CameraView.class.getName();
    /**
     * Open camera handle. It is null before openCamera succeeds and after closeCamera, and most
     * methods return early while it is null.
     */
    private Camera camera;

    // 保存自定义的Surface
    private SurfaceHolder mHolder;
    private Context context;

    // 点击屏幕聚焦后的对焦框
    private FocusView focusView;
    // 对焦点
    private PointF lastPointF = new PointF();
    /**
     * Set by handleFocus and cleared by the autofocus callback or by a 5-second timer. While it is
     * true, onShakeChange skips its refocus.
     */
    private boolean isFocusIng;
    // 对焦区域的大小以及位置
    private float focusAreaSize = 100;
    private SurfaceView surfaceView;
    /**
     * Set once a second finger is down. It stops tap-focus drawing until the next ACTION_UP resets
     * it.
     */
    private boolean isZoom;
    /**
     * Finger spacing at the last pointer-down or zoom event. handleZoom measures each new spacing
     * against it.
     */
    private float mDist;
    private boolean isRecording = false;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private int picQuality = 100;
    /**
     * Camera id handed to Camera.open; changeCamera flips it between 0 and 1. Because it is
     * static, every CameraView shares it and it outlives any single instance. TakePictureCallback
     * also compares it to CAMERA_FACING_FRONT.
     */
    private static int camera_position; // 相机位置前后置
    private OnCameraTakePictureListener mOnCameraTakePictureListener;
    // 闪光灯模式
    private int flashModel = 0;
    /**
     * Minimum change in finger spacing, in pixels, before a zoom step. It stays 0 unless the
     * surface is created on a 240 dpi screen, where it becomes 10.
     */
    private int zoomFlag;
    // 屏幕dpi
    private int screenDpi;
    // 上方和状态栏的距离
    private int topDistance;
    /**
     * Becomes true in surfaceCreated and false again only in createSurfaceView. It gates
     * takePicture(), onResume and the reconfiguration in resetCamera.
     */
    private boolean mIsSurfaceReady = false;
    /**
     * Last orientation from the shake listener, starting at 90. A value below 90 makes a capture
     * count as not horizontal.
     */
    private int takePhotoOrientation = 90;
    private boolean isSquare;
    /**
     * Tells the shared autofocus callback to capture rather than draw focus feedback. It is
     * cleared after every callback.
     */
    private boolean isTakePicturer = false;
    /**
     * When false, touches are consumed without action, takePicture() returns at once, and focus
     * results clear the overlay instead of drawing.
     */
    private boolean isCanUse = true;// 兼容低版本手机  拍摄上限必须设置true 其他情况禁用
    // 空间状态监听
    private OnCameraStateChange mOnCameraStateChange;
    // 确保相机开启后回调
    private OnCameraCreatListener mOnCameraCreatListener;


    /**
     * Flash will not be fired.
     */
    public static final int FLASH_OFF = 0;

    /**
     * Flash will always be fired during snapshot.
     */
    public static final int FLASH_ON = 1;

    /**
     * Flash will be fired automatically when required.
     */
    public static final int FLASH_AUTO = 2;

    /**
     * Constant emission of light during preview, auto-focus and snapshot.
     */
    public static final int FLASH_TORCH = 3;

    /**
     * Builds the surface and focus children and opens the camera immediately, before the view is
     * attached.
     */
    public CameraView(Context context) {
        super(context);
        this.context = context;
        createSurfaceView(context, null);

    }

    /**
     * description ： 设置拍摄的图片质量0-100 越高越大
     */
    public void setPicQuality(int picQuality) {
        // Applied as JPEG quality only inside setCameraPictureSize, so a new value takes effect
        // the next time sizes are set (surface creation or camera reset).
        this.picQuality = picQuality;
    }

    /**
     * description ：拍摄返回
     */
    public interface OnCameraTakePictureListener {
        /**
         * isSuccess is false with null data and all flags false when camera.takePicture throws.
         * Otherwise data holds the JPEG bytes from the picture callback.
         */
        void onTakePicture(boolean isSuccess, byte[] data, boolean isHor, boolean isSquare, boolean isFront);
    }

    /**
     * description ：设置拍摄回调监听
     */

    public void setOnCameraTakePictureListener(OnCameraTakePictureListener onCameraTakePictureListener) {
        mOnCameraTakePictureListener = onCameraTakePictureListener;
    }

    /**
     * description ：相机状态的变化监听
     */
    public interface OnCameraStateChange {
        /**
         * Receives the orientation from the shake listener before this view stores it for
         * captures.
         */
        void onShake(int orientation);

        void onChangeFlashMode(int flashMode);

        void onChangeCameraPosition(int cameraPostion);
    }

    /**
     * description ：相机状态的变化监听
     */
    public void setOnCameraStateChange(OnCameraStateChange onCameraStateChange) {
        mOnCameraStateChange = onCameraStateChange;
    }

    public interface OnCameraCreatListener {
        /**
         * Called inside startPreview after the display orientation is set and before
         * camera.startPreview, so the listener can adjust the camera before frames flow.
         */
        public void cameraStartPreview(Camera camera);
    }

    public void setOnCameraCreatListener(OnCameraCreatListener onCameraCreatListener) {
        mOnCameraCreatListener = onCameraCreatListener;
    }

    /**
     * The context field is still assigned, inside createSurfaceView.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSurfaceView(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createSurfaceView(context, attrs);
    }

    /**
     * Adds the SurfaceView first and the FocusView second so the focus overlay draws on top. Both
     * children receive the same attributes, and the camera is then opened through initView.
     */
    private synchronized void createSurfaceView(Context context, AttributeSet attribute) {
        this.context = context;
        surfaceView = new SurfaceView(context, attribute);
        focusView = new FocusView(context, attribute);
        addView(surfaceView);
        addView(focusView);
        mIsSurfaceReady = false;
        initView();
    }

    private void initView() {
        initCamera();
    }

    /**
     * Camera获取
     */
    public SurfaceView getCameraSurface() {
        return surfaceView;
    }

    /**
     * 对焦View
     */
    public FocusView getFocusView() {
        return focusView;
    }

    /**
     * description ：初始化相机
     */
    public void initCamera() {
        try {
            // The holder callback is registered before the camera is opened. surfaceCreated
            // configures the camera and needs openCamera to have run.
            setCameraView(getCameraSurface());
            setFocusView(getFocusView());
            openCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * description ：onDestroy 中close解绑掉相机避免crash
     */
    public void onDestroy() {

        // Releases the camera first, then detaches and stops the shake listener through
        // ShakeListener.newInstance().
        closeCamera();
        ShakeListener.newInstance().setOnShakeListener(null);
        ShakeListener.newInstance().stop();
    }

    /**
     * description ：onResume 中重新设置相机
     */
    public void onResume() {
        // Acts only once a surface has been created. A held camera gets its preview restarted,
        // which reapplies orientation; a released camera is opened again.
        if (mIsSurfaceReady) {
            if (camera != null) {
                camera.stopPreview();
                startPreview();
            } else {
                openCamera();
            }
        }
    }

    /**
     * description ：拍摄 默认非方形
     */
    public final synchronized void takePicture() {
        // Unlike takePicture(boolean), this overload also checks surface readiness and isCanUse.
        if (!mIsSurfaceReady) {
            return;
        }
        if (!isCanUse) {
            return;
        }
        takePicture(false);
    }

    /**
     * description ：拍摄返回
     */
    public final synchronized void takePicture(boolean isSquare) {
        // Capture is deferred: autoFocus runs, and CameraAutoCallback sees isTakePicturer and
        // calls camera.takePicture.
        if (camera == null) {
            return;
        }
        // 是否为方形拍摄
        this.isSquare = isSquare;
        // 设置聚焦拍摄标志
        isTakePicturer = true;
        // 自动对焦
        autoFocus(camera);
    }

    /**
     * 拍摄控制
     *
     * @param isCanUse
     */
    public void setCanUse(boolean isCanUse) {
        this.isCanUse = isCanUse;
    }

    /**
     * 获取拍摄控制
     *
     * @return
     */
    public boolean isCanUse() {
        return isCanUse;
    }

    /**
     * 根据宽高比设置SurfaceView大小
     *
     * @param width  宽度
     * @param height 高度
     */
    private void setPreviewProportion(int width, int height) {
        // Height is the measured width times width/height, rounded. For example, measured width
        // 1080 with 1920x1080 gives 1080*1920/1080+0.5, so 1920.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (getMeasuredWidth() * width / (double) height + 0.5);
        setLayoutParams(params);
    }

    private void setCameraView(SurfaceView surfaceView) throws IOException {
        this.surfaceView = surfaceView;
        ShakeListener.newInstance().setOnShakeListener(new CameraOnShakeListener());
        // Later compared with 240 in surfaceCreated to choose zoomFlag.
        screenDpi = context.getResources().getDisplayMetrics().densityDpi;
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(new HolderListener());
        // 保持屏幕常亮
        mHolder.setKeepScreenOn(true);
        // 设置SurfaceView不维护自己的缓冲区
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Requests layout so the new holder setup is applied to the surface.
        requestLayout();

    }

    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
    }


    /**
     * description ：获取camera参数对象
     */
    private Camera.Parameters getCameraParameters(Camera camera) {
        // Returns null when there is no camera or getParameters throws, so every caller
        // null-checks.
        if (camera != null) {
            try {
                return camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * description ：设置camera参数
     */
    private void setCameraParameters(Camera camera, Camera.Parameters parameters) {
        // Any exception from setParameters, such as a rejected value, is printed and swallowed,
        // and the camera keeps its previous settings.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取两指距离
     */
    private float getFingerSpacing(MotionEvent event) {
        // Reads only pointers 0 and 1; the caller calls this only when more than one pointer is
        // down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 处理zoom缩放
     */
    private int handleZoom(MotionEvent event, Camera.Parameters parameters) {
        // Moves zoom by 2 when spacing changed by more than zoomFlag, clamped to 0..maxZoom.
        // Example: mDist 200, newDist 215, zoomFlag 10, zoom 20 of max 30 gives 22. A 5-pixel
        // change gives no step.
        int maxZoom = parameters.getMaxZoom();
        int zoom = parameters.getZoom();
        float newDist = getFingerSpacing(event);
        // 放大
        if (newDist > mDist && (newDist - mDist) > zoomFlag) {
            zoom += 2;
            if (zoom > maxZoom) {
                zoom = maxZoom;
            }
            // 缩小
        } else if (newDist < mDist && (mDist - newDist) > zoomFlag) {
            zoom -= 2;
            if (zoom <= 0) {
                zoom = 0;
            }
        }
        // Updated on every call, even without a step, so each comparison uses only the previous
        // event's spacing.
        mDist = newDist;
        // 差距过大设置不成功 需判断
        parameters.setZoom(zoom);
        setCameraParameters(camera, parameters);
        return zoom;
    }


    /**
     * 对焦处理
     */
    public void handleFocus(PointF pointF) {
        if (camera == null) {
            return;
        }
        // Coefficient 1 gives a 100-unit focus square, and coefficient 2 gives a 200-unit metering
        // square around the same point.
        Rect focusRect = calculateTapArea(pointF.x, pointF.y - topDistance, 1f);
        Rect meteringRect = calculateTapArea(pointF.x, pointF.y - topDistance, 2f);
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters != null) {
            // Switches to FOCUS_MODE_AUTO when supported, so the autoFocus call below uses the
            // areas.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();
                // One area with weight 200, inside the camera's allowed 1..1000 weight range.
                focusAreas.add(new Camera.Area(focusRect, 200));
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringRect, 200));
                parameters.setMeteringAreas(meteringAreas);
            }
            setCameraParameters(camera, parameters);
        }
        // Focus starts only after the areas are applied. isFocusIng then blocks shake-triggered
        // refocusing.
        autoFocus(camera);
        isFocusIng = true;

        // 5秒后重置对焦状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                // Clears the flag after 5 seconds in case no autofocus callback arrives. new
                // Handler() posts on the calling thread's looper.
                if (isFocusIng) {
                    isFocusIng = false;
                }
            }
        }, 5000);
    }

    /**
     * Each call creates a new CameraAutoCallback. Failures, such as calling while no preview is
     * running, are printed and ignored.
     */
    private void autoFocus(Camera camera) {
        //自动聚焦模式，会过一段时间后重新聚焦
        if (camera != null) {
            try {
                camera.autoFocus(new CameraAutoCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps view pixels to the camera's -1000..1000 area space with a 90-degree turn that matches
     * the portrait display rotation: view y becomes area x, and 1 minus view x becomes area y.
     * Example: a 1080x1920 view tapped at (540,480) gives newX 0.5 and newY 0.25, so centre
     * (-500,0) and rect (-550,-50,-450,50).
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        int focusSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        float newX = x / surfaceView.getWidth();
        float newY = y / surfaceView.getHeight();
        int centerX = (int) (newY * 2000 - 1000);
        int centerY = (int) ((1 - newX) * 2000 - 1000);
        // right and bottom come from the clamped left and top, so squares at the edge shrink. A
        // centre of 1000 gives left 950 and right 1000, a width of 50.
        int left = clamp(centerX - focusSize / 2, -1000, 1000);
        int right = clamp(left + focusSize, -1000, 1000);
        int top = clamp(centerY - focusSize / 2, -1000, 1000);
        int bottom = clamp(top + focusSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * One callback type serves both tap focus and capture; isTakePicturer chooses between them.
     */
    public class CameraAutoCallback implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            System.out.println("\u76f8\u673a\u805a\u7126-------->" + success);
            System.out.println("\u76f8\u673a\u62cd\u7167-------->" + isTakePicturer);
            // Requests only the JPEG callback, with no shutter or raw callbacks. An exception is
            // reported to the listener as a failed capture.
            if (isTakePicturer) {
                try {
                    camera.takePicture(null, null, new TakePictureCallback());
                } catch (Exception e) {
                    if (mOnCameraTakePictureListener != null) {
                        mOnCameraTakePictureListener.onTakePicture(false, null, false, false, false);
                    }
                }
            } else if (focusView != null && CameraView.this.isCanUse) {
                // 判断是否需要绘制对焦失败或者成功
                focusView.drawFocusReault(success);
                // Clears the success or failure drawing after 1 second on this thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.clearDraw();
                    }
                }, 1000);
            } else if (focusView != null) {
                // 动态修改拍摄不可用 前不清理FocusView 受创建横竖屏影响
                focusView.clearDraw();
            }
            // Both flags reset after every result, so the next tap focuses without capturing.
            isFocusIng = false;
            isTakePicturer = false;
        }
    }

    public class TakePictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {

            // The preview stays frozen after capture until startPreview runs again, for example
            // through onResume or resetCamera.
            camera.stopPreview();
            focusView.clearDraw();
            // 是否是前置摄像头
            boolean isFront = camera_position == Camera.CameraInfo.CAMERA_FACING_FRONT ? true : false;
            // 是否是垂直照片
            boolean isHor = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    takePhotoOrientation < 90 ? false : true;
            // 如果是前置摄像头
            if (isFront) {
                // isHor is true only when the configuration is not landscape and the last shake
                // orientation is at least 90; portrait with 90 gives true. The front camera always
                // reports false.
                isHor = false;
            }
            // 回调拍摄数据
            if (mOnCameraTakePictureListener != null) {
                mOnCameraTakePictureListener.onTakePicture(true, bytes, isHor, isSquare, isFront);
            }
            // Requests garbage collection after the image bytes are handed to the listener.
            System.gc();
        }
    }

    public class CameraOnShakeListener implements ShakeListener.OnShakeListener {

        @Override
        public void onShake(int orientation) {
            // 记录当前方向用于拍摄
            if (mOnCameraStateChange != null)
                mOnCameraStateChange.onShake(orientation);
            // Stored after notifying the listener. TakePictureCallback reads it when a picture
            // arrives.
            takePhotoOrientation = orientation;
        }

        @Override
        public void onShakeChange() {
            // On device movement, cancels any running focus, forces auto focus mode and refocuses
            // at the last tap point, but only when no tap focus is pending.
            if (camera != null) {
                if (!isRecording && !isFocusIng) {
                    camera.cancelAutoFocus();
                    Camera.Parameters parameters = getCameraParameters(camera);
                    if (parameters != null) {
                        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                        setCameraParameters(camera, parameters);
                    }
                    try {
                        // lastPointF starts at (0,0), so before any tap this focuses around the
                        // view's top-left corner.
                        handleFocus(lastPointF);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public class HolderListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
            // Only a 240 dpi screen raises the zoom threshold to 10 pixels. Elsewhere it stays 0
            // and any spacing change steps the zoom.
            if (screenDpi == 240) {
                zoomFlag = 10;
            }
            // Set before configuration so startPreview's guard passes. The order is picture size,
            // preview size (which also resizes this view), flash off, then preview.
            mIsSurfaceReady = true;
            // 图片大小设置
            setCameraPictureSize();
            // 预览大小设置
            setCameraPreviewSize();
            // 初始化闪光灯
            CameraView.this.setFlashModel(FLASH_OFF);
            // 启动预览
            startPreview();
            // Touches are handled only once the preview runs; closeCamera removes this listener
            // again.
            surfaceView.setOnTouchListener(new OnTouchSurfaceListener());
            ShakeListener.newInstance().start(context);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Keeps the newest holder and refocuses after every size or format change.
            mHolder = surfaceHolder;
            // 保持屏幕常亮
            mHolder.setKeepScreenOn(true);
            autoFocus(camera);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // mIsSurfaceReady stays true here, so a later onResume takes the openCamera branch.
            closeCamera();
        }
    }

    public class OnTouchSurfaceListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (!isCanUse) {
                // Consumes the event while capture is disabled, so nothing else reacts to it.
                return true;
            }
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = getCameraParameters(camera);
            if (parameters == null) {
                return false;
            }
            int action = event.getAction();
            // Several pointers mean zoom; one pointer means tap-to-focus.
            if (event.getPointerCount() > 1) {
                // 禁用点击聚焦
                focusView.interruptMouseUp();
                isZoom = true;
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // 设置手指距离
                    mDist = getFingerSpacing(event);
                } else if (action == MotionEvent.ACTION_MOVE && parameters.isZoomSupported()) {
                    camera.cancelAutoFocus();
                    // 获取缩放比例
                    float zoom = handleZoom(event, parameters);
                    // Redraws the zoom indicator only when the zoom moved by at least 2 since the
                    // last drawing; lastZoom starts at 0.
                    if (focusView != null && Math.abs((zoom - lastZoom)) >= 2) {
                        focusView.drawZoomRect(zoom);
                        lastZoom = zoom;
                    }
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN && focusView != null && !isZoom) {
                    // Stores the tap with topDistance subtracted. handleFocus and drawUp later use
                    // this point.
                    lastPointF = new PointF(event.getX(), event.getY() - topDistance);
                    focusView.drawDown(event.getX(), event.getY() - topDistance);
                }
                // Focus fires on every ACTION_UP, including the one ending a pinch, but the tap
                // marker is drawn only for non-zoom gestures.
                if (action == MotionEvent.ACTION_UP) {
                    // 触发聚焦
                    handleFocus(lastPointF);
                    // 解决缩放灵敏时误操作bug
                    if (focusView != null && !isZoom)
                        focusView.drawUp(lastPointF);
                    isZoom = false;
                }
            }
            return true;
        }
    }

    /**
     * Zoom value last drawn by the focus view.
     */
    private float lastZoom;

    /**
     * 开启相机   必须open认为释放
     */
    public synchronized void openCamera() {
        // Releases any held camera first; Camera.open fails while the same camera is still held.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // If Camera.open throws, the error is printed and camera stays null, so later calls become
        // no-ops.
        try {
            // 根据摄相头id 开启相机
            camera = Camera.open(camera_position);
            Field mEventHandler = camera.getClass().getDeclaredField("mEventHandler");
            if (camera == null || mEventHandler == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches the holder, sets orientation, notifies the create listener, starts frames and then
     * autofocuses. Any failure is printed and the preview may stay stopped.
     */
    public synchronized void startPreview() {
        if (camera == null && !mIsSurfaceReady)
            return;
        try {
            camera.setPreviewDisplay(mHolder);
            // 设置方向
            setDispaly();
            // 相机已经开启监听
            if (mOnCameraCreatListener != null)
                mOnCameraCreatListener.cameraStartPreview(camera);
            camera.startPreview();
            // 自动对焦
            autoFocus(camera);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the preview callback before stopping and releasing. The finally block nulls the
     * handle and detaches touch handling even if release throws.
     */
    private synchronized void closeCamera() {
        try {
            if (camera != null) {
                // 移除预览回调
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            camera = null;
            if (surfaceView != null)
                surfaceView.setOnTouchListener(null);
        }
    }

    /**
     * 设置闪光灯模式
     *
     * @param model 值FLASH_OFF/ON/AUTO/TORCH
     */
    public void setFlashModel(int model) {
        // Stores the mode so resetCamera can reapply it after switching cameras.
        flashModel = model;
        changeFlashModel(model);
    }

    /**
     * description ：切换闪光灯
     */
    private void changeFlashModel(int flashModel) {
        if (camera == null) {
            return;
        }
        // 设置闪光灯
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters == null) {
            return;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        // Returns when the device lists no flash modes or just one, leaving the flash untouched.
        if (modes == null || modes.size() <= 1) {
            return;
        }
        switch (flashModel) {
            case FLASH_ON:
                if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    setCameraParameters(camera, parameters);
                }
                break;
            case FLASH_OFF:
                if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    setCameraParameters(camera, parameters);
                }
                break;
            case FLASH_AUTO:
                if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    setCameraParameters(camera, parameters);
                }
                break;
            case FLASH_TORCH:
                if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    setCameraParameters(camera, parameters);
                }
                break;
            // Unknown values fall back to flash off.
            default:
                if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    setCameraParameters(camera, parameters);
                }
                break;
        }
    }

    /**
     * description ：设置Camera分辨率和拍摄的比例保证清晰度
     */
    private void setCameraPreviewSize() {

        // Sorts supported sizes widest first and lets CameraSizeUtils pick one from them, the
        // current size and the device model. It then sets this view's height to
        // measuredWidth*previewWidth/previewHeight; width 1080 with 1920x1080 gives 1920, matching
        // the 90-degree rotated preview.
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters == null) {
            return;
        }
        Camera.Size previewSize = null;
        if (camera != null) {
            List<Camera.Size> list = parameters.getSupportedPreviewSizes();
            Collections.sort(list, sizeComparator);
            Camera.Size mSize = parameters.getPreviewSize();
            if (list != null) {
                // 选择高采样来获取高清图像 1:当前拍照预览尺寸 0：拍照保存尺寸
                previewSize = CameraSizeUtils.getCameraSize(list, mSize, Build.MODEL, context, CameraSizeUtils.GET_PREVIEW_SIZE);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
        }

        // 设置预览框
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) (getMeasuredWidth() * previewSize.width / (double) previewSize.height + 0.5);
        setLayoutParams(layoutParams);
        setCameraParameters(camera, parameters);
    }

    /**
     * description ：设置拍摄大小
     */
    private void setCameraPictureSize() {
        // Chooses the picture size from the width-sorted list. JPEG quality and format are applied
        // even when the list is empty.
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters == null) {
            return;
        }
        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        Collections.sort(list, sizeComparator);
        // 选择高采样来获取高清图像
        if (list != null && list.size() > 0) {
            Camera.Size pictureSize = CameraSizeUtils.getCameraSize(list, parameters.getPictureSize(), Build.MODEL,
                    context, CameraSizeUtils.GET_PICTURE_SIZE);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            System.out.println("\u62cd\u6444\u50cf\u7d20\uff0c\u5bbd\uff1a" + pictureSize.width + "\u9ad8\uff1a" + pictureSize.height);
        }
        parameters.setJpegQuality(picQuality);
        parameters.setPictureFormat(ImageFormat.JPEG);
        setCameraParameters(camera, parameters);
    }

    /**
     * description ：设置预览旋转
     */
    private void setDispaly() {

        // A non-landscape configuration sets the "orientation" key to portrait and rotates the
        // display 90 degrees; landscape uses 0 degrees.
        Camera.Parameters parameters = getCameraParameters(camera);
        if (parameters == null) {
            return;
        }
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            setCameraDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            setCameraDisplayOrientation(0);
        }
        setCameraParameters(camera, parameters);
    }

    /**
     * description ：设置预览旋转
     */
    public void setCameraDisplayOrientation(int orientation) {
        if (camera == null) {
            return;
        }
        // 低版本中没有公开这个方法需要反射调用
        try {
            // Looks up setDisplayOrientation by name through reflection; any lookup or invoke
            // failure is printed.
            Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(camera, orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description ：相机翻转
     */

    public final int changeCamera() {

        // With at least one camera, the first loop pass flips camera_position between 0 and 1 and
        // resets the camera. The flip does not depend on the fetched info. With no cameras, or
        // another position value, nothing changes.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();// 得到摄像头的个数
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);// 得到每一个摄像头的信息
            if (camera_position == 0) {
                camera_position = 1;
                resetCamera();
                break;
            } else if (camera_position == 1) {
                camera_position = 0;
                resetCamera();
                break;
            }
        }
        return camera_position;
    }

    /**
     * description ：重置相机
     */
    private synchronized void resetCamera() {
        // Releases and reopens with the new id. If a surface exists, it reapplies sizes, the
        // stored flash mode, the preview and the touch listener that closeCamera removed.
        closeCamera();
        openCamera();
        if (mIsSurfaceReady) {
            setCameraPictureSize();
            setCameraPreviewSize();
            changeFlashModel(flashModel);
            startPreview();
            surfaceView.setOnTouchListener(new OnTouchSurfaceListener());
        }
    }

    /**
     * description ：按宽度从大到小排序
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        /**
         * Sorts by width, largest first. Equal widths compare as 0 whatever their heights, so
         * Collections.sort, which is stable, keeps their original order.
         */
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            }
            if (lhs.width < rhs.width) {
                return 1;
            }
            return -1;
        }
    }

}
