package com.dorvovan.oaf.api.display;

import java.util.List;

/**
 * Lines shown together on the device screen, for timeOut seconds.
 */
public class DisPlayContentList {
    /**
     * The timeout in seconds. MultiLineTransBytes sends it as one byte.
     */
    private int timeOut;
    /**
     * Each entry becomes one line, and the line count is sent as one byte.
     */
    private List<DisplayContentEntity> contents;

    public DisPlayContentList(int timeOut, List<DisplayContentEntity> contents) {
        this.timeOut = timeOut;
        this.contents = contents;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public List<DisplayContentEntity> getContents() {
        return contents;
    }
}
