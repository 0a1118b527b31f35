/*
 * Wraps one AudioTrack, which AudioUtils.createTrack builds in the constructor and again in
 * initialize whenever the track is null. Every method is synchronized on the instance and treats a
 * null track softly: the state getters return -1, write returns 0, play, stop and flush do
 * nothing, and release returns true. release stops, frees and nulls the track, so a later
 * initialize builds a fresh one.
 */
package app.bellezo.audio;

import android.media.AudioTrack;

public class AudioPlayer implements AudioOutput {
    public AudioTrack track = null;
    public AudioConfig config;
    public AudioPlayer(AudioConfig config) {
        this.config = config;
        initialize();
    }
    @Override
    public synchronized int getState() {
        if (null == track) {
            return -1;
        } else {
            return track.getState();
        }
    }
    @Override
    public synchronized boolean initialize() {
        if (null == track) {
            // true is returned even when createTrack gives null; false means a track already
            // existed.
            track = AudioUtils.createTrack(config);
            return true;
        }
        return false;
    }
    @Override
    public synchronized int getPlayState() {
        if (null == track) {
            return -1;
        }
        return track.getPlayState();
    }
    /**
     * 播放
     */
    @Override
    public synchronized void play() {
        if (track != null) {
            track.play();
        }
    }
    /**
     * 停止播放
     */
    @Override
    public synchronized void stop() {
        if (track != null) {
            track.stop();
        }
    }
    /**
     * 刷新并清空缓冲区
     */
    @Override
    public synchronized void flush() {
        if (track != null) {
            track.flush();
        }
    }
    /**
     * 写入音频数据到播放设备
     *
     * @param audioData
     *            短整型音频信号数组
     * @param offsetInShorts
     *            偏移量
     * @param sizeInShorts
     *            写入的大小
     * @return status 写入的结果
     */
    @Override
    public synchronized int write(short[] audioData, int offsetInShorts, int sizeInShorts) {
        int errCode;
        try {
            if (track == null) {
                return 0;
            }
            // Returns AudioTrack's own count or error code. An exception is printed and mapped to
            // 0, the same result as having no track.
            errCode = track.write(audioData, offsetInShorts, sizeInShorts);
        } catch (Exception e) {
            errCode = 0;
            e.printStackTrace();
        }
        return errCode;
    }
    /**
     * 用完后调用该方法释放资源
     */
    @Override
    public synchronized boolean release() {
        if (track == null) {
            return true;
        } else if (track != null) { // 释放AutioTrack资源
            track.stop();
            track.release();
            track = null;
            return true;
        }
        return false;
    }
}
