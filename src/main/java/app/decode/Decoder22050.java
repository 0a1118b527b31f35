/*
 * Maps a run's length to parser entries for six samples per symbol; the factory creates this
 * DecodeThread subclass when the computed width is 6.
 */
package app.decode;

import app.audio.util.SpeechState;

import java.util.LinkedList;

public class Decoder22050 extends DecodeThread {

    public Decoder22050(LinkedList dataList, DecodeManager dm) {
        super(dataList, dm);
        windowSize = 6;
    }
    @Override
    public int decodeFrame(SpeechState fs) {
        // Length excludes one end: under 4 returns 0 at once without touching startIndex, 4-8
        // gives one entry, 9-15 two, 16-20 three, and longer runs a single 0.
        int size = fs.sampleCount - fs.endIndex;
        int getSymbols = 0;
        if (size < 4) {
            getSymbols = 0;
            pushSymbol(0);
            return getSymbols;
        } else if (size <= 8) {
            getSymbols = 1;
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size <= 15) {
            getSymbols = 2;
            pushSymbol(fs.speaking ? 1 : -1);
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size <= 20) {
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
