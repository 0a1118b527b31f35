/*
 * Runs one command–response exchange over an audio link. sendCommand frames the bytes and adds a
 * CRC, then encodes them into a PCM wave with WaveEncoder and queues it on the send thread. It
 * then blocks in runDecodeLoop, polling the shared commandState and decodeState until a reply, a
 * timeout or a failure ends the exchange. Decoder threads report through receiveData or
 * receiveFrame, which check the packet and fill recvBuffer. Captured blocks go to pcmQueue for the
 * live decoder and to historyQueue for offline re-decoding. startDecode must run before any
 * command is sent.
 */
package app.decode;

import android.os.SystemClock;
import android.util.Log;

import app.bellezo.audio.AudioUtils;
import app.audio.reflect.NativeBridge;
import app.audio.util.Config;
import app.audio.util.Logger2;
import app.audio.util.PacketCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Observable;

/**
 *在DecodeManager中
 *发送线程，接收线程，解码线程分别都是一个线程，
 */
public class DecodeManager extends Observable {
    /**
     * Receive-side state polled by runDecodeLoop: 1 means a packet passed the checks, 2 a bad
     * packet is waiting for a resend, -1 the reply timed out, -3 a decoder passed no data, and 0
     * idle or waiting.
     */
    public int decodeState = 0;
    /**
     * Exchange-level state, switched on first in runDecodeLoop: 0 waits for a reply and 1 copies
     * it out. 3 (failed) and 4 (resent) each change once the timer thread times out. -1 and -3 end
     * the call with -3.
     */
    public int commandState = 0;
    public int stage = 0;
    public int pendingCount = 0;
    /**
     * Static, so every instance shares it. It is stamped into the header when auto-retry is on and
     * incremented on every return from runDecodeLoop, wrapping from 127 to -128.
     */
    public static byte sendId;
    public boolean running = true;

    /**
     * Filled by enqueueSamples and changeBaudrate and handed to the decoder thread; whoever calls
     * notify on it must hold its monitor.
     */
    public LinkedList<short[]> pcmQueue = new LinkedList<short[]>();
    /**
     * Copies of every block since the last resetDecodeState, kept so a timed-out exchange can be
     * decoded again offline.
     */
    public LinkedList<short[]> historyQueue = new LinkedList<short[]>();
    public DecodeThread decodeThread = null;
    public SendThread sendThread = new SendThread(this);
    public ReceiveThread timerThread = new ReceiveThread(this);
    public WaveEncoder encoder = new WaveEncoder();
    public int retryCount = 0;
    public int sampleRate;
    public int waveType = 0;
    public short[] commandWave = null;
    public int timeoutCount = 0;
    public boolean readyFlag = true;
    /**
     * Holds the last accepted packet; a packet longer than 2048 bytes makes the copy into it
     * throw.
     */
    public byte[] recvBuffer = new byte[2048];
    /**
     * Packet length minus its last two bytes; runDecodeLoop also subtracts the two header bytes
     * when auto-retry is on.
     */
    public int decodedLength;

    public Object syncLock = new Object();

    public int getDecodeState() {
        return decodeState;
    }

    /**
     * Returns the result of prepareAudio, or -4 if interrupted while waiting. Each 10 ms wait runs
     * only if the send thread is not yet timed-waiting or the timer thread not yet blocked. This
     * gives them time to settle before a command is sent, at a cost of roughly 30 ms at most.
     */
    public int startDecode(int waveType, int sampleRate) {
        int result = AudioUtils.prepareAudio(sampleRate);
        this.waveType = waveType;
        sendThread.start();
        sendThread.refreshTrack();

        timerThread.start();

        decodeThread = DecoderFactory.createDecoder(sampleRate, waveType, pcmQueue, this);
        decodeThread.start();


        synchronized (this) {
            try {
                if (sendThread.getState() != Thread.State.TIMED_WAITING) {
                    wait(10);
                }

                if (timerThread.getState() != Thread.State.BLOCKED) {
                    wait(10);
                }

                if (timerThread.getState() != Thread.State.BLOCKED) {
                    wait(10);
                }
            } catch (InterruptedException e) {
                result = -4;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * With retries left, sets decodeState 2 so runDecodeLoop sends the sync wave once the timer
     * thread times out; otherwise it marks the exchange failed with commandState 3. resetAudio
     * runs before the decrement, so the audio restart falls on the attempt where retryCount is
     * still 3.
     */
    public final void retryOrFail(){
        resetAudio();
        if (retryCount > 0) {
            Logger2.error("DecodeManager"," 剩余重发次数:" + retryCount);
            retryCount--;
            setDecodeState(2);
        } else {
            setCommandState(3);
            setDecodeState(0);
            Logger2.error("DecodeManager", "通讯失败");

        }
    }

    /**
     * Always returns 0; the outcome shows only in decodeState, or in the states retryOrFail sets,
     * so callers must not read the return value as a length.
     */
    public synchronized int receiveData(byte modData[], int modLength) {
        if (modData != null && modLength>0) {
            Logger2.debug("DecodeManager", "接收到数据: length = " + modLength + ",data = " + PacketCodec.toHex(modData, modLength));
        }else{
            Logger2.debug("DecodeManager", "outBuf is null");
            setDecodeState(-3);
            return 0;
        }

        boolean checkFlag = PacketCodec.verifyCrc(modData, modLength);

        if (!checkFlag) {
            Logger2.debug("DecodeManager", "crc check false");
            retryOrFail();
            return 0;

        }

        // With auto-retry on, a packet whose header does not match the current sendId is handled
        // exactly like a CRC failure.
        if (Config.autoRetry && !PacketCodec.matchHeader(sendId, modData)) {
            Logger2.debug("DecodeManager", "sendId check false");
            retryOrFail();
            return 0;
        }

        setDecodeState(1);
        System.arraycopy(modData, 0, recvBuffer, 0, modLength);


        // For example, a 10-byte packet gives decodedLength 8.
        this.decodedLength = modLength - 2;
        return 0;
    }


    public void setDecodeState(int decodeState) {
        Logger2.debug("DecodeManager","set  decodeState:" + decodeState);
        this.decodeState = decodeState;
    }


    /**
     * Not synchronized: pcmQueue.notify() throws IllegalMonitorStateException unless the caller
     * already holds pcmQueue's monitor. The history gets a clone, so later changes to the queued
     * array do not alter what the timeout path re-decodes.
     */
    public void enqueueSamples(short[] audio) {
        historyQueue.add(audio.clone());
        pcmQueue.add(audio);
        pcmQueue.notify();
    }

    public synchronized int getCommandState() {
        return this.commandState;
    }


    /**
     * Unlike receiveData, it returns the outcome: -3 for no data, -1 for a bad CRC (buffer zeroed,
     * length reset), otherwise the payload length. It never checks the header or triggers a retry.
     */
    public synchronized int receiveFrame(byte modData[], int modLength) {
        if (modData != null && modLength>0) {
            Logger2.debug("DecodeManager", "接收到数据: length = " + modLength + ",data = " + PacketCodec.toHex(modData, modLength));
        }else{
            Logger2.debug("DecodeManager", "outBuf is null");
            setDecodeState(-3);
            return  -3;
        }

        boolean checkFlag = PacketCodec.verifyCrc(modData, modLength);
        if (!checkFlag) {
            Logger2.debug("DecodeManager", "crc check false");
            Arrays.fill(recvBuffer, (byte) 0);
            this.decodedLength = 0;
            return -1;
        }



        setDecodeState(1);
        System.arraycopy(modData, 0, recvBuffer, 0, modLength);
        this.decodedLength = modLength - 2;
        return decodedLength;
    }

    public void setCommandState(int commandState) {
        this.commandState = commandState;
    }

    public DecodeManager(int sampleRate) {
        Logger2.error("DecodeManager","create DM!" + this);
        this.sampleRate = sampleRate;
    }

    /**
     * Blocks until runDecodeLoop returns either the reply length copied into response or -3. The
     * wave is encoded with the stored sampleRate field, not the sampleRate argument, and
     * retryCount restarts at 5 for every command.
     */
    public int sendCommand(byte[] command, int cmdLength, byte[] response, int waveType, int sampleRate) {


        resetDecodeState();
        int dataOff = 0;
        stage = 0;
        //记录命令执行的状态
        setCommandState(0);
        Log.d("DecodeManager","transCommand SET setDecodeState 0");
        setDecodeState(0);
        retryCount = 5;

        byte[] packetBytes;

        if (Config.autoRetry) {
            packetBytes = PacketCodec.wrapPacket(command, cmdLength, sendId);
            // The wrapped header is two bytes, so the reply copy skips the first two bytes of
            // recvBuffer.
            dataOff = 2;
        } else {
            packetBytes = new byte[cmdLength];
            System.arraycopy(command, 0, packetBytes, 0, cmdLength);
        }

        byte[] dataToSend = PacketCodec.appendCrc(packetBytes, packetBytes.length);

        Logger2.debug("DecodeManager", "sendCommand:" + PacketCodec.toHex(dataToSend, dataToSend.length));

        commandWave = encoder.encodeData(dataToSend, this.sampleRate, waveType);

        //在encode结束之后再开始计时
        Logger2.debug("DecodeManager", " transcommand : resetTime");
        AudioUtils.startTime = SystemClock.elapsedRealtime();

        //传递发送包的长度和波形类型
        NativeBridge.createSession(cmdLength, waveType);

        sendThread.enqueue(commandWave);

        return runDecodeLoop(response, dataOff);
    }

    /**
     * 用于根据判断cmdState、decodeState做出相应处理
     */
    public final int runDecodeLoop(byte[] response, int dataOff) {
        // Each pass acts on commandState, then on decodeState, and only the commandState cases -3,
        // 1 and -1 return. On a silent line, case 0 sets decodeState -1 after Config.sendTimeout
        // ms, and the second switch resends (retryCount 5 to 4) with commandState 4. Once the
        // timer thread times out, commandState goes back to 0. When retries run out, commandState
        // 3 becomes -1 and the call returns -3.
        while (true) {
            switch (commandState) {
                case 0:
                    if (SystemClock.elapsedRealtime() - AudioUtils.startTime > Config.sendTimeout) {
                        setDecodeState(-1);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case -3:
                    sendId++;
                    return -3;
                case 1:
                    // 接收到一个完整数据包后退出发送逻辑
                    decodedLength -= dataOff;
                    // response must have room for at least decodedLength bytes.
                    System.arraycopy(recvBuffer, dataOff, response, 0, decodedLength);
                    sendId++;
                    return decodedLength;

                case -1:
                    // Samples still queued on the decoder are discarded before giving up; the
                    // decoder is sent -1 only while the timer thread is waiting.
                    decodeThread.dataQueue.clear();
                    if (isSendWaiting()) {
                        decodeThread.setCommand(-1);
                        Logger2.error("DecodeManager", "Transcommand TimeOut!\r\n*************************************");
                    }
                    sendId++;
                    return -3;
                case 3:
                    if (isCmdTimedOut()) {
                        setCommandState(-1);
                    }
                    break;
                case 4:
                    if (isCmdTimedOut()) {
                        setCommandState(0);
                    }
                    break;
                default:
                    break;
            }

            switch (decodeState) {
                case -1:
                    if (Config.autoRetry && retryCount > 0) {
                        resetAudio();
                        Logger2.error("DecodeManager", "通信超时   剩余重发次数:" + retryCount);
                        retryCount--;
                        addCmdTask(commandWave);
                        setCommandState(4);
                        // continue restarts the while loop; both branches of this case end with
                        // continue, so control never falls into case 2.
                        continue;
                    } else {
                        Logger2.debug("DecodeManager", "in TIMEOUT PATH:" + timeoutCount);
                        if (Config.logEnabled) {
                            // Offline re-decode, only when logging is enabled: all recorded blocks
                            // are flattened into one array and smoothed. They are then decoded
                            // again by a callable chosen by waveType, each try with a threshold of
                            // frameDelay times i stored in Config.connectTimeout.
                            synchronized (syncLock) {
                                Log.d("DecodeManager", "振幅数据整理开始:" + SystemClock.elapsedRealtime());
                                long startData = SystemClock.elapsedRealtime();
                                ArrayList<Short> dataList = new ArrayList<Short>();
                                for (int i = 0; i < historyQueue.size(); i++) {
                                    short[] data = historyQueue.get(i);
                                    for (int j = 0; j < data.length; j++) {
                                        dataList.add(data[j]);
                                    }
                                }

                                short[] targetData = new short[dataList.size()];
                                for (int i = 0; i < targetData.length; i++) {
                                    targetData[i] = dataList.get(i);
                                }
                                PacketCodec.smooth(targetData, 0, targetData.length);
                                Log.d("DecodeManager", "振幅数据整理耗时:" + (SystemClock.elapsedRealtime() - startData));
                                int step = Config.frameDelay;
                                // For example, decodeTotal 1000 and frameDelay 100 give 10 tries
                                // at thresholds 0, 100 and so on up to 900. Tries stop early when
                                // one succeeds or when waitMillis has passed since flattening
                                // began.
                                int step_count = Config.decodeTotal / Config.frameDelay / 1;
                                Log.d("DecodeManager", "波形最大振幅:" + Config.decodeTotal + " 振幅解码尝试次数:" + step_count);
                                // 以逐步增大的振幅阈值重新解码已记录的数据
                                for (int i = 0; i < step_count; i++) {
                                    AudioUtils.startTime = SystemClock.elapsedRealtime();
                                    if (SystemClock.elapsedRealtime() - startData > Config.waitMillis) {
                                        Log.d("DecodeManager", "振幅解码时间结束");
                                        break;
                                    }
                                    DecodeCallable decodeCallable = null;
                                    if (this.waveType == 3) {
                                        decodeCallable = new AltDecodeCallable(this);
                                        Logger2.debug("DecodeManager", ">>>>>>>>>>>>>>>>>创建14700振幅解码<<<<<<<<<<<<<<<<<");

                                    } else if (this.waveType == 0) {
                                        decodeCallable = new WideDecodeCallable(this);
                                        Logger2.debug("DecodeManager", ">>>>>>>>>>>>>>>>>创建3675振幅解码<<<<<<<<<<<<<<<<<");

                                    }

                                    Logger2.debug("DecodeManager", ">>>>>>>>>>>>>>>>>尝试振幅 " + (step * i) + "<<<<<<<<<<<<<<<<<");
                                    decodeCallable.samples = targetData.clone();
                                    Logger2.debug("DecodeManager", ">>>>>>>>>>>>>>>>>尝试振幅 拷贝结束<<<<<<<<<<<<<<<<<");
                                    Config.connectTimeout = step * i;
                                    int decodeStatus = (int) decodeCallable.call();
                                    if (decodeStatus == DecodeCallable.stateSuccess) {
                                        Log.e("DecodeManager", "callable decode success and minAMP=" + Config.connectTimeout);
                                        Log.d("DecodeManager", "after callable ending:" + decodeState);
                                        break;
                                    }
                                }

                            }
                        }
                        Log.d("DecodeManager", "after callable end:" + decodeState);
                        // If a re-decode has set decodeState to 1, the failure marking below is
                        // skipped and the loop goes on.
                        if (decodeState == 1) {
                            continue;
                        }

                        // Commandstate 3 waits for the timer thread to time out, then turns into
                        // -1, and the call returns -3.
                        setCommandState(3);

                        Log.d("DecodeManager","TIMEOUT  SET setDecodeState 0");
                        setDecodeState(0);

                        Logger2.error("DecodeManager", "通讯超时");

                        continue;
                    }

                // Reached from retryOrFail after a bad packet: once the timer thread times out,
                // decodeState returns to 0 and the sync wave is sent, which also restarts the
                // reply timer.
                case 2:
                    if (isCmdTimedOut()) {
                        setDecodeState(0);
                        sendIdleWave();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Sends the short sync-only wave and restarts startTime, so case 0 measures a fresh
     * sendTimeout window.
     */
    public void sendIdleWave() {
        if (this.encoder != null) {
            short[] waveData = this.encoder.buildSyncWave(waveType, sampleRate);
            AudioUtils.startTime = SystemClock.elapsedRealtime();
            this.sendThread.enqueue(waveData);
        }
    }

    /**
     * A decoder that was never created counts as terminated, so changeBaudrate can also create the
     * first one.
     */
    public final boolean isThreadTerminated() {
        return decodeThread == null || decodeThread.getState() == Thread.State.TERMINATED;
    }

    /**
     * Called at the start of every command; zeroing Config.decodeTotal also means zero offline
     * re-decode tries until something raises it.
     */
    public final void resetDecodeState(){
        this.timeoutCount = 0;
        this.readyFlag = true;
        //重置每次收发命令的历史数据记录
        this.historyQueue.clear();
        Config.decodeTotal = 0;
    }

    /**
     * Each pass pushes a 300-sample silent block and notifies pcmQueue under its monitor, so a
     * decoder waiting on the queue is woken. It polls every 100 ms for up to 3000 ms. Returns
     * false on timeout or when DecoderFactory has no decoder for the pair, and running then stays
     * false.
     */
    public boolean changeBaudrate(int waveType, int sampleRate) {
        running = false;

        long startTime = SystemClock.elapsedRealtime();
        String msg = "";
        short[] closeWave = new short[300];

        while (true) {
            synchronized (pcmQueue) {
                pcmQueue.add(closeWave);
                pcmQueue.notify();
            }

            if (isThreadTerminated()) {
                running = true;
                DecodeThread tempDecodeThread = DecoderFactory.createDecoder(sampleRate, waveType, pcmQueue, this);
                if (tempDecodeThread != null) {
                    this.waveType = waveType;
                    this.decodeThread = tempDecodeThread;
                    tempDecodeThread.start();
                    return true;
                } else {
                    msg = "不支持当前波特率和采样率组合!";
                    break;
                }
            } else if (SystemClock.elapsedRealtime() - startTime <= 3000) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                msg = "waiting to long to changeBaudrate!";
                break;
            }

        }
        Logger2.debug("DecodeManager", msg);

        return false;
    }

    /**
     * Tests the timer thread's state, not the send thread's.
     */
    public final boolean isSendWaiting() {
        return this.timerThread.getState() == Thread.State.WAITING;
    }

    /**
     * True only when the timer thread reports status -1 and is parked in WAITING; runDecodeLoop
     * uses it to leave commandState 3 and 4 and decodeState 2.
     */
    public final boolean isCmdTimedOut() {
        return this.timerThread.getStatus() == -1 && this.timerThread.getState() == Thread.State.WAITING;
    }

    /**
     * Acts only when retryCount is exactly 3, so with the start value of 5 the audio I/O restarts
     * once, on the third retry. The release and re-init both run while holding
     * AudioUtils.recordLock.
     */
    public final void resetAudio() {
        if (retryCount == 3) {
            synchronized (AudioUtils.recordLock) {
                Logger2.error("DecodeManager", "重启音频.....");
                try {
                    AudioUtils.releaseAudioIO();
                    Logger2.error("DecodeManager", "卸载完毕.....");
                    Thread.sleep(10);
                    Logger2.error("DecodeManager", "准备启动.....");
                    AudioUtils.initAudioIO();
                    Logger2.error("DecodeManager", "启动完毕.....");
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the prepareAudio handle even when the decoder swap fails. Only handle 1 goes on to
     * refresh the output track, reopen the timer thread's sample source, store the rate and, after
     * a 100 ms pause, swap the decoder.
     */
    public int changeSampleRate(int waveType, int sampleRate) {
        int handle = AudioUtils.prepareAudio(sampleRate);
        String msg = "";
        if (handle == 1) {
            if (sendThread != null) {
                sendThread.refreshTrack();
            }

            if (timerThread != null && timerThread.getSampleSource() != null) {
                timerThread.getSampleSource().open();
            }

            this.sampleRate = sampleRate;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (changeBaudrate(waveType, sampleRate)) {
                msg = "切换采样率成功!";
            } else {
                msg = "切换采样率失败!";
            }

        } else {
            msg = "切换采样率失败!";
        }

        Logger2.debug("DecodeManager", msg);

        return handle;
    }

    /**
     * Resends an already encoded wave. Restarting startTime and clearing decodeState to 0 lets
     * case 0 time this attempt from scratch.
     */
    public final void addCmdTask(short[] command) {
        AudioUtils.startTime = SystemClock.elapsedRealtime();
        Log.d("DecodeManager","addCmdTask SET setDecodeState 0");
        setDecodeState(0);
        sendThread.enqueue(command);
    }

}
