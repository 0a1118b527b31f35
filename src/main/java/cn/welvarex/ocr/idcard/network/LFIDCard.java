/*
 * Holds the recognized fields of one ID card as strings, each with a getter and setter, on top of
 * LFCard. It does no parsing or checking of its own. The birth date is kept as three separate
 * strings rather than one value, and which face was read is the int side.
 */
package cn.welvarex.ocr.idcard.network;

import cn.welvarex.ocr.LFCard;

/**
 * 身份证识别结果；side 0 为人像面（front），1 为国徽面（back）
 */
public class LFIDCard extends LFCard {
    private String name;
    private String sex;
    private String nation;
    /**
     * Kept as text exactly as set; no range or format is checked, so any date checks belong to the
     * caller.
     */
    private String year;
    private String month;
    private String day;
    private String address;
    private String number;
    private String authority;
    private String timelimit;
    /**
     * An int defaults to 0, so a card whose side was never set reads as the front.
     */
    private int side;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
