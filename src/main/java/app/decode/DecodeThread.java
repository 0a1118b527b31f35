/*
 * Turns a stream of audio sample chunks into data frames. run() takes chunks from dataQueue,
 * smooths them, reduces them to -1, 0 or 1 and appends them to sampleBuffer. Then, driven by
 * command, it either scans for a sync edge (trySyncFrame) or follows the signal run by run
 * (advanceFrame, locateFrame, decodeFrame). Detected changes are pushed as ±1 symbols (0 for a
 * failed sync scan), and parseSymbols moves through state: a sync pattern, then symbol pairs that
 * become bits packed into frameBuffer, then a stop pattern. finishFrame hands the bytes to the
 * owner and asks run() to reset.
 */
package app.decode;

import app.audio.util.Config;
import app.audio.util.LogStack;
import app.audio.util.Logger2;
import app.audio.util.PacketCodec;
import app.audio.util.Profiler;
import app.audio.util.SpeechState;
import app.bellezo.audio.AudioUtils;
import java.util.LinkedList;

/**
 * 解码线程
 *
 */
public class DecodeThread extends Thread {
    //一次处理多少采样点
    public static int windowSize = 12;

    //采样点队列
    public LinkedList dataQueue = null;
    //采样点数据缓存区
    public short[] sampleBuffer = new short[8192];

    //缓存读取起始位置
    public int readPos = 0;
    //缓存已读到一个位置
    public int bufferEnd = 0;

    //解码线程的状态
    public int command = 0;
    /**
     * currentFrame is the run being decoded and nextFrame the one found after it; advanceFrame
     * swaps the two objects instead of copying fields between them.
     */
    public SpeechState currentFrame = new SpeechState();
    public SpeechState nextFrame = new SpeechState();

    //用来保存有信号变化的帧
    public int[] symbolBuf = new int[6];
    //标记变化次数的
    public int symbolCount = 0;
    //符号缓存读取起始位置
    public int symbolStart = 0;

    //同步时的状态
    public int state = 0;
    //标记信号ETU是什么, 1,-1

    public int lastEtu = 0;

    //帧数据
    public byte[] frameBuffer = new byte[2048];

    /**
     * Number of complete bytes in frameBuffer for the current frame; each time it reaches a
     * nonzero multiple of 4, pushBit switches state to SEEK_TO_STOP_SIGNAL.
     */
    public int byteCount = 0;
    /**
     * Bits collected toward the next byte; reset to 0 after each byte and by reportError and
     * finishFrame.
     */
    public int bitCount = 0;

    /**
     * Holds one byte's bits in arrival order; the bit in slot 0 becomes the least significant bit.
     */
    public int[] bitBuf = new int[8];
    public DecodeManager owner;
    /**
     * Count of frames delivered to the owner by finishFrame.
     */
    public int frameCount = 0;

    /**
     * Starts the owner's pendingCount at zero, because pendingCount + readPos is used as the
     * absolute sample position of readPos in logs and in timeoutCount.
     */
    public DecodeThread(LinkedList list, DecodeManager manager) {
        this.dataQueue = list;
        this.owner = manager;
        manager.pendingCount = 0;
    }

    //解码
    public int decodeFrame(SpeechState frame) {
        //首先判断采样数据所处的状态
        //1:错误
        //2:未开始
        //3:同步帧
        //4:数据帧
        //5:停止帧
        int index = frame.sampleCount;
        // Reads the frame's window from sampleCount to endIndex, its previous sample and its
        // stored status. Returns 1 when a sample contradicts lastEtu, 0 when no following run fits
        // in the search window, and otherwise the stored status unchanged. The run it locates is
        // written back into the same frame object.
        int end = frame.endIndex;
        int status = frame.state;

        //                  rising                       rising
        //   -1,-1,-1,-1,-1,  1,  1,  1,  1,...,1,1,1,-1, 1,... 1, 1, 1
        //                                                      down
        int last = frame.lastSample;
        // Walks the window, skipping zero samples; the first nonzero sample whose sign differs
        // from the previous one cuts the window short. If none differs, end stays at endIndex.
        // Example: last=1 and samples 1,0,1,-1 from index 10 give end=13.
        for (int i = index; i <= end; i++) {
            if (Math.abs(sampleBuffer[i]) != 1) continue; // 忽略阈值以下的尖峰
            // 如果已满，且遇到内容变化，则停止循环
            if (last != sampleBuffer[i]) {
                end = i;
                break;
            }
            last = sampleBuffer[i];
        }
        frame.sampleCount = end;
        frame.lastSample = (short) last;
        // Only statuses 2 to 5 push symbols here.
        switch (status) {
            case 2:
                // In status 2 one symbol is pushed only if the byte being filled is already
                // nonzero. The symbol follows speaking (1 when true), and lastEtu is set to its
                // opposite.
                if (frameBuffer[byteCount] != 0) {
                    pushSymbol(frame.speaking ? 1 : -1);
                    lastEtu = frame.speaking ? -1 : 1;
                    frame.speaking = !frame.speaking;
                }
                break;
            case 3:
            case 4:
            case 5:
                // For statuses 3 to 5, each nonzero sample left between sampleCount and endIndex
                // must equal lastEtu. The first one that differs sets status 1 and stops the loop;
                // each matching one pushes a symbol and flips speaking.
                for (int i = frame.sampleCount; i < frame.endIndex; i++) {
                    if (Math.abs(sampleBuffer[i]) == 1) {
                        if (sampleBuffer[i] != lastEtu) {
                            status = 1;
                            break;
                        }
                        pushSymbol(frame.speaking ? 1 : -1);
                        frame.speaking = !frame.speaking;
                    }
                }
                break;
            default:
                break;
        }

        //                找下降沿 , 上升沿
        //                down     rising
        //               -1,-1,-1, 1,  1,  1,  1,...1
        //           -1,-1,-1,-1, 1,  1,  1,  1,...-1
        //
        if (status != 1) {
            // Searches up to 3 * (3 + windowSize) samples (45 with windowSize 12) from the old
            // start for the next run. Its first nonzero sample must be positive when speaking is
            // true and negative otherwise. The run ends just before the next nonzero sample of the
            // other sign.
            int i = index;
            boolean findRising = true;
            last = frame.lastSample;
            while (i < index + 3 * (3 + windowSize)) {
                if (Math.abs(sampleBuffer[i]) == 1) {
                    if (findRising &&
                            sampleBuffer[i] > 0 == frame.speaking) {
                        // last holds 1 or 0 here, not the sample itself, so later samples can be
                        // compared by sign.
                        last = (sampleBuffer[i] > 0) ? 1 : 0;
                        index = i;
                        findRising = false;
                    } else if (!findRising) {
                        if ((sampleBuffer[i] > 0 ? 1 : 0) != last) {
                            // The run is closed at i - 1, and last takes that sample's sign as 1
                            // or 0, which is 0 when it was a zero sample.
                            last = (sampleBuffer[i - 1] > 0) ? 1 : 0;
                            end = i - 1;
                            break;
                        }
                    }
                }
                i++;
            }
            // Running off the window without a sign change gives status 0, and advanceFrame then
            // sends run() back to sync search.
            if (i >= index + 3 * (3 + windowSize)) {
                status = 0;
            }

            // endIndex becomes the run's first sample and sampleCount its last; speaking flips so
            // the next search expects the opposite sign.
            frame.endIndex = index;
            frame.sampleCount = end;
            frame.frameCount = index;
            frame.lastSample = (short) last;
            frame.speaking = !frame.speaking;
        }
        frame.state = status;
        return status;
    }

    public synchronized void setCommand(int command) {
        this.command = command;
    }

    /**
     * Logs the partial frame and a CRC check over frameBuffer, then drops the frame. Bits, bytes
     * and lastEtu are cleared, parsing goes back to waiting for a sync pattern, and run() returns
     * to sync search. symbolBuf and symbolStart are left as they are.
     */
    public void reportError(String msg) {
        Logger2.error(getName(), msg);

        Logger2.error(getName(), LogStack.dumpStack());
        Logger2.debug("tag", "onPushDataError->>>>>" + (owner.pendingCount + readPos) + "--------->");
        Logger2.debug("tag", "has receive " + byteCount + " byte, " + bitCount + " bit");
        Logger2.debug("tag", "buff " + PacketCodec.toHex(frameBuffer, byteCount));
        Logger2.debug("tag", "CRC " + PacketCodec.verifyCrc(frameBuffer, frameBuffer.length));
        Logger2.debug("tag", "------------------------------------------------------------->");
        setCommand(COMMAND_WAIT_NEXT_FRAME);
        lastEtu = 0;
        bitCount = 0;
        byteCount = 0;
        state = SEEK_TO_START_SIGNAL;
    }

    //bitBuf 保存解码发现的比特信号
    //byteCount是表示当前这一帧已经有多少字节(每8bit是一个字节)被解析出来

    //向后一个帧
    public int advanceFrame() {
        // Each call moves decoding forward by one run. locateFrame finds the run after
        // currentFrame and stores it in nextFrame, and decodeFrame checks it. On success the two
        // frame objects swap and readPos jumps to the end of the new current run. Any failure sets
        // command back to WAIT_NEXT_FRAME. Every path returns 0.
        Profiler.markAnalyseStart();
        if (nextFrame == null) {
            setCommand(COMMAND_WAIT_NEXT_FRAME);
            return 0;
        }
        // 找下一帧
        if (-1 == locateFrame()) {
            Logger2.debug("FindThread", "nextPeekIndex is -1!");
            setCommand(COMMAND_WAIT_NEXT_FRAME);
            return 0;
        }

        // 解码下一帧, 并设置下一帧为激活状态
        int state = decodeFrame(nextFrame);
        // Only status 0 is rejected; every other status, including 1, is accepted and swapped in.
        switch (state) {
            case 0:
                setCommand(COMMAND_WAIT_NEXT_FRAME);
                return 0;
            default:
                nextFrame.active = true;
                SpeechState tmp = currentFrame;
                currentFrame = nextFrame;
                nextFrame = tmp;
                readPos = currentFrame.sampleCount;
        }

        Profiler.markAnalyseEnd();
        return 0;
    }

    //寻找下一个帧的位置, 将peekIndex更新
    public int locateFrame() {
        //当前帧为空, 或者当前帧的状态还未更新
        if (currentFrame == null) return -1;
        // Scans the 45 samples after the end of currentFrame (its sampleCount) for a run whose
        // sign matches currentFrame.speaking. found stays true until the run's first sample is
        // seen; after that, j holds its sign as 1 or 0, and the first nonzero sample of the other
        // sign closes the run. Example: start 100, speaking true, samples 103..110 positive and
        // 111 negative give idx 103 and end 110.
        if (!currentFrame.active) return -1;

        //在一个时间窗口内找到当前帧后边距离最近的状态转移位置
        int j = 0;
        int start = currentFrame.sampleCount;
        int end = start + 3 * (3 + windowSize);
        int idx = start;
        boolean found = true;

        for (int i = start + 1; i < end; i++) {
            int current = sampleBuffer[i];
            if (Math.abs(current) != 1) continue; // 忽略阈值以下的尖峰
            if (found && current > 0 == currentFrame.speaking) {
                found = false;
                j = (current > 0) ? 1 : 0;
                idx = i;
            } else if (!found) {
                if ((current > 0 ? 1 : 0) != j) {
                    // 此时 j :连续同号采样点段的符号
                    end = i - 1;
                    break;
                }
            }
        }
        // If no sign change ended the scan, end is still start + 45 and the run counts as not
        // found.
        if (end >= start + 3 * (3 + windowSize)) {
            return -1;
        }

        //将找到的位置信息记录
        nextFrame.endIndex = idx;
        nextFrame.sampleCount = end;
        nextFrame.frameCount = start;
        nextFrame.lastSample = sampleBuffer[start];
        nextFrame.speaking = !currentFrame.speaking;

        return start;
    }

    //加入一个解析出的frame信号
    public void pushSymbol(int symbol) {
        // Appends one symbol and immediately runs one parsing step, which consumes symbols from
        // symbolStart and shifts the rest to the front of the six-slot buffer.
        symbolBuf[symbolCount++] = symbol;
        compactSymbols();
    }

    //------------------------------------------------
    //	比特信息 -> 字节信息
    //------------------------------------------------

    public final void pushBit(int bit) {
        // Bits arrive least significant first: the loop shifts in bitBuf[7] first, so bitBuf[0]
        // ends up in bit 0. Example: bits 1,0,0,0,0,0,0,0 in that order make the byte 0x01.
        bitBuf[bitCount++] = bit;
        //每解析一个字节,就注入到byte缓冲区中
        if (bitCount >= 8) {
            int b = 0;
            //传输的时候是低位在前
            for (int i = 0; i < 8; i++) {
                b <<= 1;
                b |= bitBuf[7 - i];
            }
            frameBuffer[byteCount++] = (byte) b;
            bitCount = 0;
        }

        // After each fourth complete byte (4, 8, 12 and so on), the parser expects a stop pattern
        // or a new sync pattern before more data.
        if (byteCount != 0 && byteCount % 4 == 0 && bitCount == 0) {
            state = SEEK_TO_STOP_SIGNAL;
        }
    }

    public boolean trySyncFrame() {
        // 在 max 点数内寻找同步序列
        Profiler.markFindStart();
        // Scans up to 45 samples from readPos, keeping idx + 5 inside the filled buffer. It looks
        // for two equal nonzero samples followed by the opposite sign at offset 3, 4 or 5. Offset
        // 2 is not checked, so a one-sample spike there does not matter.
        int idx = readPos;
        int max = readPos + 3 * (3 + windowSize);
        boolean found = false;
        while (idx < max && idx < bufferEnd - 5) {
            // 中间含有尖峰跳变的情形：
            // 01 尖峰 10
            if (sampleBuffer[idx] == 1
                    && sampleBuffer[idx + 1] == 1
                    && (sampleBuffer[idx + 3] == -1
                    || sampleBuffer[idx + 4] == -1
                    || sampleBuffer[idx + 5] == -1)) {
                // A falling edge anchors currentFrame just after the edge (endIndex idx + 3,
                // sampleCount idx + 5), sets speaking false and pushes the edge as 1 then -1.
                // Example: a match at idx 40 later sets readPos to 45.
                currentFrame.frameCount = idx + 4;
                currentFrame.lastSample = sampleBuffer[currentFrame.frameCount];
                currentFrame.endIndex = idx + 3;
                currentFrame.sampleCount = idx + 5;
                currentFrame.startIndex = 1;
                currentFrame.active = true;
                currentFrame.speaking = false;
                pushSymbol(1);
                pushSymbol(-1);
                found = true;
                break;
            } else if (sampleBuffer[idx] == -1
                    && sampleBuffer[idx + 1] == -1
                    && (sampleBuffer[idx + 3] == 1
                    || sampleBuffer[idx + 4] == 1
                    || sampleBuffer[idx + 5] == 1)) {
                // A rising edge is anchored the same way, with speaking true and symbols -1 then
                // 1.
                currentFrame.frameCount = idx + 4;
                currentFrame.lastSample = sampleBuffer[currentFrame.frameCount];
                currentFrame.endIndex = idx + 3;
                currentFrame.sampleCount = idx + 5;
                currentFrame.startIndex = 1;
                currentFrame.active = true;
                currentFrame.speaking = true;
                pushSymbol(-1);
                pushSymbol(1);
                found = true;
                break;
            }
            idx++;
        }
        if (found) {
            readPos = idx + 5;
        }
        // With no edge, a 0 symbol is pushed, which no sync pattern can contain. readPos then
        // moves on by windowSize (12) samples, not by the whole 45-sample window.
        if (!found) {
            pushSymbol(0);
            readPos += windowSize;
        } else {
            DecodeManager dm = owner;
            // On the first edge after readyFlag is raised, timeoutCount records the absolute
            // position pendingCount + readPos; clearing the flag keeps later edges from
            // overwriting it.
            if (dm.readyFlag) {
                dm.readyFlag = false;
                dm.timeoutCount = dm.pendingCount + readPos;
            }
        }
        Profiler.markFindEnd();
        return found;
    }

    public void run() {
        // Each pass holds dataQueue's monitor, which wait() needs. The thread sleeps only while
        // the queue is empty, then does one refill check and one command step.
        while (owner.running) {
            synchronized (dataQueue) {
                try {
                    if (dataQueue.isEmpty()) dataQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //读到buffer尾时
                if ((bufferEnd - readPos) < 100) {
                    Profiler.markReadStart();
                    //移除已经处理了的数据
                    owner.pendingCount += readPos;
                    for (int i = readPos, j = 0; i < bufferEnd; i++, j++) {
                        sampleBuffer[j] = sampleBuffer[i];
                    }
                    //重新设置坐标的位置
                    currentFrame.frameCount -= readPos;
                    currentFrame.endIndex -= readPos;
                    currentFrame.sampleCount -= readPos;
                    bufferEnd -= readPos;
                    readPos = 0;
                    try {
                        if (!dataQueue.isEmpty()) {
                            // Each refill smooths one queued chunk, reduces it to -1, 0 or 1 with
                            // binarize and appends it at bufferEnd.
                            short[] samples = (short[]) dataQueue.poll();
                            PacketCodec.smooth(samples, 0, samples.length);
                            binarize(samples);
                            System.arraycopy(samples, 0, sampleBuffer, bufferEnd, samples.length);
                            bufferEnd = (bufferEnd + samples.length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed chunk skips this pass's command step.
                        continue;
                    }
                    Profiler.markReadEnd();
                }
                switch (command) {
                    case COMMAND_WAIT_NEXT_FRAME: //find next frame
                        //trySyncFrame 当检测到信号时返回true,否则false
                        boolean flag = trySyncFrame();
                        if (flag) {
                            setCommand(COMMAND_PROCESS_FRAME);
                        }
                        break;
                    case COMMAND_PROCESS_FRAME: //analyse frame
                        // 下面 [advanceFrame] 是主要解码函数
                        advanceFrame();
                        break;
                    // finishFrame sets COMMAND_STOP after delivering a frame; this empties the
                    // sample buffer and restarts the absolute count before sync search resumes.
                    case COMMAND_STOP: //reset
                        Logger2.debug(getName(), "解码开始,重置index");
                        readPos = 0;
                        bufferEnd = 0;
                        owner.pendingCount = 0;
                        setCommand(COMMAND_WAIT_NEXT_FRAME);
                        break;
                    default:
                        break;
                }
            }
        }
        Logger2.error("findThread", "findThread exit!");
    }

    public final void compactSymbols() {
        // Parses first, then moves the unconsumed symbols from symbolStart down to index 0.
        // Between calls symbolStart is therefore 0, and symbolCount is the number of symbols still
        // pending.
        parseSymbols();
        int src = symbolStart, i = 0;
        for (; src < symbolCount; src++, i++) {
            symbolBuf[i] = symbolBuf[src];
        }
        symbolCount -= symbolStart;
        symbolStart = 0;
    }

    public final void parseSymbols() {
        // Runs one step of the frame state machine over symbolBuf from symbolStart to symbolCount;
        // each branch returns without consuming anything when too few symbols are buffered.
        switch (state) {
            case SEEK_TO_START_SIGNAL: //等待同步帧
                if (symbolCount < symbolStart + 4) return;
                int i = symbolStart;
                for (; i <= symbolCount - 4; i++) {
                    // A sync pattern is a, a, -a, a with a nonzero. The checks force the first two
                    // symbols equal, the last two opposite and the middle two different, which for
                    // ±1 values leaves only that shape. Example: 1, 1, -1, 1 is accepted and sets
                    // lastEtu to 1.
                    if ((symbolBuf[i] != 0)
                            && (symbolBuf[i] == symbolBuf[i + 1]
                            && symbolBuf[i + 2] != 0)//重复信号
                            && (symbolBuf[i + 2] + symbolBuf[i + 3] == 0) //取反信号
                            && (symbolBuf[i + 1] != symbolBuf[i + 2])) { //中间对比信号
                        symbolStart = i + 4;
                        lastEtu = symbolBuf[i + 3];

                        Logger2.debug("tag", "发现同步帧 dm.decodeIndex:" + (owner.pendingCount + readPos)
                                + " current->" + readPos);
                        state = SEEK_TO_DATA;
                        break;
                    }
                }
                // Without a match, the last three symbols are kept for the next attempt, minus any
                // leading zeros, because a pattern may start among them.
                if (state == SEEK_TO_START_SIGNAL) {
                    symbolStart = i;
                    for (; symbolStart < symbolCount; symbolStart++) {
                        if (symbolBuf[symbolStart] != 0) {
                            break;
                        }
                    }
                }
                break;
            case SEEK_TO_DATA: //寻找数据帧
                // lastEtu 0 means no sync pattern set it, so data pairs cannot be read.
                if (lastEtu == 0) {
                    reportError("lastETUEndWith == NONE");
                    return;
                }
                if (symbolCount - symbolStart < 2) {
                    return;
                }
                // Data symbols come in opposite pairs. The bit is 1 when the pair's first symbol
                // repeats lastEtu and 0 otherwise, and the pair's second symbol becomes the new
                // lastEtu. Example: lastEtu 1 and pairs (1, -1) then (1, -1) give bits 1 then 0.
                if (symbolBuf[symbolStart] != 0
                        && symbolBuf[symbolStart] + symbolBuf[symbolStart + 1] == 0) {
                    if (symbolBuf[symbolStart] == lastEtu) {
                        pushBit(1);
                    } else {
                        pushBit(0);
                    }
                    lastEtu = symbolBuf[symbolStart + 1];
                    symbolStart += 2;
                    return;
                }
                // In the shown code a zero symbol comes only from a failed trySyncFrame scan, and
                // here it drops the frame.
                if (symbolBuf[symbolStart] == 0)
                {
                    reportError("buff none");
                    return;
                }
                // Two equal symbols instead of a pair must begin the stop pattern a, a, a, -a. The
                // checks below enforce the last two symbols, and a match ends the frame.
                if (symbolCount < symbolStart + 4) {
                    return;
                }
                if (symbolBuf[symbolStart + 2] == 0 ||
                        symbolBuf[symbolStart + 2] + symbolBuf[symbolStart + 3] != 0) {
                    reportError("等待停止帧出错 3和4不相反");
                    return;
                } else if (symbolBuf[symbolStart + 2] != symbolBuf[symbolStart + 1]) {
                    reportError("等待停止帧出错 2和3不相等");
                    return;
                }
                finishFrame();

                Logger2.debug("tag", "发现停止帧 dm.decodeIndex:" + (owner.pendingCount + readPos)
                        + " current->" + readPos);

                // finishFrame has already reset state; these lines skip past the four stop
                // symbols.
                symbolStart = symbolStart + 4;
                state = SEEK_TO_START_SIGNAL;
                break;
            case SEEK_TO_STOP_SIGNAL: //寻找停止帧
                // Expects a, a, b, -b, where a is the opposite of lastEtu. If b equals a, this is
                // the stop pattern a, a, a, -a and the frame ends; otherwise it is the sync
                // pattern a, a, -a, a and data continues. Either way, lastEtu becomes the fourth
                // symbol and four symbols are consumed.
                if (symbolCount - symbolStart < 4) {
                    return;
                }
                if (symbolBuf[symbolStart] != 0
                        && symbolBuf[symbolStart] + lastEtu == 0
                        && symbolBuf[symbolStart + 1] == symbolBuf[symbolStart]
                        && symbolBuf[symbolStart + 2] != 0
                        && symbolBuf[symbolStart + 2] + symbolBuf[symbolStart + 3] == 0) {
                    if (symbolBuf[symbolStart + 1] == symbolBuf[symbolStart + 2]) {
                        Logger2.debug("tag", "发现停止帧 dm.decodeIndex:" + (owner.pendingCount + readPos)
                                + " current->" + readPos);
                        finishFrame();
                    } else {
                        state = SEEK_TO_DATA;
                        Logger2.debug("tag", "发现同步帧 dm.decodeIndex:" + (owner.pendingCount + readPos)
                                + " current->" + readPos);
                    }
                    lastEtu = symbolBuf[symbolStart + 3];
                    symbolStart = symbolStart + 4;
                    return;
                }
                // Any other four symbols drop the frame.
                Logger2.debug("tag", "等待下一个同步帧出错 dm.decodeIndex:" + (owner.pendingCount + readPos));
                reportError("等待同步帧/停止帧 出错 12相等 34相反 不成立 , " + lastEtu + " " + symbolBuf[symbolStart + 0] + " " + symbolBuf[symbolStart + 1] + " " + symbolBuf[symbolStart + 2] + " " + symbolBuf[symbolStart + 3]);
                break;
            default:
                break;
        }
    }

    public final void finishFrame() {
        // With no complete byte the frame carried no data; a single 0 bit counts as the idle case,
        // and decoding returns to sync search. Otherwise the bytes go to the owner, pending audio
        // chunks are discarded and COMMAND_STOP makes run() reset the sample buffer. In both cases
        // the bit, byte and lastEtu counters clear and state returns to SEEK_TO_START_SIGNAL.
        if (byteCount == 0) {
            if (bitCount == 1) {
                if (bitBuf[0] == 0) {
                    onIdle();
                }
            }
            setCommand(COMMAND_WAIT_NEXT_FRAME);
        } else //成功地把一段数据pushback传给解码部分
        {
            Logger2.debug("tag", "onPushDataFinish->>>buff:" + PacketCodec.toHex(frameBuffer, byteCount));
            owner.receiveData(frameBuffer, byteCount);

            Logger2.error(getName(), LogStack.dumpStack());
            frameCount++;
            dataQueue.clear();
            setCommand(COMMAND_STOP);
        }
        byteCount = 0;
        bitCount = 0;
        lastEtu = 0;
        state = 0;
    }

    //等待数据帧
    public final void onIdle() {
        Logger2.debug(getName(), "等待帧");
        AudioUtils.markStartTime();
    }

    /**
     * Reduces each sample in place to 1 or -1 when its magnitude exceeds Config.connectTimeout and
     * to 0 otherwise, while Config.decodeTotal keeps the largest magnitude seen. k is an int, so
     * -32768 has magnitude 32768 without overflow. Example: with a threshold of 500, samples 800,
     * -300 and -900 become 1, 0 and -1.
     */
    public static void binarize(short[] data_array) {
        int k;
        for (int i = 0; i < data_array.length; i++) {
            try {
                k = data_array[i];
                k = Math.abs(k);
                Config.decodeTotal = Math.max(Config.decodeTotal, k);
                if (k > Config.connectTimeout) {
                    data_array[i] = (data_array[i] > 0 ? (short) 1 : -1);
                } else {
                    data_array[i] = 0;
                }
            } catch (Exception e) {
                System.err.println("mCurrentIndex->" + i);
            }
        }
    }

    /**
     * Values of command read by run().
     */
    public final static int COMMAND_WAIT_NEXT_FRAME = 0;	// 寻找下一帧命令
    public final static int COMMAND_PROCESS_FRAME = 1;		// 解码下一帧命令
    public final static int COMMAND_STOP = -1;			// 停止解码并重置命令

    /**
     * Values of state used by parseSymbols; finishFrame writes 0 directly, which equals
     * SEEK_TO_START_SIGNAL.
     */
    public final static int SEEK_TO_START_SIGNAL = 0;	//等待同步帧
    public final static int SEEK_TO_DATA = 1;			//寻找数据帧
    public final static int SEEK_TO_STOP_SIGNAL = 2;	//寻找停止帧

}
