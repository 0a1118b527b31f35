/*
 * Supplies shared behavior for the library's activities: status bar tinting at creation, a single
 * tracked progress dialog, toast and soft-keyboard helpers, automatic keyboard hiding on taps, and
 * static wrappers around LocalBroadcastManager. Subclasses must call super.onCreate so imm is set
 * before the keyboard helpers run, and must assign handler before sendMessage is used. On each
 * ACTION_DOWN, touch dispatch checks the focused EditText and tells the optional
 * OnKeyInputListener whether the keyboard should go. It then hides the keyboard when it should.
 * Back presses also remove the activity from ActivityManager.
 */
package chat.icloudsoft.userwebchatlib.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.StatusBarUtils;

import org.json.JSONObject;

/**
 * Base for the library's screens: status bar color, loading dialog, soft keyboard hiding and local
 * broadcast helpers.
 */
// FragmentActivity rather than AppCompatActivity: no AppCompat feature is used, and the support
// AppCompat decor cannot run on the androidx abc_* layouts that the merged resources hold.
public abstract class BaseActivity extends FragmentActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    InputMethodManager imm;
    private ProgressDialog progressDialog;

    private OnKeyInputListener mOnKeyInputListener;
    protected Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A nonzero theme color from ContextHelper is treated as a color resource id; null or 0
        // means none was configured, and the yi_lian_bg color is used.
        if (ContextHelper.getThemeColor() != null && ContextHelper.getThemeColor() != 0) {
            StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(ContextHelper.getThemeColor()));
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(R.color.yi_lian_bg));
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected abstract Integer getThemeColor();


    /**
     * 发送消息
     *
     * @param jsonObject
     * @param what
     */
    public void sendMessage(JSONObject jsonObject, int what) {
        // The JSON object travels as message.obj with what as the selector, and it is handled on
        // the thread of handler's looper.
        Message message = new Message();
        message.obj = jsonObject;
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * 显示加载dialog
     *
     * @param message
     * @return
     */
    public ProgressDialog showDialog(String message) {
        // Each call builds a new non-cancelable dialog, so back cannot dismiss it, and keeps it in
        // progressDialog so closeDialog can find it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 关闭加载dialog
     */
    public void closeDialog() {
        // Clearing the field after dismissing makes a second call a no-op.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * 显示toast
     *
     * @param message
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(ContextHelper.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 打开键盘
     *
     * @param et
     */
    public void showJanPan(EditText et) {
        imm.showSoftInput(et, 0);
    }

    /**
     * 隐藏键盘
     *
     * @param et
     */
    public void HideJanPan(EditText et) {
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN starts a keyboard decision. Later events of the gesture go straight to
        // the window and then onTouchEvent, the same order the framework Activity uses apart from
        // onUserInteraction.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (mOnKeyInputListener != null) {
                mOnKeyInputListener.showInputKey(isShouldHideInput(v, ev));
            }
            // v is non-null here because isShouldHideInput returns false for a null view.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still passed on, so the tap reaches its target after the keyboard
            // is hidden.
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Returns true only when an EditText has focus and the tap lies outside its vertical band and
     * above two thirds of the height AppUtil.getHeight reports. Example: with a reported height of
     * 1800 the limit is 1800*2/3 = 1200. For a field spanning y 300 to 400, a tap at y 600 gives
     * true, and a tap at y 350 or y 1500 gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Only the vertical position is compared, so a tap beside the field at the same height
            // also keeps the keyboard.
            if (event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else if (event.getY() < AppUtil.getHeight(this) * 2 / 3) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void setOnKeyInputListener(OnKeyInputListener onKeyInputListener) {
        mOnKeyInputListener = onKeyInputListener;
    }

    public interface OnKeyInputListener {
        void showInputKey(boolean showInputFence);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityManager.popActivity(this);
    }


    /**
     * 同步发送localBroadcast
     *
     * @param intent
     */
    public static void sendLocalBroadcast(Intent intent) {
        // sendBroadcastSync runs every matching receiver before returning. All three helpers use
        // ContextHelper's context, so every activity shares the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).sendBroadcastSync(intent);
    }

    /**
     * 注册广播
     *
     * @param receiver
     * @param intentFilter
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // A receiver registered here stays registered, and referenced by LocalBroadcastManager,
        // until unregisterLocalReceiver is called with the same instance.
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消注册广播
     *
     * @param receiver
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).unregisterReceiver(receiver);
    }
}
