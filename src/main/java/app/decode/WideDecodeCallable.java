/*
 * Wide-symbol variant of the base decoder: lookahead 12 widens each scan to 45 samples, and
 * decodeFrame maps run length to parser entries.
 */
package app.decode;

import app.audio.util.SpeechState;

public class WideDecodeCallable extends DecodeCallable{

    public WideDecodeCallable(DecodeManager dm) {
        super(dm);
        lookahead = 12;
    }
    @Override
    public int decodeFrame(SpeechState fs) {
        // Length excludes one end: up to 16 gives one entry, 17-28 two, 29-40 three, and longer
        // runs a single 0 with a return of 0.
        int size = fs.sampleCount - fs.endIndex;
        int getSymbols = 0;
        if (size <= 16) {
            getSymbols = 1;
            emitBit(fs.speaking ? 1 : -1);
        } else if (size >= 16 && size <= 28) {
            getSymbols = 2;
            emitBit(fs.speaking ? 1 : -1);
            emitBit(fs.speaking ? 1 : -1);
        } else if (size > 16 && size <= 40) {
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
