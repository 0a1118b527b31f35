/*
 * One screen line, with its values set once by the constructor and read by MultiLineTransBytes
 * when it builds the display request.
 */
package com.dorvovan.oaf.api.display;

/**
 * One line of text for the device screen.
 */
public class DisplayContentEntity {
    /**
     * Sent as a single byte, so only the low eight bits count.
     */
    private int line;
    private DisplayModeEnum displayMode;
    private DisplayDirectEnum displayDirect;
    /**
     * Encoded as GBK when sent; its byte length, not its character count, goes into the length
     * field.
     */
    private String content;

    public DisplayContentEntity(int line, DisplayModeEnum displayMode, DisplayDirectEnum displayDirect, String content) {
        this.line = line;
        this.displayMode = displayMode;
        this.displayDirect = displayDirect;
        this.content = content;
    }

    public int getLine() {
        return line;
    }

    public DisplayModeEnum getDisplayMode() {
        return displayMode;
    }

    public DisplayDirectEnum getDisplayDirect() {
        return displayDirect;
    }

    public String getContent() {
        return content;
    }
}
