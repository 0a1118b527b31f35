/*
 * Decoder for three samples per symbol built on the base decoder: once a sync pattern is found,
 * advance finds the next run of same-signed samples, decodeFrame turns its length into parser
 * entries, and that run becomes the current frame.
 */
package app.decode;

import app.audio.util.LogStack;
import app.audio.util.Profiler;
import app.audio.util.SpeechState;

public class AltDecodeCallable extends DecodeCallable{

    public AltDecodeCallable(DecodeManager dm) {
        super(dm);
        lookahead = 3;
    }

    /**
     * Any failure sets command 0, so call goes back to sync search; the result is always 0.
     */
    @Override
    public int advance() {
        Profiler.markAnalyseStart();
        // 从当前帧开始寻找下一帧
        int frameStart = findNextFrame();
        if (frameStart == -1) // 不产生有效帧
        {
            setCommand(0);
            return 0;
        }
        // 解码下一帧
        int info = decodeFrame(nextFrame);
        if (info == 0) // 帧宽度无效
        {
            setCommand(0);
            return 0;
        }

        // 将下一帧替换为当前帧
        nextFrame.active = true;
        SpeechState t = currentFrame;
        currentFrame = nextFrame;
        nextFrame = t;
        decodeIndex = currentFrame.sampleCount;
        Profiler.markAnalyseEnd();
        return 0;

    }

    @Override
    public int decodeFrame(SpeechState fs) {
        // Length counts both ends: 1-4 samples give one entry, 5-7 two and 8-11 three, so 10..15
        // gives 6 and two entries; anything longer emits a single 0.
        int size = fs.sampleCount - fs.endIndex + 1;
        LogStack.pushEntry(String.valueOf(size)+"/"+ runCount+"/"+runIndex  );
        int getSymbols = 0;
        if (size <= 4) {
            getSymbols = 1;
            emitBit(fs.speaking ? 1 : -1);
        } else if (size <= 7) {
            getSymbols = 2;
            emitBit(fs.speaking ? 1 : -1);
            emitBit(fs.speaking ? 1 : -1);
        } else if (size <= 11) {
            getSymbols = 3;
            emitBit(fs.speaking ? 1 : -1);
            emitBit(fs.speaking ? 1 : -1);
            emitBit(fs.speaking ? 1 : -1);
        } else {
            getSymbols = 0;
            emitBit(0);
        }
        fs.startIndex = getSymbols;
        return getSymbols;

    }
}
