package app.bellezo.audio;

/**
 * Playback sink modelled on AudioTrack.
 */
public interface AudioOutput {
    /** 初始化 */
    boolean initialize();
    /** 获取状态 */
    int getState();
    /** 获取音频信号播放状态 */
    int getPlayState();
    /** 播放音频信号 */
    void play();
    /** 停止播放 */
    void stop();
    /** 刷新并清空缓冲区 */
    void flush();
    /**
     * 写入音频数据到播放设备
     *
     * @param audioData 音频信号  short[]
     * @param offsetInShorts 偏移量
     * @param sizeInShorts 写入的大小
     * @return status 写入的结果
     */
    int write(short[] audioData, int offsetInShorts, int sizeInShorts);
    /**
     * 用完后调用该方法释放资源
     * @return true 释放成功
     */
    boolean release();
}
