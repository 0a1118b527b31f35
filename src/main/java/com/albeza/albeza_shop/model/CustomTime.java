/*
 * Keeps a date and time as five plain ints, set one by one through setters, and formats them as
 * text.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.Locale;

public class CustomTime implements Serializable {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Uses Locale.US so digits stay ASCII on any device locale, and zero-pads each part: a month
     * of 3 prints as 03 and a year of 12 as 0012.
     */
    public String date2String() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * Appends a space and hour:minute to the date, so hour 9 and minute 5 add " 09:05"; no setter
     * checks ranges, so a minute of 75 prints as 75.
     */
    public String time2String() {
        return date2String() + String.format(Locale.US, " %02d:%02d", hour, minute);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
