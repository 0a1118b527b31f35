/*
 * Turns a buffer of audio samples into packet bytes through a chain of stages driven by call. call
 * quantizes the samples to -1, 0 or 1 and then loops on command: 0 searches for a sync shape, 1
 * walks run by run through advance, findNextFrame and a subclass decodeFrame, and -1 resets the
 * sample indices. Each run becomes one or more entries pushed through emitBit into a six-slot run
 * queue. parseRuns reads that queue as sync, data and stop patterns: data pairs become bits, bits
 * become bytes, and a stop pattern hands the bytes to the DecodeManager. The loop ends once
 * resultState leaves decoding.
 */
package app.decode;

import android.util.Log;

import app.audio.util.Config;
import app.audio.util.LogStack;
import app.audio.util.Logger2;
import app.audio.util.PacketCodec;
import app.audio.util.Profiler;
import app.audio.util.SpeechState;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

public class DecodeCallable implements Observer, Callable {
    /**
     * Only update assigns and reads it in this class.
     */
    public LinkedList dataList = new LinkedList(); // 存储解码数据

    /**
     * Sets both scan widths: findNextFrame and searchFrame look (lookahead + 3) * 3 samples ahead,
     * which is 18 for 3. searchFrame also steps forward by lookahead when nothing matches.
     */
    public int lookahead = 3; // symbols

    /**
     * Fixed 8192-sample window; call quantizes it in place and adds its full length to sampleCount
     * on each call.
     */
    public short[] samples = new short[8192]; // 采样缓存区
    // 解码解析相关变量
    public int decodeIndex = 0; // 当前处理解包所处的索引
    public int sampleCount = 0; // 总搜集的录音数据长度

    /**
     * finishFrame sets -1 after a complete packet, so the next loop pass zeroes the indices.
     */
    public int command = 0; // 当前处理执行的命令: -1 重置, 0 搜索同步帧, 1 解码当前窗口

    /**
     * The two frame objects are swapped rather than copied, so the old current frame is reused as
     * scratch for the next run.
     */
    public SpeechState currentFrame = new SpeechState(); // 当前帧
    public SpeechState nextFrame = new SpeechState(); // 下一帧

    public String tag = "DecodeCallable";

    public static int stateDecoding = 0; // 解码中
    public static int stateSuccess = 1; // 收包完成
    public static int stateFailed = 2; // 收包失败
    /**
     * call keeps looping only while this equals stateDecoding; finishFrame, reportError and an
     * exhausted buffer move it out.
     */
    public int resultState = stateDecoding; // 当前收包状态

    /**
     * Run queue whose entries are 1, -1 or 0 for no run. runIndex marks the first unconsumed entry
     * and runCount the end, and processRuns shifts the unread tail to the front after each parse.
     */
    public int[] runLengths = new int[6]; // 循环缓存
    public int runCount = 0;
    public int runIndex = 0;

    /**
     * Parser state: 0 waits for a sync pattern, 1 reads data bits, and 2 checks for sync or stop
     * after every four bytes.
     */
    public int syncPhase = 0;
    /**
     * Sign of the last run of the previous symbol: a data bit is 1 when the next pair starts with
     * this same sign, and 0 means none is known.
     */
    public int lastEtu = 0;

    /**
     * Bytes of the packet being received, handed to DecodeManager on stop; byteCount is cleared
     * after each packet or error.
     */
    public byte[] byteBuffer = new byte[2048];  // 字节数据缓存
    public int byteCount = 0; // 已接收的字节数
    public int bitCount = 0; // 当前字节已接收的比特数
    /**
     * Bits of the byte in progress, the first received at index 0.
     */
    public int[] bitBuffer = new int[8]; // 比特数据缓存

    public DecodeManager dm;


    /**
     * Zeroes the manager's pendingCount, which the log lines add to decodeIndex to show an overall
     * sample position.
     */
    public DecodeCallable(DecodeManager dm) {
        this.dm = dm;
        dm.pendingCount = 0;
    }

    /**
     * Maps each sample in place: a magnitude above Config.connectTimeout becomes its sign as 1 or
     * -1, anything else becomes 0, so later scans only compare against -1, 0 and 1.
     */
    public static void quantize(short[] samples) {
        for (int i = 0; i < samples.length; i++) {
            try{
                if (Math.abs(samples[i]) > Config.connectTimeout) {
                    samples[i] = (short) (samples[i] > 0 ? 1 : -1);
                } else {
                    samples[i] = 0;
                }
            }catch (Exception e){
                System.err.println("mCurrentIndex->"+i);
            }

        }
    }

    /**
     * Decodes one run after the current frame: find it, let decodeFrame emit its entries, then
     * make it current. Any failure sets command 0 so call returns to searching for a sync shape;
     * the return value is always 0.
     */
    public int advance() {
        Profiler.markAnalyseStart();
        if (nextFrame == null) {
            setCommand(0);
            return 0;
        }
        // 寻找下一帧
        int frameStart = findNextFrame();
        if (frameStart == -1) {
            Logger2.debug("DecodeCallable","nextPeekIndex is -1!");
            setCommand(0);
            return 0;
        }

        // 开始解码下一帧
        int info = decodeFrame(nextFrame);
        if (info == 0) {
            setCommand(0);
            return 0;
        }
        // 更新当前帧
        nextFrame.active = true;
        SpeechState t = currentFrame;
        currentFrame = nextFrame;
        nextFrame = t;
        // Later scans start after the last sample of the run just decoded.
        decodeIndex = currentFrame.sampleCount;
        Profiler.markAnalyseEnd();
        return 0;
    }


    /**
     * This version emits nothing and returns 0, which makes advance drop back to search;
     * subclasses map a run's length to the number of entries it carries.
     */
    public int decodeFrame(SpeechState fs) {

        return 0;
    }

    public synchronized void setCommand(int command) {
        this.command = command;
    }


    /**
     * Logs the failure and the bytes received, then drops the partial packet: command 0 resumes
     * sync search and the parser restarts in phase 0. The packet counts as failed only when more
     * than 8 bytes had arrived; with fewer, resultState stays decoding and call keeps scanning.
     */
    public void reportError(String msg) {
        Logger2.error(tag, msg );
        Logger2.error(tag, LogStack.dumpStack() );
        Logger2.debug("tag","onPushDataError->>>>>"+(dm.pendingCount+decodeIndex)+"--------->");
        /*
         * 输出调试信息
         */
        Logger2.debug("tag","has receive "+byteCount+" byte, "+bitCount+" bit");
        Logger2.debug("tag","buff "+PacketCodec.toHex(byteBuffer,byteCount));
        Logger2.debug("tag","CRC "+ PacketCodec.verifyCrc(byteBuffer,byteBuffer.length));
        Logger2.debug("tag","------------------------------------------------------------->");
        // 已收到超过8个字节后出错，判定收包失败
        if(byteCount >8) {
            resultState =  stateFailed;
        }

        setCommand(0);
        byteCount = 0;
        bitCount = 0;
        lastEtu = 0;
        syncPhase = 0;
    }

    /**
     * 从当前帧开始寻找下一帧的起始位置
     * 但不改变当前currentFrame
     *
     * @return 搜索起点(当前帧的结束位置)，未找到时返回-1
     */
    public int findNextFrame() {
        if (currentFrame == null)   // 当前帧为空返回-1
        {
            return -1;
        }

        if (currentFrame.active == false) // 当前帧无效返回-1
        {
            return -1;
        }

        int frame = currentFrame.sampleCount; // 从当前帧的结束位置开始搜索

        // A frame ending at 100 with lookahead 3 allows scanning up to 118.
        int max = (lookahead + 3) * 3 + frame; // 最大搜索范围：(lookahead + 3) * 3
        if (max > samples.length) {
            max = samples.length;
        } // 不超过采样缓存区长度

        int nextFrameStart = currentFrame.sampleCount + 1;
        int last = 0; // 下一帧开始状态
        int start = nextFrameStart; // 下一帧起始位置
        int end = nextFrameStart; // 下一帧结束位置
        boolean started = false; // 下一帧是否开始

        boolean check = true;

        // 从当前帧位置到最大搜索范围，或者缓存数组边界，寻找下一帧
        for (int i = nextFrameStart; check && i < max && i < samples.length; ++i) {
            // Zero samples never start or end a run, so a run may span silent samples; for example
            // 1,0,1,-1 from i gives the run i..i+2.
            int delta = Math.abs(samples[i]); // 当前位置，绝对值的幅度
            // 只考虑1和-1，0忽略
            if (delta == 1) {
                // 未确定开始位置，与当前帧状态相同的第一个点为下一帧的开始位置
                if (started == false && ((samples[i] > 0) == (currentFrame.speaking))) {
                    // last keeps the run's sign as 1 or 0 so that later samples can be compared
                    // against it.
                    last = (samples[i] > 0) ? 1 : 0;
                    start = end = i;
                    started = true;
                }
                // 已确定开始位置，状态改变的前一个点为下一帧的结束位置
                else if (started == true) {
                    if (last != (((samples[i] > 0) ? 1 : 0))) {
                        // end is the sample just before the sign change, even if that sample is 0.
                        end = i - 1;
                        check = false;
                        break;
                    }
                }
            }
        }
        // 遍历结束，寻找下一帧失败，数据格式非法或者数据不完整
        if (check == true) {
            // Also reached when a run started but did not change sign before max, so a run cut off
            // by the window is not decoded.
            return -1;
        }

        // 记录下一帧的位置信息
        nextFrame.endIndex = start;
        nextFrame.sampleCount = end;
        // 当前帧结束位置
        nextFrame.frameCount = frame;

        // Reads the sample at the current frame's end, not a sample inside the new run.
        nextFrame.lastSample = samples[frame];
        nextFrame.speaking = !currentFrame.speaking; // 上一帧状态的取反值
        return frame;
    }

    /**
     * Each entry triggers a parse and a compaction at once, so runLengths only keeps entries that
     * a pattern is still waiting for.
     */
    public void emitBit(int bit) {
        runLengths[runCount++] = bit;
        processRuns();
    }

    /**
     * Consumes entries from runIndex according to syncPhase, and each case waits without consuming
     * when too few entries are queued. With a as the first entry's sign, sync is a a -a a, stop is
     * a a a -a, and data is a pair b -b.
     */
    public final void parseRuns() {
        int syncSize = 4;// 同步帧/停止帧所占的游程数
        switch (syncPhase) {
            case 0: { //等待一个同步帧
                if (runCount < runIndex + syncSize) { //如果未达到该长度，则直接停止下一步
                    break;
                }

                int i;
                // Only positions with four entries from them are tried; runCount 5 with runIndex 0
                // tries i = 0 and 1.
                for (i = runIndex; i <= (runCount - syncSize); i++) {
                    if (runLengths[i] == 0){
                        continue;
                    }
                    // Skips unless entries i and i+1 match and entries i+2 and i+3 are a nonzero
                    // opposite pair.
                    if (runLengths[i] != runLengths[i + 1]
                            || runLengths[i + 2] == 0
                            || (runLengths[i + 2] + runLengths[i + 3]) != 0){
                        continue;
                    }

                    //第1个和第2个值相等，第3个和第4个值相反，且第2个和第3个值不相等，则为同步帧
                    if (runLengths[i + 1] != runLengths[i + 2]) {
                        runIndex = i + syncSize;
                        // The sync's last entry seeds lastEtu for the first data bit.
                        lastEtu = runLengths[i + 3];
                        syncPhase = 1;
                        Logger2.debug("tag", "发现同步帧 dm.decodeIndex:"+(dm.pendingCount+decodeIndex)+" current->"+decodeIndex);

                        break;
                    }
                }

                // On no match, drops the entries already tried and any leading zeros so they are
                // not rescanned; the last three entries stay for the next call.
                if (syncPhase == 0) {
                    runIndex = i;
                    while (runIndex < runCount && runLengths[runIndex] == 0){
                        ++runIndex;
                    }
                }
                break;
            }
            case 1: //等待一个ETU的闭合，收集一串完整的ETU
            {
                // A zero lastEtu aborts the packet through reportError.
                if (lastEtu == 0) {
                    reportError("lastETUEndWith == NONE");
                    return;

                } else if (runCount < runIndex + 2) {
                    break;
                }
                /*
                 *  根据当前的闭合ETU判断本次读取的值：与上一个ETU结尾相同为1，否则为0
                 */
                if (runLengths[runIndex] != 0 && runLengths[runIndex + 1] + runLengths[runIndex] == 0) {
                    if (runLengths[runIndex] == lastEtu) { //1
                        pushBit(1);
                    } else {  //0
                        pushBit(0);
                    }
                    lastEtu = runLengths[runIndex + 1];
                    runIndex += 2;

                } else if (runLengths[runIndex] != 0) { //未闭合的ETU，检查是否为停止帧
                    if (runCount < runIndex + 4) {
                        break;
                    }

                    if (runLengths[runIndex + 2] == 0 || runLengths[runIndex + 2] + runLengths[runIndex + 3] != 0) {
                        reportError("等待停止帧出错 3和4不相反");
                        return;
                    }

                    if (runLengths[runIndex + 2] == runLengths[runIndex + 1]) { //识别出停止帧
                        finishFrame();
                        Logger2.debug("tag", "发现停止帧 dm.decodeIndex:"+(dm.pendingCount+decodeIndex)+" current->"+decodeIndex);
                        // finishFrame has already cleared the packet state; these lines step past
                        // the four stop entries.
                        runIndex += syncSize;
                        syncPhase = 0;
                    } else {
                        reportError("等待停止帧出错 2和3不相等");
                        return;
                    }

                } else {
                    // A zero entry, written for an over-long run or a failed search, breaks the
                    // data stream.
                    reportError("buff none");
                    return;
                }
                break;
            }
            case 2: //等待下一个同步帧或停止帧
            {
                // After every fourth byte the stream must resume with a a followed by an opposite
                // pair, where a is the opposite of lastEtu. The pattern a a a -a ends the packet
                // and a a -a a starts another four bytes.
                if (runCount - runIndex < syncSize) {
                    return;
                }
                //判断当前是否满足
                if (runLengths[runIndex] == 0
                        || runLengths[runIndex] + lastEtu != 0
                        || runLengths[runIndex + 1] != runLengths[runIndex]
                        || runLengths[runIndex + 2] == 0
                        || runLengths[runIndex + 2] + runLengths[runIndex + 3] != 0) {

                    Logger2.debug("tag", "等待下一个同步帧出错 dm.decodeIndex:"+(dm.pendingCount+decodeIndex)  );
                    reportError("等待同步帧/停止帧 出错 12相等 34相反 不成立 , "+ lastEtu+" "+runLengths[runIndex]+" "+runLengths[runIndex + 1]+" "+runLengths[runIndex + 2]+" "+runLengths[runIndex + 3]);
                    return;
                }

                if (runLengths[runIndex + 1] == runLengths[runIndex + 2]) { //停止帧
                    Logger2.debug("tag", "发现停止帧 dm.decodeIndex:"+(dm.pendingCount+decodeIndex)+" current->"+decodeIndex);
                    finishFrame();
                } else { //同步帧
                    syncPhase = 1;
                    Logger2.debug("tag", "发现同步帧 dm.decodeIndex:"+(dm.pendingCount+decodeIndex)+" current->"+decodeIndex);
                }
                // Both outcomes consume four entries and keep the last one as the previous sign;
                // after a stop, finishFrame has zeroed lastEtu, this line refills it, and
                // syncPhase stays 0.
                lastEtu = runLengths[runIndex + 3];
                runIndex += syncSize;
                break;
            }
            default:
                break;
        }

    }

    /**
     * 解析游程后，清除runLengths前已处理的数据，腾出空间装载后续数据。
     */
    public final void processRuns() {
        parseRuns();
        // Example: runIndex 4 and runCount 6 copy entries 4 and 5 to slots 0 and 1 and leave
        // runCount at 2.
        int j = 0;
        for (int i = runIndex; i < runCount; i++, j++) {
            runLengths[j] = runLengths[i];
        }
        runCount -= runIndex;
        runIndex = 0;
    }

    //数据帧完成
    public final void finishFrame() {
        Log.d(tag, "onPushDataFinish");

        // Any received bytes count as a packet; command -1 makes call zero decodeIndex,
        // sampleCount and pendingCount on its next pass.
        if (byteCount != 0) {

            Logger2.debug("tag", "decodeCallable onPushDataFinish->>>buff:"+PacketCodec.toHex(byteBuffer,byteCount));
            setCommand(-1); //重置解码索引
            // 放入DecodeManager
            int size = 0;
            size = dm.receiveFrame(byteBuffer, byteCount);
            // A positive size from the manager marks success; zero or negative marks failure, and
            // both end call's loop.
            if(size >0) {
                resultState = stateSuccess;
            }else {
                resultState =  stateFailed;
            }

        } else if (bitCount == 1 && bitBuffer[0] != 0) {
            // Without a whole byte the packet fails either way, and command 0 returns to sync
            // search.
            setCommand(0);
            resultState =  stateFailed;  //未收到完整字节，判断当前包收包失败
        } else {
            setCommand(0);
            resultState =  stateFailed;
        }
        // Parser and byte state are cleared on every outcome so the next packet starts in phase 0.
        byteCount = 0;
        bitCount = 0;
        lastEtu = 0;
        syncPhase = 0;
    }

    public final void pushBit(int bit) {
        //每获取到8个bit组成一个字节
        bitBuffer[bitCount++] = bit;

        if (bitCount >= 8) { //8个bit，一个字节
            // Bits 1,0,0,0,0,0,0,0 in arrival order become 0x01, since bitBuffer[0] is OR-ed in
            // last.
            int decodedByte = 0;
            for (int i = 0; i < 8; i++) { // 先收到的bit放在低位
                decodedByte = decodedByte << 1;
                decodedByte |= bitBuffer[7 - i];
            }
            byteBuffer[byteCount++] = (byte) decodedByte; // 得到完整字节，存入字节缓存
            bitCount = 0; // 开始另外一个字节缓存的获取
        }

        // 每收满4个字节，等待下一个同步帧或停止帧
        if (
                byteCount != 0
                        && byteCount % 4 == 0
                        && bitCount == 0
        ) {
            // A byte boundary every four bytes, such as 4, 8 or 12, switches the parser to phase 2
            // to check for a sync or stop pattern before more data.
            syncPhase = 2;
        }
    }

    public boolean searchFrame() {
        // Scans from decodeIndex for a sync shape at offsets 0, 1 and 5: two equal nonzero samples
        // and the opposite sign five samples on, with offsets 2 to 4 not tested. The scan stops
        // after (lookahead + 3) * 3 positions, or once fewer than six samples remain before
        // sampleCount.
        boolean result = false;

        int index = decodeIndex;
        int stop = (lookahead + 3) * 3 + index;

        while (index < stop && index < sampleCount - 5) {
            int position0 = index;
            int position1 = index + 1;
            int position2 = index + 3;
            int position3 = index + 4;
            int position4 = index + 5;

            short[] sig = samples;

            //判断是否为同步帧   1 1 ... -1 或 -1 -1 ... 1
            if ((sig[position0] == 1
                    && sig[position1] == 1
                    && sig[position4] == -1)
                    ||
                    (sig[position0] == -1
                            && sig[position1] == -1
                            && sig[position4] == 1
                    )   ) {
                // 同步帧信息详情，输入到解析运行队列。
                currentFrame.frameCount = position3;
                // On a match the current frame ends at offset 5, and its speaking flag is true
                // when the shape starts with -1. Two opposite entries are then emitted: 1 then -1
                // for a shape that starts with 1.
                currentFrame.lastSample = sig[position3];
                currentFrame.endIndex = position2;
                currentFrame.sampleCount = position4;
                currentFrame.startIndex = 1;
                currentFrame.active = true;
                currentFrame.speaking = !(sig[position0] == 1);
                result = true;
                emitBit(currentFrame.speaking ? -1 : 1);
                emitBit(currentFrame.speaking ? 1 : -1);
            }

            if (result) { //成功，直接退出
                // Run decoding in advance continues from offset 5.
                decodeIndex = position4;
                break;
            }
            index++;
        }
        // 未发现同步帧，写入空游程并步进lookahead个位置
        if (!result) {
            // A 0 entry tells the parser this stretch had no sync. The scan start moves by
            // lookahead only, such as 3 of 18 scanned positions, so successive windows overlap.
            emitBit(0);
            decodeIndex += lookahead;
        }

        return result;
    }

    /**
     * Quantizes the whole buffer and adds its length to sampleCount, then loops until resultState
     * leaves decoding. When sampleCount minus decodeIndex is 0 or less it marks failure, yet the
     * current command still runs once before the loop exits.
     */
    @Override
    public synchronized Object call() {
        quantize(samples);
        sampleCount += samples.length;
        Logger2.debug(tag, "DecodeCallable calling :" + resultState +" " + sampleCount );
        while (resultState == stateDecoding) {
            if ((sampleCount - decodeIndex) <= 0) {
                Logger2.debug(tag, "DecodeCallable BUFFER EMPTY EXIT! ");
                resultState = stateFailed;
            }

            switch (command) {
                case -1:
                {
                    Logger2.debug(tag, "\u89e3\u7801\u5f00\u59cb,\u91cd\u7f6eindex");
                    decodeIndex = 0;   //新的一帧来了索引标识也要从头开始
                    sampleCount = 0;
                    // The manager's offset is cleared too, so logged positions restart at 0.
                    dm.pendingCount = 0;
                    setCommand(0);
                    break;
                }
                case 0: // 搜索模式
                {
                    if (searchFrame()) {
                        setCommand(1); //开始解码当前窗口值
                    }
                    break;
                }
                case 1: // 当前窗口解码模式
                {
                    advance();
                    break;
                }
                default: {
                    break;
                }
            }

        }

        return resultState;
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        // A payload that is not a LinkedList throws ClassCastException here.
        dataList = (LinkedList) data;
        Logger2.debug(tag, "update data:" + dataList.size());

    }
}
