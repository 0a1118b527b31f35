/*
 * Maps a run's length to parser entries for twelve samples per symbol; the factory chooses this
 * DecodeThread subclass when the computed width is 12, and it logs each length with the symbol
 * counters.
 */
package app.decode;

import app.audio.util.LogStack;
import app.audio.util.SpeechState;

import java.util.LinkedList;

public class Decoder3675 extends DecodeThread {

    public Decoder3675(LinkedList list, DecodeManager dm) {
        super(list, dm);
        windowSize = 12;
    }
    @Override
    public int decodeFrame(SpeechState fs) {
        // Length excludes one end: up to 16 gives one entry, 17-28 two, 29-40 three, and longer
        // runs a single 0 with a return of 0.
        int size = fs.sampleCount - fs.endIndex;
        LogStack.pushEntry(String.valueOf(size)+"/"+ symbolCount+"/"+symbolStart  );
        int getSymbols = 0;
        if (size <= 16) {
            getSymbols = 1;
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size >= 16 && size <= 28) {
            getSymbols = 2;
            pushSymbol(fs.speaking ? 1 : -1);
            pushSymbol(fs.speaking ? 1 : -1);
        } else if (size > 16 && size <= 40) {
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
