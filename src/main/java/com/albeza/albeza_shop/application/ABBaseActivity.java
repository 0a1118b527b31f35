/*
 * Base activity for screens that may show a floating customer-service view and that react to
 * screenshots. onCreate obtains the WindowManager and a ScreenShotListenManager. onResume adds the
 * floating CustomerView when the subclass's isShowCustomView returns true, and starts screenshot
 * listening. onPause removes the view and stops listening, so both are active only while the
 * activity is in the foreground. A detected screenshot shows a toast.
 */
package com.albeza.albeza_shop.application;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.CustomToast;
import com.albeza.albeza_shop.utils.ScreenShotListenManager;
import com.albeza.albeza_shop.view.CustomerView;
import com.albeza.shop_library.utils.ABConfig;

public abstract class ABBaseActivity extends FragmentActivity {

    private ScreenShotListenManager screenShotListenManager;
    /**
     * Keeps start and stop paired, so repeated onResume calls do not register the screenshot
     * listener twice.
     */
    private boolean isHasScreenShotListener = false;

    private Handler mHandler = new Handler();
    /**
     * Null whenever the view is not attached; onPause resets it so the next onResume adds a fresh
     * view.
     */
    CustomerView smallWindow;
    WindowManager windowManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenShotListenManager = ScreenShotListenManager.newInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowCustomView()) {
            if (smallWindow == null) {
                // A value of -1 means not yet computed. Once set, the position is shared
                // process-wide. For example, a 1080x1920 display gives width 1080 and height
                // 1920*2/3 = 1280.
                if (ABConfig.screenHeight == -1) {
                    ABConfig.screenHeight = (windowManager.getDefaultDisplay().getHeight() * 2) / 3;
                    ABConfig.screenWidth = windowManager.getDefaultDisplay().getWidth();
                }
                smallWindow = new CustomerView(this);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // 以下都是WindowManager.LayoutParams的相关属性
                params.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
                // 设置Window flag
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
                params.width = CustomerView.viewWidth;
                params.height = CustomerView.viewHeight;
                // With LEFT|TOP gravity, x is the full display width and y is two thirds of the
                // height, which places the view at the right edge, low on the screen.
                params.x = (int) ABConfig.screenWidth;
                params.y = (int) ABConfig.screenHeight;
                smallWindow.setParams(params);
                windowManager.addView(smallWindow, params);
            } else {
                // The view is already attached, so it is only repositioned rather than added
                // again.
                smallWindow.updateViewPosition();
            }
        }
        //防止crash，做了一次拦截
        try {
            startScreenShotListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isShowCustomView()) {
            if (smallWindow != null) {
                // Removing the view on pause keeps it from outliving the activity's window;
                // clearing the field lets onResume recreate it.
                windowManager.removeView(smallWindow);
                smallWindow = null;
            }
        }
        //防止crash，做了一次拦截
        try {
            stopScreenShotListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动截屏监听
     */
    private void startScreenShotListen() {
        // Registers the listener, then marks it active, so stopScreenShotListen knows there is
        // something to stop.
        if (!isHasScreenShotListener && screenShotListenManager != null) {

            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    Log.d("msg", "BaseActivity -> onShot: 获得截图路径：" + imagePath);
                    showToast();
                }
            });

            screenShotListenManager.startListen();
            isHasScreenShotListener = true;
        }
    }

    /**
     * 停止截屏监听
     */
    private void stopScreenShotListen() {
        if (isHasScreenShotListener && screenShotListenManager != null) {
            screenShotListenManager.stopListen();
            isHasScreenShotListener = false;
        }
    }

    private void showToast() {
        CustomToast.showToast(this, getResources().getString(R.string.screen_shot_error_msg));
    }

    /**
     * 判断当前activity是否显示客服图标
     * 使用面对象思想，父类默认返回false，特殊情况子类复写此方法即可
     */
    public boolean isShowCustomView() {
        return false;
    }

}
