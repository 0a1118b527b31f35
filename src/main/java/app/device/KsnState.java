/*
 * Receives format bytes 5 to 12, one per static setter, from
 * DefaultCommandTable.applyCommandFormat, which calls the setters in order from first to eighth
 * after the command rewrites succeed.
 */
package app.device;

// Accepts the format bytes without storing them
public class KsnState {
    public KsnState() {
    }

    public static void setKsnByte1(byte ksnByte1) {
    }

    public static void setKsnByte2(byte ksnByte2) {
    }

    public static void setKsnByte3(byte ksnByte3) {
    }

    public static void setKsnByte4(byte ksnByte4) {
    }

    public static void setKsnByte5(byte ksnByte5) {
    }

    public static void setKsnByte6(byte ksnByte6) {
    }

    public static void setKsnByte7(byte ksnByte7) {
    }

    public static void setKsnByte8(byte ksnByte8) {
    }
}
