/*
 * Holds the process-wide audio objects in static fields and builds them. prepareAudio creates an
 * AudioConfig, an AudioPlayer and an AudioRecorder, whose constructors call createTrack and
 * createRecord, then waits for recording to start. BellezoApi reopens or frees both objects
 * through initAudioIO and releaseAudioIO from initAudio and uninitAudio. createTrack and
 * createRecord write their buffer sizes into the config they are given and leave their last result
 * in the track and audioRecord fields.
 */
package app.bellezo.audio;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.SystemClock;
import app.audio.util.Config;
import app.audio.util.Logger2;

public class AudioUtils {

    public static String TAG = "AudioUtils";
    public static int minBufferSize;
    public static long startTime;

    /**
     * Byte floor for the record buffer: recordBufferKb shifted left by 10, so 4 gives 4096.
     * createRecord recomputes it, so later Config changes take effect.
     */
    public static int bufferSize = Config.recordBufferKb << 10;
    public static AudioOutput player = null;
    public static AudioTrack track = null;
    public static boolean active = false;
    public static Object playLock = new Object();
    public static Object recordLock = new Object();
    public static AudioConfig config = null;
    public static AudioInput recorder = null;
    public static AudioRecord audioRecord = null;

    /**
     * 得到AudioTrack和AudioRecord对象
     *
     * @param samplerates 音频采样率
     * @return 1成功，-5等待录音状态超时，-6创建失败
     */
    public static synchronized int prepareAudio(int samplerates) {
        int result = 1;
        Logger2.debug(TAG, "AudioUtils prepare " + samplerates);
        config = new AudioConfig(samplerates);
        try {
            player = new AudioPlayer(config);
            recorder = new AudioRecorder(config);
            // The AudioRecorder constructor has already started recording and waited. Here it is
            // started again, with a second 2000 ms wait that yields -5. If the AudioRecord could
            // not be created, this call throws and the catch returns -6.
            recorder.startRecording();
            long startRecordTime = SystemClock.elapsedRealtime();
            boolean stateTooLong = false;
            while (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (SystemClock.elapsedRealtime() - startRecordTime > 2000) {
                    Logger2.debug(TAG, "wait for startRecordState too long!");
                    stateTooLong = true;
                    break;
                }
            }
            if (stateTooLong) {
                result = -5;
            } else {
                Logger2.debug(TAG, "AudioUtils create Track AND Record Objects!");
            }
        } catch (Exception e1) {
            result = -6;
            e1.printStackTrace();
            Logger2.error(TAG, "create AudioTrack or AudioRecord err! samplerates:"
                    + samplerates);
        }
        return result;
    }

    /**
     * 创建播放器
     *
     * @return 返回AudioTrack对象
     */
    public static AudioTrack createTrack(AudioConfig config) {
        // The AudioTrack buffer is the platform minimum times Config.sampleBits. If
        // getMinBufferSize reports an error, the config's bufferSize is reset to 0 and null is
        // returned.
        config.bufferSize = AudioTrack.getMinBufferSize(config.sampleRate,
                config.channelConfig, config.encoding);
        minBufferSize = config.bufferSize;
        if (minBufferSize == AudioTrack.ERROR || minBufferSize == AudioTrack.ERROR_BAD_VALUE) {
            config.bufferSize = 0;
            return null;
        }

        try {
            track = new AudioTrack(config.streamType, config.sampleRate,
                    config.channelConfig, config.encoding, minBufferSize
                    * Config.sampleBits, config.mode);
        } catch (IllegalArgumentException e) {
            track = null;
        }
        // A track that was built but is not STATE_INITIALIZED is released, so the caller receives
        // either null or an initialized track.
        if (track == null
                || (track != null && track.getState() != AudioTrack.STATE_INITIALIZED)) {
            if (track != null) {
                track.release();
                track = null;
            }
        }
        return track;
    }

    /**
     * 设置音频捕捉是否被激活
     *
     * @param b
     *            true被激活，false没被激活
     */
    public static void setActive(boolean b) {
        active = b;
    }

    /**
     * 判断音频捕捉是否被激活
     *
     * @return true被激活，false没被激活
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * 创建录音机
     *
     * @return 返回AudioRecord对象
     */
    public static AudioRecord createRecord(AudioConfig config) {
        bufferSize = Config.recordBufferKb << 10;
        config.recordBufferSize = AudioRecord.getMinBufferSize(config.recordSampleRate, config.recordChannelConfig, config.recordEncoding);
        // Takes the larger of the platform minimum and the floor, so a 3584-byte minimum with a
        // 4096 floor gives 4096.
        if (config.recordBufferSize < bufferSize) { // 如果设置的大小小于默认的大小
            config.recordBufferSize = bufferSize; // 使用默认的大小
        }
        if (config.recordBufferSize == AudioRecord.ERROR || config.recordBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            return null;
        }

        try {
            audioRecord = new AudioRecord(config.audioSource, config.recordSampleRate, config.recordChannelConfig, config.recordEncoding, config.recordBufferSize);
            // If initialization fails, null is returned while the static audioRecord field keeps
            // the object. An IllegalArgumentException nulls the field.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            audioRecord = null;
        }
        return audioRecord;
    }

    /**
     * 获取播放器对象
     */
    public static synchronized AudioOutput getPlayer() {
        return player;
    }

    /**
     * 获取录音器对象
     */
    public static AudioInput getRecorder() {
        return recorder;
    }

    public static void markStartTime() {
        AudioUtils.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 准备音频
     *
     * @return true成功，false失败
     */
    public static synchronized boolean initAudioIO() {
        // With the AudioPlayer and AudioRecorder that prepareAudio installs, initialize rebuilds
        // only inner objects that releaseAudioIO nulled, so live objects are untouched. The result
        // reflects only whether an exception escaped.
        boolean result = false;

        try {
            if(player!=null){ player.initialize(); }
            if(recorder!=null) { recorder.initialize(); }
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 释放音频
     *
     * @return true成功，false失败
     */
    public static synchronized boolean releaseAudioIO() {
        // The player is released before the recorder. The wrapper objects stay in these fields
        // with null inner objects, so initAudioIO can rebuild them later.
        boolean result = false;

        try {
            if(player!=null){ player.release(); }
            if(recorder!=null) { recorder.release(); }
            result = true;

            Logger2.debug(TAG, "mAudioTrackAccess:" + player);
            Logger2.debug(TAG, "mAudioRecordAccess:" + recorder);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
