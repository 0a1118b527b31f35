/*
 * Static front end over one shared DecodeManager and the audio helpers. initSDK stores baudrate
 * and sampleRate, sizes the WaveEncoder preamble and tail through setPreLength and setEndLength,
 * creates the device and records its startDecode result in status. transCommandWithBaudrate
 * reaches the device only while status is 1 and the sample rate and requested baudrate pass
 * isSupportedConfig. uninitAudio sets status to -4, which blocks commands until initAudio or a
 * successful changeSampleRate sets it back to 1. The other setters write Config or WaveEncoder
 * statics that are read elsewhere.
 */
package app.bellezo.api;

import android.os.SystemClock;
import app.audio.util.Config;
import app.audio.util.Logger2;
import app.audio.util.PacketCodec;
import app.decode.DecodeManager;
import app.decode.WaveEncoder;
import app.bellezo.audio.AudioUtils;

public class BellezoApi {

    public static boolean initialized = false;
    /**
     * Status 1 means ready. Any other value makes transCommandWithBaudrate return it unchanged, so
     * -9 is what callers see before initSDK runs.
     */
    public static int status = -9;
    /**
     * 当前SDK使用的采样率
     */
    public static int sampleRate = 44100;
    /**
     * 标识当前SDK，遵循的基础通讯协议波特率
     */
    public static int baudrate = 0;
    public static DecodeManager device = null;

    public static int getMinAvailableAmplitude() {
        // Reads the same Config field that setMinAvailableAmplitude writes.
        return Config.connectTimeout;
    }

    public static int transCommand(byte[] cmd, int cmdLen, byte[] resBuf) {
        Logger2.debug("BellezoApi", " call transCommand(byte[] cmd, int cmdLen, byte[] resBuf)");
        return transCommandWithBaudrate(cmd, cmdLen, resBuf, 0, 3000);
    }

    /**
     * 设置调试模式
     * @param enable true 打开调试模式，否则关闭调试模式
     */
    public static void setOutputEnabled(boolean enable){
        Config.debugEnabled = enable;
    }

    /**
     * Synchronized on the class, so only one command runs at a time. Not-ready returns the current
     * status, for example -9 before init or -4 after uninitAudio. An unsupported pairing returns
     * -5. Otherwise the device's result is returned and used as the length of resBuf to log. The
     * device is driven with the stored baudrate field; expectBaudrate only enters the support
     * check.
     */
    public static synchronized int transCommandWithBaudrate(byte[] cmd, int cmdLen, byte[] resBuf, int expectBaudrate, long timeout) {
        Logger2.debug("BellezoApi", " call transCommand(byte[] cmd, int cmdLen,byte[] resBuf, int baudrate, long timeout)");
        if(!isReady()){ return status; }
        if(!isSupportedConfig(sampleRate,expectBaudrate)){ return -5; }
        Logger2.debug("BellezoApi", "send->" + PacketCodec.toHex(cmd, cmd.length));
        int len = device.sendCommand(cmd, cmdLen, resBuf, baudrate, 3000);
        Logger2.debug("BellezoApi", "receive->" + PacketCodec.toHex(resBuf, len));
        return len;
    }
    /**
     * Reapplies the current preamble and tail counts, so baseSamples and silenceLength are
     * recomputed for the baudrate field now in effect. The argument is only logged.
     */
    public static void setEncodePreLength(int baudrate){
        Logger2.debug("BellezoApi"," call setEncodePreLength("+baudrate+") ");
        setPreLength(WaveEncoder.preambleCount);
        setEndLength(WaveEncoder.tailCount);
    }
    public static void setEncodeEnabled(boolean enable){
        Config.logEnabled = enable;
    }

    /**
     * 判断两个参数的组合是否受支持。
     * @param sampleRate 频率参数
     * @param baudrate 波特率参数
     * @return true 组合参数受支持；否则不支持。
     */
    public static boolean isSupportedConfig(int sampleRate, int baudrate){
        boolean baudrateValid = baudrate == 0 || baudrate == 3;
        boolean sampleRateValid = sampleRate == 44100 || sampleRate == 22050 || sampleRate == 11025;
        // Baudrate 3 is accepted only at 44100 Hz. For example, 22050 with 3 fails here, while
        // 22050 with 0 passes all three checks.
        boolean combineValid = sampleRate == 44100 || baudrate == 0;
        return baudrateValid && sampleRateValid && combineValid;
    }

    /**
     * The first call whose startDecode returns 1 sets initialized. A failed first call leaves it
     * false, so the next call repeats the full setup with the device already built. Later calls
     * only apply differences.
     */
    public static void initSDK(int w, int sample) {
        Logger2.debug("BellezoApi", " call initSDK(" + w + "," + sample + ") ");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!initialized) {
            baudrate = w;
            // Runs before baudrate-dependent lengths are needed, and after baudrate is stored so
            // the switch in setPreLength sees the new value.
            setEncodePreLength(w);
            sampleRate = sample;
            if (device == null) {
                device = new DecodeManager(sampleRate);
            }
            status = device.startDecode(baudrate, sampleRate);
            if (status == 1) {
                initialized = true;
            }
            Logger2.debug("BellezoApi", "init:" + initialized);
        } else {
            // Baudrate is changed before sample rate, so changeSampleRate hands the device the
            // possibly updated baudrate field.
            if (baudrate != w) {
                changeBaudrate(w);
            }
            if (sampleRate != sample) {
                changeSampleRate(sample);
            }
        }
    }

    /**
     * 获取当前SDK的状态
     * @return 当SDK初始化成功则返回true，否则返回false
     */
    public static boolean isReady(){
        return status == 1;
    }

    /**
     * Fields change only when the device accepts the new rate. On failure, or with no device,
     * baudrate and the encoder lengths keep their old values and false is returned.
     */
    public static synchronized boolean changeBaudrate(int w) {
        Logger2.debug("BellezoApi", " call changeBaudrate(" + w + ")");
        boolean ready = false;
        if (device != null) {
            ready = device.changeBaudrate(w, sampleRate);
            if (ready) {
                baudrate = w;
                setEncodePreLength(w);
            }
        }
        return ready;
    }

    public static void initAudio() {
        Logger2.debug("BellezoApi", " call initAudio()");
        if (initialized) {
            Logger2.debug("BellezoApi", "Do initSDK!");
            AudioUtils.initAudioIO();
            status = 1;
        }
    }

    /**
     * 设置数据包是否添加命令前缀
     * @param isNeed true 添加内容，否则不添加
     */
    public static void setCmdPrefix(boolean isNeed) {
        Logger2.debug("BellezoApi", " call setCmdPrefix(" + isNeed + ") ");
        Config.autoRetry = isNeed;
    }

    /**
     * uninitAudio always runs first and sets status -4 when initialized. Status then ends at 1 if
     * the device switches, or -4 if it does not. With no device, sampleRate stays unchanged and
     * false is returned.
     */
    public static synchronized boolean changeSampleRate(int sample) {
        Logger2.debug("BellezoApi", " call changeSampleRate(" + sample + ")");
        boolean ready = false;
        uninitAudio();
        if (device != null) {
            sampleRate = sample;
            ready = device.changeSampleRate(baudrate, sampleRate) == 1;
            if (ready) {
                status = 1;
            } else {
                status = -4;
            }
        }
        return ready;
    }

    /**
     * Frees both audio objects, clears device.retryCount, and moves startTime back by
     * Config.sendTimeout from now. For example, with sendTimeout 3000 at elapsedRealtime 10000,
     * startTime becomes 7000.
     */
    public static void uninitAudio() {
        Logger2.debug("BellezoApi", " call uninitAudio()");
        if (initialized) {
            Logger2.debug("BellezoApi", "Do uninitSDK!");
            AudioUtils.releaseAudioIO();
            device.retryCount = 0;
            AudioUtils.startTime = SystemClock.elapsedRealtime() - Config.sendTimeout;
            status = -4;
        }
    }

    /**
     * 设置数据包尾部长度
     * @param length 长度
     */
    public static void setEndLength(int length) {
        Logger2.debug("BellezoApi", " call setEndLength(" + length + ") ");
        WaveEncoder.tailCount = length;
        // Truncating integer math scales by 1.84 at baudrate 0 and 7.35 at baudrate 3, so length
        // 20 gives 36 or 147. Any other baudrate updates tailCount but leaves silenceLength as it
        // was.
        switch (baudrate) {
            case 0:
                WaveEncoder.silenceLength = length * 184 / 100;
                break;
            case 3:
                WaveEncoder.silenceLength = length * 735 / 100;
                break;
        }
    }

    /**
     * 设置文件保存模式
     * @param mode 模式
     */
    public static void setFileSaveMode(int mode){
        Logger2.debug("BellezoApi", " call setFileSaveMode(" + mode + ")");
        Config.channels = mode;
    }

    /**
     * 设置允许识别的最低声波的能量幅值
     * @param amplitude 幅值
     */
    public static void setMinAvailableAmplitude(int amplitude) {
        Logger2.debug("BellezoApi", " call setMinAvailableAmplitude(" + amplitude + ") ");
        Config.connectTimeout = amplitude;
    }

    /**
     * 设置数据包头部长度
     * @param length 长度
     */
    public static void setPreLength(int length) {
        Logger2.debug("BellezoApi", " call setPreLength(" + length + ") ");
        WaveEncoder.preambleCount = length;
        switch (baudrate) {
            case 0:
                // Same scaling as setEndLength. Integer division truncates, so a length of 50
                // gives 92 at baudrate 0 and 367 at baudrate 3.
                WaveEncoder.baseSamples = length * 184 / 100;
                break;
            case 3:
                WaveEncoder.baseSamples = length * 735 / 100;
                break;
        }
    }

    /**
     * 设置设备识别时长
     * @param timeoutMilis 毫秒值
     */
    public static void setTimeOut(int timeoutMilis) {
        Logger2.debug("BellezoApi", " call setTimeOut(" + timeoutMilis + ")");
        // Also the offset that uninitAudio subtracts when it resets AudioUtils.startTime.
        Config.sendTimeout = timeoutMilis;
    }
}
