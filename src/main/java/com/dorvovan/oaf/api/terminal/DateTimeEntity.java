/*
 * Holds a date and a time as two strings set once. The formats are not checked, so callers must
 * follow them.
 */
package com.dorvovan.oaf.api.terminal;

/**
 * A terminal date (yyyyMMdd) and time (HHmmss).
 */
public class DateTimeEntity {
    private String date;
    private String time;

    public DateTimeEntity(String date, String time) {
        this.date = date;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
