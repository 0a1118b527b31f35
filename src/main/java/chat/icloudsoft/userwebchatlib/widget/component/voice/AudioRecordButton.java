/*
 * Records microphone audio into an AMR-NB file for as long as the button is held. onTouchEvent
 * calls start on press and finish on release or cancel. start builds the file and the
 * MediaRecorder and stamps the start time. finish stops and releases the recorder, then hands the
 * elapsed seconds and the file path to the listener. A non-null mRecorder marks a recording in
 * progress, so a press whose setup failed gives no onFinished callback.
 */
package chat.icloudsoft.userwebchatlib.widget.component.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.File;

/**
 * 按住录音、松开结束的按钮；录音存为 .amr，结束后回调时长(秒)与文件路径
 */
public class AudioRecordButton extends Button {
    private static final String TAG = "AudioRecordButton";
    /**
     * Optional; while it is null, recording still works but nothing is reported.
     */
    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecordButton(Context context) {
        super(context);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    public void setCleanAudioFinishRecorderListener() {
        mListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
            default:
        }
        // Returning the superclass result keeps the button's normal pressed state and click
        // handling.
        return super.onTouchEvent(event);
    }

    private void start() {
        try {
            // Uses external storage while it is mounted and the app's private files directory
            // otherwise; Constant.SaveVoicePath is joined on by string concatenation in both
            // cases.
            File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? new File(Environment.getExternalStorageDirectory() + Constant.SaveVoicePath)
                    : new File(getContext().getFilesDir() + Constant.SaveVoicePath);
            dir.mkdirs();
            // A millisecond timestamp as the name gives each press its own file.
            mFile = new File(dir, System.currentTimeMillis() + ".amr");
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order of calls: source, then format, encoder and output
            // file, then prepare, then start; a call out of order throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Stamped only after start succeeds, so the duration covers the actual recording.
            mStartTime = System.currentTimeMillis();
            if (mListener != null) {
                mListener.onStart();
            }
        } catch (Exception e) {
            LogUtil.showLogE(TAG, "record: " + e.getMessage());
            // Clearing mRecorder here makes the later release or cancel a no-op in finish.
            release();
        }
    }

    private void finish() {
        if (mRecorder == null) {
            return;
        }
        // Measured before stop; for example, a 2350 ms hold reports 2.35 seconds.
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
            // after a very short press; it is only logged, and the listener below is still called.
            mRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.showLogE(TAG, "stop: " + e.getMessage());
        }
        release();
        if (mListener != null && mFile != null) {
            mListener.onFinished(seconds, mFile.getAbsolutePath());
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * onStart fires once the recorder is running; onFinished fires after the recorder has been
     * released.
     */
    public interface AudioFinishRecorderListener {
        void onStart();

        void onFinished(float seconds, String filePath);
    }
}
