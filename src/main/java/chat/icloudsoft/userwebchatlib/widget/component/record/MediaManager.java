/*
 * Lazily created singleton that plays one voice message at a time. Each playSound first stops the
 * previous player and restores that view's alpha. It then prepares and starts a new MediaPlayer,
 * and dims the new view to half alpha while it plays. Completion and any error both end playback
 * through the same stop routine.
 */
package chat.icloudsoft.userwebchatlib.widget.component.record;

import android.media.MediaPlayer;
import android.view.View;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

/**
 * 播放语音消息（本地文件路径在消息的 imgPath 里）；播放时语音图标变暗
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static MediaManager instance;
    private MediaPlayer mPlayer;
    private View mPlayingView;

    public static synchronized MediaManager getInstant() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public void playSound(View voiceAnima, MessBean bean) {
        // Releases any current playback first, so starting a second message cuts off the first.
        stop();
        mPlayingView = voiceAnima;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(bean.getImcc().getRequest().getimgPath());
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
            // The view is dimmed only after start succeeds; stop restores full alpha.
            voiceAnima.setAlpha(0.5f);
        } catch (Exception e) {
            LogUtil.showLogE(TAG, "play: " + e.getMessage());
            stop();
        }
    }

    /**
     * Both fields are nulled after use, so a second call does nothing.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayingView != null) {
            mPlayingView.setAlpha(1f);
            mPlayingView = null;
        }
    }
}
