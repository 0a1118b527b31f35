/*
 * Decoder for three samples per symbol built on DecodeThread: advanceFrame locates the next run
 * with locateFrame and turns its length into run entries through pushSymbol. It then swaps that
 * run in as the current frame and moves readPos past it.
 */
package app.decode;

import app.audio.util.LogStack;
import app.audio.util.Profiler;
import app.audio.util.SpeechState;

import java.util.LinkedList;

public class Decoder14700 extends DecodeThread {

    public Decoder14700(LinkedList dataList, DecodeManager dm) {
        super(dataList, dm);
        windowSize = 3;
    }

    /**
     * Returns 0 on every path; failure at either step sets command 0 so decoding goes back to
     * searching.
     */
    @Override
    public int advanceFrame() {
        Profiler.markAnalyseStart();
        int frameStart = locateFrame();
        if (frameStart == -1){
            setCommand(0);
            return 0;
        }
        int info = decodeFrame(nextFrame);
        if (info == 0) {
            setCommand(0);
            return 0;
        }
        //更新当前帧
        nextFrame.active = true;
        SpeechState t = currentFrame;
        currentFrame = nextFrame;
        nextFrame = t;
        // readPos moves to the last sample of the run just decoded.
        readPos = currentFrame.sampleCount;
        Profiler.markAnalyseEnd();
        return 0;
    }

    @Override
    public int decodeFrame(SpeechState fs) {
        // 根据帧宽度换算出码元个数
        int size = fs.sampleCount - fs.endIndex + 1;
        LogStack.pushEntry(String.valueOf(size) + "/" + symbolCount + "/" + symbolStart );
        int getSymbols = 0;
        // size counts both ends, so the buckets are 1-4, 5-7 and 8-11 samples for one to three
        // entries; 10..18 gives 9 and three entries, and anything over 11 emits a single 0.
        if (size <= 4) {
            getSymbols = 1;
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size <= 7) {
            getSymbols = 2;
            pushSymbol(fs.speaking ? 1 : -1);
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size <= 11) {
            getSymbols = 3;
            pushSymbol(fs.speaking ? 1 : -1);
            pushSymbol(fs.speaking ? 1 : -1);
            pushSymbol(fs.speaking ? 1 : -1);
        } else {
            getSymbols = 0;
            pushSymbol(0);
        }
        fs.startIndex = getSymbols;
        return getSymbols;
    }
}
