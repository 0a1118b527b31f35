/*
 * Captures audio and feeds it to the decoder, taking turns with the sending side through
 * AudioUtils.playLock. On each pass, holding that lock, it waits while audio is inactive, reads up
 * to bufferSize samples and hands a copy to the DecodeManager queue. It then checks the manager's
 * states for resend, retry, success and timeout, any of which can pause the thread: it wakes the
 * other waiter on playLock and waits until notified.
 */
package app.decode;

import app.audio.capture.AudioSource;
import app.audio.reflect.NativeBridge;
import app.audio.util.Config;
import app.audio.util.Logger2;
import app.audio.util.Profiler;
import app.bellezo.audio.AudioUtils;

public class ReceiveThread extends Thread {
    public static int bufferSize = 4096;

    public AudioSource sampleSource = new AudioSource();
    public DecodeManager transfer = null;

    public int state = 0;
    public short[] inputBuffer = new short[bufferSize];

    public ReceiveThread(DecodeManager transfer) {
        this.transfer = transfer;
    }

    public AudioSource getSampleSource() {
        return sampleSource;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized int getStatus() {
        return state;
    }

    /**
     * Skipped unless decodeState is 0 and samples arrived. The samples are copied into an array of
     * exactly recordedSamples, so inputBuffer can be reused on the next read; stage accumulates
     * the total delivered.
     */
    public final void emitSamples(int recordedSamples) {
        DecodeManager dm = transfer;
        if (dm.decodeState != 0 || recordedSamples <= 0) return;
        dm.stage += recordedSamples;
        short[] samples = new short[recordedSamples];
        System.arraycopy(inputBuffer, 0, samples, 0, recordedSamples);
        if (Config.channels != Config.sampleRate) {
            try {
                NativeBridge.appendData(samples.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Profiler.markReceiveEnd();
        synchronized (dm.pcmQueue) {
            dm.enqueueSamples(samples);
        }
    }

    public final void syncOnLock() {
        // The synchronized block is empty: the method returns only once no other thread holds
        // dm.syncLock.
        DecodeManager dm = transfer;
        // 仅等待持有该锁的线程释放
        synchronized (dm.syncLock) {
        }
    }

    public final boolean handleResend() {
        if (transfer.decodeState == 2) {
            Logger2.error("ReceiveThread", "处理重发帧,暂停接收线程");
            pauseReceive();
            return true;
        }
        return false;
    }

    public final boolean handleRetry() {
        if (transfer.getCommandState() == 4) {
            Logger2.error("ReceiveThread", "处理重发,暂停接收线程");
            pauseReceive();
            return true;
        }
        return false;
    }

    public final void handleTimeout() {
        if (transfer.getCommandState() == 3) {//传输超时 状态 3
            Logger2.debug("ReceiveThread", "do Timeout!");
            AudioUtils.setActive(false);
            Logger2.error("ReceiveThread", "通讯超时");
            Profiler.markDecodeEnd();
            Profiler.startRound();
            pauseReceive();
        }
    }

    public final void handleSuccess() {
        if (transfer.decodeState == 1) {
            Logger2.debug("ReceiveThread", "decode success");
            transfer.setCommandState(1);
            Profiler.markDecodeEnd();
            Profiler.startRound();
            pauseReceive();
        }
    }

    /**
     * Must be called while holding playLock, because notify and wait need its monitor; run() calls
     * it from inside its synchronized block. state reads -1 while paused.
     */
    public final void pauseReceive() {
        AudioUtils.playLock.notify();
        try {
            setState(-1);
            AudioUtils.playLock.wait();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    public void run() {
        for (; ; ) {
            synchronized (AudioUtils.playLock) {
                if (!AudioUtils.isActive()) {
                    try {
                        setState(-1);
                        AudioUtils.playLock.wait();
                        setState(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Profiler.markReceiveStart();
                // 仅等待持有录音锁的线程释放
                synchronized (AudioUtils.recordLock) {
                }
                // read may return fewer samples than asked, or a count of zero or less, which
                // emitSamples ignores.
                int recordedSamples = sampleSource.read(inputBuffer, 0, bufferSize);
                //录制到音频数据
                emitSamples(recordedSamples);
                syncOnLock();
                // The resend check runs first and the retry check only when it does not pause;
                // success and timeout are both checked only when neither applies.
                if (!handleResend()) {
                    if (!handleRetry()) {
                        handleSuccess();
                        handleTimeout();
                    }
                }
            }
        }
    }
}
