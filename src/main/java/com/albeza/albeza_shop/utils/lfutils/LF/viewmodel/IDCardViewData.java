package com.albeza.albeza_shop.utils.lfutils.LF.viewmodel;

/**
 * What one side of an ID card scan recognised (side 0 is the portrait side, 1 the emblem side).
 */
public class IDCardViewData {
    private final int side;
    private final String name;
    private final String number;
    private final String authority;
    private final String timelimit;

    /**
     * The values are stored as recognised without any check, so any of them may be null or empty.
     */
    public IDCardViewData(int side, String name, String number, String authority, String timelimit) {
        this.side = side;
        this.name = name;
        this.number = number;
        this.authority = authority;
        this.timelimit = timelimit;
    }
}
