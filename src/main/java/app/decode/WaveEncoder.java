/*
 * Turns a byte packet into a two-level PCM wave. Every bit flips level halfway: a 1 starts at the
 * level the previous bit ended on, and a 0 starts at the opposite level. encodeBit therefore reads
 * pcmData[offset-1], so samples must be written strictly in order. encodeData lays out a preamble
 * of 64 zero bits, then a separator before each group of up to four bytes, then an end mark and a
 * trailer of zero bits and silence. calcLength sizes the array from the same layout.
 */
package app.decode;

import app.audio.util.Profiler;

/*
 *
 *  波形规则参考
 *
 *  1,粘连前一个bit,反之!
 *
 * */
public class WaveEncoder {

    public static int preambleCount = 100;
    public static int tailCount = 100;
    //引导码数量
    public static int baseSamples = 64;
    /**
     * Trailer length in bit slots, split 70% zero bits and 30% silent slots, which is 210 and 90
     * at 300.
     */
    public static int silenceLength = 300;
    /**
     * HIGH and LOW sit near half of the 16-bit range; level checks compare against HIGH exactly,
     * so any other value, including 0, counts as low.
     */
    public static short HIGH = 16383;
    public static short LOW = -16384;

    public WaveEncoder() {
    }

    /**
     * Returns null when getSamplesPerBit rejects the waveType and rate pair. Example: 6 bytes at
     * 24 samples per bit form groups of 4 and 2 bytes, giving 64 + 2+32 + 2+16 + 3 + 300 = 419
     * slots, or 10056 samples.
     */
    public short[] encodeData(byte[] packet, int sampleRate, int waveType) {

        Profiler.markEncodeStart();
        int samplesPerBit = getSamplesPerBit(waveType, sampleRate);

        if (samplesPerBit == -1) return null;//no such waveType

        short[] pcmData = new short[calcLength(packet.length, samplesPerBit)];
        //引导数据
        int offset = writePreamble(pcmData, 0, samplesPerBit);
        int i = 0;
        //write body
        do {
            offset = writeSeparator(pcmData, offset, samplesPerBit);//插入分隔数据
            // i carries over between groups, and the do-while runs at least once, so an empty
            // packet still gets one separator.
            for (int j = 0; j < 4 && i < packet.length; j++, i++) offset = encodeByte(packet[i],
                    pcmData, offset, samplesPerBit);
        } while (i < packet.length);

        offset = writeEnd(pcmData, offset, samplesPerBit);

        writeTrailer(pcmData, offset, samplesPerBit);
        Profiler.markEncodeEnd();
        return pcmData;
    }

    /**
     * Must mirror encodeData slot for slot: a layout change there needs the same change here, or
     * the writes overrun the array or leave trailing zeros.
     */
    public final int calcLength(int packetLength, int samplesPerBit) {

        int offset = baseSamples * samplesPerBit;

        int i = 0;

        //encode separator slot and byte
        do {

            offset += samplesPerBit * 2;

            for (int j = 0; j < 4 && i < packetLength; j++, i++) {
                offset += samplesPerBit * 8;
            }
        } while (i < packetLength);

        //trailing slots count
        offset += samplesPerBit * 3;

        //silence count
        offset += silenceLength * samplesPerBit;

        return offset;
    }

    public short[] buildSyncWave(int waveType, int sampleRate) {
        int samplesPerBit = getSamplesPerBit(waveType, sampleRate);

        if (samplesPerBit == -1) return null;

        // Sized exactly: 64 preamble slots plus 6, made of a 2-slot separator, one bit and a
        // 3-slot end mark.
        int offset = baseSamples * samplesPerBit + samplesPerBit * 6;
        short[] pcmData = new short[offset];
        offset = 0;
        offset = writePreamble(pcmData, offset, samplesPerBit);
        offset = writeSeparator(pcmData, offset, samplesPerBit);

        offset = encodeBit(1, pcmData, offset, samplesPerBit);
        writeEnd(pcmData, offset, samplesPerBit);
        return pcmData;
    }


    /**
     * HIGH then LOW halves. encodeBit picks this or writeZeroBit from the previous level, so the
     * name gives the shape, not the encoded bit.
     */
    public final int writeOneBit(short modData[], int offset, int samplesPerBit) {

        for (int i = 0; i < samplesPerBit; i++) {

            if (i < samplesPerBit / 2) modData[offset + i] = HIGH;
            else modData[offset + i] = LOW;
        }

        return offset + samplesPerBit;
    }

    public final int writeHigh(short modData[], int offset, int samplesPerBit) {
        for (int i = 0; i < samplesPerBit; i++) modData[offset + i] = HIGH;

        return offset + samplesPerBit;
    }

    public final int writeLow(short modData[], int offset, int samplesPerBit) {
        for (int i = 0; i < samplesPerBit; i++) modData[offset + i] = LOW;
        return offset + samplesPerBit;
    }

    public final int writeZeroBit(short modData[], int offset, int samplesPerBit) {

        for (int i = 0; i < samplesPerBit; i++) {
            if (i < samplesPerBit / 2) {
                modData[offset + i] = LOW;
            } else {
                modData[offset + i] = HIGH;
            }
        }
        return offset + samplesPerBit;
    }

    public final int writePreamble(short pcmData[], int offset, int samplesPerBit) {

        // At offset 0 encodeBit has no previous sample and writes LOW then HIGH; each later zero
        // bit follows a HIGH sample, so every preamble slot is LOW then HIGH.
        for (int i = 0; i < baseSamples; i++) offset = encodeBit(0, pcmData, offset, samplesPerBit);

        return offset;
    }

    public final int writeTrailer(short pcmData[], int offset, int samplesPerBit) {

        for (int i = 0; i < silenceLength * 7 / 10; i++) offset = encodeBit(0, pcmData, offset, samplesPerBit);

        for (int i = 0; i < silenceLength * 3 / 10; i++) offset = writeSilence(pcmData, offset, samplesPerBit);

        return offset;
    }

    /**
     * Needs offset greater than 0. The separator is one flat slot opposite the previous level,
     * with no mid-bit flip, which data bits never produce, followed by a zero bit.
     */
    public final int writeSeparator(short pcmData[], int offset, int samplesPerBit) {

        if (pcmData[offset - 1] == HIGH) offset = writeLow(pcmData, offset, samplesPerBit);
        else offset = writeHigh(pcmData, offset, samplesPerBit);

        offset = encodeBit(0, pcmData, offset, samplesPerBit);
        return offset;
    }

    /**
     * Three flat slots of alternating level, starting opposite the last sample; like the
     * separator, they have no mid-bit flips.
     */
    public final int writeEnd(short pcmData[], int offset, int samplesPerBit) {
        if (pcmData[offset - 1] == HIGH) {
            offset = writeLow(pcmData, offset, samplesPerBit);
            offset = writeHigh(pcmData, offset, samplesPerBit);
            offset = writeLow(pcmData, offset, samplesPerBit);
        } else {
            offset = writeHigh(pcmData, offset, samplesPerBit);
            offset = writeLow(pcmData, offset, samplesPerBit);
            offset = writeHigh(pcmData, offset, samplesPerBit);
        }
        return offset;
    }

    public final int writeSilence(short pcmData[], int offset, int samplesPerBit) {
        for (int i = 0; i < samplesPerBit; i++) {
            if (i < samplesPerBit / 2) {
                pcmData[offset + i] = 0;
            } else {
                pcmData[offset + i] = 0;
            }
        }
        return offset + samplesPerBit;
    }

    /**
     * Least significant bit first. The arithmetic shift copies the sign bit in, but only the
     * original 8 bits are read over the eight passes.
     */
    public final int encodeByte(byte rawByte, short pcmData[], int offset, int samplesPerBit) {
        byte tmp = rawByte;
        for (int i = 0; i < 8; ) {
            if ((tmp & 0X01) == 0X01) {
                offset = encodeBit(1, pcmData, offset, samplesPerBit);
            } else {
                offset = encodeBit(0, pcmData, offset, samplesPerBit);
            }
            tmp = (byte) (tmp >> 1);//右移一位
            i++;
        }
        return offset;
    }

    public final int encodeBit(int bit, short pcmData[], int offset, int samplesPerBit) {
        if (offset == 0) return writeZeroBit(pcmData, offset, samplesPerBit);

        if (bit == 0) {//粘连前一个
            if (pcmData[offset - 1] == HIGH) {
                return writeZeroBit(pcmData, offset, samplesPerBit);
            } else {
                return writeOneBit(pcmData, offset, samplesPerBit);
            }
        } else {
            if (pcmData[offset - 1] == HIGH) return writeOneBit(pcmData, offset, samplesPerBit);
            else return writeZeroBit(pcmData, offset, samplesPerBit);
        }
    }

    /**
     * waveType 3 uses 6 samples per bit at any rate. waveType 0 keeps 1837.5 bits per second
     * (44100/24) at 44100, 22050 and 11025 Hz. Any other pair gives -1.
     */
    public final int getSamplesPerBit(int waveType, int sampleRate) {
        if (waveType == 3) {
            return 6;
        } else if (waveType == 0) {
            if (sampleRate == 44100) {
                return 24;
            } else if (sampleRate == 22050) {
                return 12;
            } else if (sampleRate == 11025) {
                return 6;
            }
        }

        return -1;
    }

}
