/*
 * Plays queued sample buffers through the audio output, then hands control to the receiving side.
 * Only the newest enqueued buffer is kept. The loop idles while the manager's decode state is
 * nonzero and takes a buffer. Under AudioUtils.playLock it resets the manager's counters, writes
 * the buffer, flushes, optionally sleeps and stops, then blocks in waitForReceive until the
 * receiver notifies playLock.
 */
package app.decode;

import app.audio.util.Config;
import app.audio.util.Logger2;
import app.audio.util.Profiler;
import app.bellezo.audio.AudioOutput;
import app.bellezo.audio.AudioUtils;
import java.util.LinkedList;

public class SendThread extends Thread {
    public LinkedList sendQueue = new LinkedList();
    public DecodeManager transfer = null;
    public int loopCount = 0;
    public AudioOutput track = null;
    public String logTag = "SendThread";

    public SendThread(DecodeManager tr) {
        track = AudioUtils.getPlayer();
        transfer = tr;
    }

    public void refreshTrack() {
        track = AudioUtils.getPlayer();
        if(track == null){
            Logger2.error(getName(),"track is null");
        }
    }

    /**
     * Clears the queue before adding, so a buffer not yet sent is replaced instead of queued
     * behind the new one.
     */
    public synchronized void enqueue(short[] data) {
        synchronized (sendQueue) {
            sendQueue.clear();
            sendQueue.add(data);
        }
    }

    /**
     * Runs with playLock held. It marks audio active so the receiver's loop proceeds, wakes the
     * receiver with notify, then releases the lock in wait until the receiver pauses and notifies
     * back.
     */
    public final void waitForReceive() {
        AudioUtils.setActive(true);
        Profiler.markSendEnd();
        Profiler.markDecodeStart();

        AudioUtils.playLock.notify();
        try {
            AudioUtils.playLock.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        while (true) {
            ++loopCount;
            if(transfer.getDecodeState() != 0){
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }

            short[] data = null;
            synchronized (sendQueue) {
                // Waits at most 2 ms, so the decode state check at the top of the loop runs often.
                if (sendQueue.size() == 0)  try {
                    sendQueue.wait(2);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // With no player yet, the buffer stays queued and the loop retries on the next
                // pass.
                if(track == null) {
                    track = AudioUtils.getPlayer();
                    continue;
                }

                data = (short[]) sendQueue.poll();
            }
            if (track != null && track.getState() == -1) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            if(data == null || track == null) continue;
            synchronized (AudioUtils.playLock) {
                int length = data.length;
                int offset = 0;
                boolean isContinue = true;
                Logger2.debug(logTag, "send");

                Profiler.markSingleStart();
                Profiler.markSendStart();

                // Each transmission starts with pendingCount 0 and command state 0.
                transfer.pendingCount = 0;
                transfer.setCommandState(0);
                track.play();
                // Writing continues from offset until every sample is written, the play state is
                // no longer 3, or write returns -2 or -3; any other result advances offset by that
                // count.
                while (isContinue && offset < length) {
                    if (track == null) break;
                    if (track.getPlayState() != 3) break;

                    int writeResult = track.write(data, offset, length - offset);
                    Logger2.debug(logTag, "writeRet:" + writeResult);

                    if ((-3 == writeResult) || (-2 == writeResult) ) {
                        isContinue = false;
                    } else  offset += writeResult;
                }

                track.flush();
                // A positive Config.decodeCount adds a pause of that many milliseconds before
                // stop.
                if ( Config.decodeCount > 0) {
                    try {
                        Thread.sleep(Config.decodeCount);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                track.stop();

                waitForReceive();
            }
        }
    }
}
