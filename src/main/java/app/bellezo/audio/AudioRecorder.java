/*
 * Wraps one AudioRecord and starts recording as soon as it is created. initialize, called from the
 * constructor, builds the recorder through AudioUtils.createRecord only when none exists. It then
 * starts recording and busy-waits up to 2000 ms for the recording state. When there is no
 * recorder, read returns -2 and getRecordingState returns -3.
 */
package app.bellezo.audio;

import android.media.AudioRecord;
import android.os.SystemClock;

public class AudioRecorder implements AudioInput {
    public AudioConfig config;
    public AudioRecord recorder = null;

    public AudioRecorder(AudioConfig audioConfig) {
        config = audioConfig;
        initialize();
    }

    @Override
    public synchronized int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        if (recorder != null) {
            return recorder.read(audioData, offsetInShorts, sizeInShorts);
        }
        return -2;
    }

    @Override
    public synchronized boolean release() {
        if (recorder != null) {
            // stop is called only on an initialized recorder, but release runs either way. Nulling
            // the field lets initialize rebuild the recorder.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
        return true;
    }

    @Override
    public synchronized void startRecording(){
        if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
            recorder.startRecording();
        } else {
            // A null or uninitialized recorder raises a plain checked Exception through
            // sneakyThrow. initialize catches and prints it, then still returns true.
            throw sneakyThrow(new Exception("startRecording failed!"));
        }
    }

    @Override
    public synchronized boolean initialize() {
        if (null == recorder) {
            recorder = AudioUtils.createRecord(config);
            try {
                startRecording();
                long startTime = SystemClock.elapsedRealtime();
                // Spins without sleeping. If RECORDSTATE_RECORDING is not reached within 2000 ms,
                // initialize returns false and keeps the recorder object.
                while (true) {
                    if (getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        if (SystemClock.elapsedRealtime() - startTime > 2000) {
                            System.out.println("recording resource is occupied.");
                            return false;
                        }
                    } else {
                        System.out.println("录音资源准备完成");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getRecordingState() {
        if (recorder != null) {
            return recorder.getRecordingState();
        }
        return -3;
    }

    /** 不声明即抛出受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
