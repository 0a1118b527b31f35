/*
 * Picks a decoder by samples per symbol, which it derives from the sample rate and the symbol
 * type.
 */
package app.decode;

import app.audio.util.Logger2;

import java.util.LinkedList;

public class DecoderFactory {

    public static DecodeThread createDecoder(int sampleRate, int symbolType, LinkedList dataQueue, DecodeManager dm) {
        // 每个码元的采样点数
        int ws;
        // Type 0 divides by 3675 and type 3 by 14700 using integer division, so 44100 gives 12 or
        // 3, and 22050 with type 0 gives 6. Other types, or widths other than 3, 6 and 12, return
        // null.
        if (symbolType == 0) {
            ws = sampleRate / 3675;
        } else if (symbolType == 3) {
            ws = sampleRate / 14700;
        } else {
            return null;
        }
        DecodeThread decoder = null;

        switch (ws) {
            case 3:
                Logger2.debug("DecodeFactory","create D14700 thread!");
                decoder = new Decoder14700(dataQueue, dm);
                break;
            case 6:
                Logger2.debug("DecodeFactory","create D22050 thread!");
                decoder = new Decoder22050(dataQueue, dm);
                break;
            case 12:
                Logger2.debug("DecodeFactory","create D3675 thread!");
                decoder = new Decoder3675(dataQueue, dm);
                break;
            default:
                break;
        }
        return decoder;
    }



}
