/*
 * Stand-in for the Landi M35 mPOS SDK jar
 * (com.landicorp.mpos.readerBase.basicCommand.MPosPrintTextLine): one line of receipt text.
 */
package com.landicorp.mpos.readerBase.basicCommand;

public class MPosPrintTextLine extends MPosPrintLine {
    private final AlignPosition position;
    private final Font font;
    private final byte size;
    private final String text;

    public MPosPrintTextLine(AlignPosition position, Font font, byte size, String text) {
        this.position = position;
        this.font = font;
        this.size = size;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
