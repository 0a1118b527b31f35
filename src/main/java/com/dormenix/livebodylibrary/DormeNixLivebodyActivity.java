/*
 * Runs a front-camera liveness check and returns its outcome to the calling activity. The camera
 * opens when the surface is created, is configured when the surface changes, and streams frames to
 * onPreviewFrame. After a four-second countdown enables detection, each frame that arrives while
 * no check is running goes to a DetectTask on its own thread. That task finds a face, checks its
 * position and brightness, saves the frame, asks the server for a verdict and tallies attempts,
 * posting any final code back to the main thread. A 20-second timer started in onPostCreate ends
 * the check with a timeout dialog if no code arrives first.
 */
package com.dormenix.livebodylibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormenix.livebodylibrary.dialog.TimeoutDialog;
import com.dormenix.livebodylibrary.model.DetectResult;
import com.dormenix.livebodylibrary.model.ServerResponse;
import com.dormenix.livebodylibrary.util.ApiClient;
import com.dormenix.livebodylibrary.util.FaceDetector;
import com.dormenix.livebodylibrary.util.LogUtil;
import com.dormenix.livebodylibrary.util.LiveUtils;
import com.dormenix.livebodylibrary.util.PreviewSizeComparator;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class DormeNixLivebodyActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

  private Camera camera;
  private SurfaceView surfaceView;
  private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
  private String token = null;
  /**
   * Stays false until the countdown finishes, so frames arriving before then are ignored.
   */
  private volatile boolean detectEnabled = false;

  private Thread detectThread;

  private Handler mainHandler;

  private Timer timeoutTimer;
  /**
   * Raised when a frame is handed to a DetectTask and cleared by that task or by startPreview, so
   * frames are analysed one at a time.
   */
  private boolean previewBusy;
  /**
   * Preview height divided by screen width, used by isInFrame; a 480-pixel preview height on a
   * 1080-pixel-wide screen gives about 0.444.
   */
  private float previewScale;
  private int previewWidth, previewHeight;
  private TextView countDownText;
  private String username;
  private String guid = "";
  private boolean networkConnected;
  private FaceDetector faceDetector;
  private String password;
  /**
   * 需要申请的权限
   */
  String[] permissions = new String[]{
    Manifest.permission.CAMERA};

  private final int permissionRequestCode = 3;

  private int screenWidth;
  TimeoutCountDown countDownTimer;

  /**
   * Sizes the surface to the full screen width with a 4:3 portrait height and centres it
   * vertically; on a 1080x2340 screen that is 1080x1440 with a top margin of (2340-1440)/2 = 450.
   */
  private void layoutSurface() {
    surfaceView = findViewById(R.id.dormenix_surface);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
    Point screenSize = LiveUtils.getScreenSize(this);
    params.width = screenSize.x;
    params.height = params.width * 4 / 3;
    params.topMargin = (screenSize.y - params.height) / 2;
    surfaceView.setLayoutParams(params);
  }

  /**
   * Does nothing until surfaceCreated has opened the camera; the parameters are read, changed and
   * written back in a single setParameters call.
   */
  private void setupPreview(int w, int h) {
    if (null != this.camera) {
      Camera.Parameters params = this.camera.getParameters();
      chooseOptimalPreviewSize(params, w, h);
      setContinuousFocus(params);
      this.camera.setParameters(params);
    }
  }

  private void setContinuousFocus(Camera.Parameters parameters) {
    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }
  }

  /**
   * Sorts the supported sizes with PreviewSizeComparator and lets LiveUtils pick one, while w and
   * h are only logged. The chosen size is stored for DetectTask, which passes it to the detector
   * with every frame. previewScale relies on screenWidth having been set in onPostCreate; with 0
   * the float division would give Infinity.
   */
  private void chooseOptimalPreviewSize(Camera.Parameters param, int w, int h) {
    List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
    Collections.sort(previewSizes, new PreviewSizeComparator());
    LogUtil.debug(" width = " +w +"; height " +h);
    Camera.Size optimalSize = LiveUtils.getOptimalPreviewSize(previewSizes);
    this.previewWidth = optimalSize.width;
    this.previewHeight = optimalSize.height;
    LogUtil.debug("setOptimalPreviewSize: " + previewWidth + "----" + previewHeight);
    this.previewScale = (float) previewHeight / screenWidth;
    param.setPreviewSize(optimalSize.width, optimalSize.height);
  }

  /**
   * Cancels the pending 20-second timeout so it cannot post code 3 after a result, a cancel or
   * destruction; the null check makes repeated calls harmless.
   */
  private void stopTimeout() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer.purge();
      timeoutTimer = null;

    }
  }

  /**
   * Runs on the main thread, posted by the timer or by DetectTask. The preview and the timeout are
   * stopped first so no later frame or timer can produce a second result. Codes 0 and 1 return
   * through returnResult, 3 shows the timeout dialog whose close cancels the activity, and any
   * other code only stops the preview.
   */
  private void handleResultCode(int resultCode) {
    if (camera != null) {
      camera.stopPreview();
    }
    stopTimeout();

    switch (resultCode) {
      case 0:
        returnResult(0);
        break;
      case 1:
        returnResult(1);
        break;
      case 3:
        TimeoutDialog dialog = new TimeoutDialog();
        dialog.setOnCloseListener(new TimeoutDialog.DialogCloseListener() {
          @Override
          public void onClose() {
            dialog.dismiss();
            setResult(RESULT_CANCELED);
            finish();
          }
        });
        dialog.show(getFragmentManager(), "TimeoutDialog");
        break;
    }
  }

  private void setMaxBrightness() {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.screenBrightness = 1.0f;
    getWindow().setAttributes(lp);
  }

  /**
   * The rotation is derived from the display rotation and the front camera's orientation so the
   * preview appears upright on screen.
   */
  private void setCameraOrientation() {
    int degree = LiveUtils.getCameraDisplayOrientation(LiveUtils.getDisplayRotation(this), cameraId);
    camera.setDisplayOrientation(degree);
  }

  /**
   * Clearing previewBusy here lets a frame left marked busy when the preview stopped pass again
   * after resuming; the preview callback is registered again each time.
   */
  private void startPreview() {

    if (null != camera) {
      previewBusy = false;
      camera.startPreview();
      camera.setPreviewCallback(this);
    }
  }

  /**
   * Waits for the previous DetectTask before a new one starts, so two tasks never run together;
   * the field is cleared only after a successful join of a live thread.
   */
  private void joinDetectThread() {
    if (detectThread == null) return;
    if (detectThread.isAlive()) {
      try {
        detectThread.join();
        detectThread = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Packs the code, the guid from the last server reply and the path of test.jpg in the app files
   * directory into the result. The half-second sleep blocks the main thread before finishing.
   */
  public void returnResult(int resultCode) {
    Intent data = new Intent();

    data.putExtra("detectResultCode", resultCode);
    data.putExtra("guid", guid);
    data.putExtra("imagePath", getApplicationContext().getFilesDir().getAbsolutePath() + "/test.jpg");
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // requestWindowFeature has to be called before setContentView, as it is here.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.dormenix_livebody_act);
    // Permission is only requested here; the camera itself is opened in surfaceCreated, or from
    // onRequestPermissionsResult if the surface already exists when the grant arrives.
    if (Build.VERSION.SDK_INT >= 23) {
      int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
      if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
      }
    }
    statusTv = findViewById(R.id.state_tv);
    cancelButton = findViewById(R.id.close_lv);
    countDownText = findViewById(R.id.tv_counttime);
    username = getIntent().getStringExtra("username");
    password = getIntent().getStringExtra("password");
    titleTv = findViewById(R.id.tv_title);
    titleTv.setVisibility(View.INVISIBLE);
    // finish() only schedules closing, so the setup below, including the countdown, still runs.
    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
      Log.e("FaceCheck", "username or password is null");
      finish();
    }
    layoutSurface();

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d("FaceCheck", "cancel imgbutton click");
        stopTimeout();
        setResult(RESULT_CANCELED);
        finish();
      }
    });

    mainHandler = new Handler();
    faceDetector = FaceDetector.instance();
    // Four seconds with one-second ticks: the first tick shows 3, and onFinish enables detection
    // through uiHandler.
    countDownTimer = new TimeoutCountDown(4000, 1000);
    countDownTimer.start();
  }

  @Override
  protected void onDestroy() {
    token = null;
    stopTimeout();
    // Drops any handleResultCode posts still queued so none run after destruction.
    mainHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
    FaceDetector.destroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    // Only the preview stops here; the camera stays open until surfaceDestroyed, and onResume
    // restarts the preview.
    super.onPause();
    if (camera != null) {
      camera.stopPreview();
    }
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    SurfaceHolder holder = surfaceView.getHolder();
    holder.addCallback(this);
    holder.setFormat(ImageFormat.NV21);
    screenWidth = LiveUtils.getScreenSize(this).x;
    setMaxBrightness();
    // The timer fires on its own thread after 20 seconds and posts code 3 to the main thread,
    // because handleResultCode touches the camera and shows a dialog.
    timeoutTimer = new Timer();
    timeoutTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        DormeNixLivebodyActivity.this.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            handleResultCode(3);
          }
        });
      }
    }, 20000);

    // Read once. When offline, DetectTask skips the server request, so the check can then only end
    // by timeout or cancel.
    networkConnected = LiveUtils.isNetworkConnected(getApplicationContext());
    if (!networkConnected) {
      Toast.makeText(this, "请连接网络后重试.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    // Frames are dropped while busy, before detection is enabled, or when null. Otherwise the busy
    // flag is raised before the worker starts, so later frames are skipped until that worker
    // clears it.
    if (previewBusy) return;
    if (data == null) return;

    if (detectEnabled) {
      previewBusy = true;
      joinDetectThread();
      detectThread = new Thread(new DetectTask(data));
      detectThread.start();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == permissionRequestCode) {
      // Only CAMERA is requested, so the first result decides.
      if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(this, "请申请相关权限", Toast.LENGTH_SHORT).show();
        finish();
      } else {
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface was created before the grant, surfaceCreated returned without opening the
        // camera, so both surface callbacks are replayed here by hand.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
          surfaceCreated(holder);
          surfaceChanged(holder, ImageFormat.NV21, surfaceView.getWidth(), surfaceView.getHeight());
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!isFinishing()) {
      LogUtil.info("startPreview");
      startPreview();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Restarts the preview with the chosen size and orientation; any exception cancels the
    // activity.
    if (holder.getSurface() == null || camera == null) return;
    try {
      camera.stopPreview();
      setupPreview(width, height);
      setCameraOrientation();
      LogUtil.info("surfaceChanged:send");
      startPreview();
    } catch (Exception e) {
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Without permission this returns early and leaves camera null, so surfaceChanged also returns
    // early until onRequestPermissionsResult opens the camera.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    try {
      camera = Camera.open(cameraId);
      LogUtil.info("failed to open camera");
      camera.setPreviewDisplay(surfaceView.getHolder());
    } catch (Exception e) {
      Log.e("FaceCheck", "failed to open camera");
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // After release, camera is set to null so setupPreview, onPause and handleResultCode skip
    // their camera calls.
    if (camera != null) {
      camera.setPreviewCallbackWithBuffer(null);
      camera.setErrorCallback(null);
      camera.release();
      camera = null;
    }
  }

  private TextView statusTv;
  private TextView titleTv;
  private ImageButton cancelButton;
  private final int msgCountdown = 10;
  private final int msgFinish = 11;

  /**
   * Created during construction on the main thread, so every UI change requested by the countdown
   * and DetectTask runs there. 3 asks the user to face the frame, 7 clears that prompt and shows
   * the title, 10 updates the countdown text, and 11 hides it and enables detection.
   */
  Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 3:
          statusTv.setText("请正对取景框");
          break;
        case 7:
          statusTv.setText("");
          titleTv.setVisibility(View.VISIBLE);
          break;
        case msgCountdown:
          countDownText.setText((String) msg.obj);
          break;
        case msgFinish:
          countDownText.setVisibility(View.INVISIBLE);
          detectEnabled = true;
          break;
      }
    }
  };

  //实现CountDownTimer
  class TimeoutCountDown extends CountDownTimer {
    public TimeoutCountDown(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      uiHandler.obtainMessage(msgFinish).sendToTarget();
    }

    @Override
    public void onTick(long millisUntilFinished) {
      Message msg = new Message();
      msg.what = msgCountdown;
      // Whole seconds remaining, truncated: 2999 ms shows 2.
      msg.obj = String.valueOf(millisUntilFinished / 1000);
      uiHandler.sendMessage(msg);
    }
  }

  /**
   * Analyses one preview frame on a worker thread and shares previewBusy, token, guid and the
   * attempt counters with the activity.
   */
  class DetectTask implements Runnable {
    private byte[] frame;

    public DetectTask(byte[] data) {
      this.frame = data;
    }

    @Override
    public void run() {
      //face detecting
      long startTime = System.currentTimeMillis();
      String faceResult = faceDetector.detectFace(frame, previewWidth, previewHeight, 110);
      long endTime = System.currentTimeMillis();
      Log.d("ContentValues", "detect face takes " + (endTime - startTime) + "ms");
      //no face, then retry
      DetectResult detectResult = LiveUtils.parseDetectResult(faceResult);
      // Without a face the user is prompted with message 3. A face outside the on-screen frame
      // ends the task early, so previewBusy must be cleared before that return, because the shared
      // clear at the end is skipped.
      if (detectResult.hasFace()) {
        boolean inFrame = LiveUtils.isInFrame(detectResult, screenWidth, previewScale);
        Log.d("FaceCheck", "inFrame." + inFrame);
        if (!inFrame) {
          previewBusy = false;
          return;
        }
        // Either message is only a hint; the check continues in both cases.
        if (detectResult.getFrontal() > 0) {
          uiHandler.obtainMessage(7).sendToTarget();
        } else {
          uiHandler.obtainMessage(3).sendToTarget();
        }

        // Only frames whose gray mean reaches 70 are saved and sent; darker frames are discarded
        // and the next frame is tried.
        int quality_score = faceDetector.computeGrayMeans(frame, previewWidth, previewHeight);
        if (quality_score >= 70) {
          // 灰度均值足够时保存图片并上传检测
          String rawImagePath = "";
          try {
            // If saving fails, the path stays empty and is still passed to requestLiveness.
            rawImagePath = LiveUtils.saveFaceImage(getApplicationContext(), frame, previewWidth, previewHeight, detectResult);
          } catch (IOException e) {
            e.printStackTrace();
          }

          ServerResponse response = null;
          try {
            Log.d("FaceCheck", "network ---->" + networkConnected);
            if (networkConnected) {
              String miniResultStr = ApiClient.requestLiveness(rawImagePath, username, password, token);
              Log.d("FaceCheck", "miniResultStr ---->" + miniResultStr);
              if (!TextUtils.isEmpty(miniResultStr)) {
                response = LiveUtils.parseServerResponse(miniResultStr);
                // The token from each reply is sent with the next request, and the guid is the one
                // returnResult hands back.
                token = response.getToken();
                guid = response.getGuid();
              } else {
                Log.d("ContentValues", "empty response.");
              }
            } else {
              Log.d("ContentValues", " internet not connected.");
            }
          } catch (JSONException | IOException e) {
            // A network or JSON failure leaves response null, so the frame counts toward nothing.
            e.printStackTrace();
          }

          if (response != null) {
            int resultCode = Integer.parseInt(response.getResultCode());
            LogUtil.debug("resultCode --->"+resultCode);
            // codes other than 0 and 1 are not counted as an attempt
            switch (resultCode) {
              case 0:
                break;
              case 1:
                passCount++;
                break;
              default:
                attemptCount--;
                break;
            }
            // Trace for replies 0, 7, 0, 0: attemptCount goes 1, 1, 2, 3, because the decrement
            // for 7 cancels this increment. The first three replies give -9 and the fourth gives
            // 0. A reply of 1 makes passCount 1 and yields 1 at once.
            attemptCount++;
            // one pass succeeds; three attempts without a pass fail
            if (attemptCount == 3) {
              resultCode = (passCount >= 1) ? resultCode : 0;
            } else {
              resultCode = -9;
            }
            // Any pass overrides the choice above, so the check succeeds even before three
            // attempts.
            resultCode = (passCount >= 1) ? 1 : resultCode;
            // -9 means keep trying: nothing is posted, and the next bright, framed face starts
            // another request. Otherwise the final code goes to handleResultCode on the main
            // thread.
            if (resultCode != -9) {
              final int code = resultCode;
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  handleResultCode(code);
                }
              });
            }
          }
        }
      } else {

        Log.d("ContentValues", "detect no face");
        uiHandler.obtainMessage(3).sendToTarget();
      }
      // Clearing the flag lets onPreviewFrame start the next task; after a final code,
      // handleResultCode has already stopped the preview.
      previewBusy = false;
    }
  }

  /**
   * Counts answered attempts with code 0 or 1 and is changed only by DetectTask, one task at a
   * time.
   */
  private int attemptCount;
  private int passCount;
}
