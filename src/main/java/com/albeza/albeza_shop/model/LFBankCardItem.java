/*
 * Holds a digit string with a digit count and an int valid value; nothing ties digit_count to the
 * actual length of digit_content, and both ints read 0 when unset.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class LFBankCardItem implements Serializable {
    private String digit_content;
	private int valid;
	private int digit_count;

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getDigit_count() {
        return digit_count;
    }

    public void setDigit_count(int digit_count) {
        this.digit_count = digit_count;
    }

    public String getDigit_content() {
        return digit_content;
    }

    public void setDigit_content(String digit_content) {
        this.digit_content = digit_content;
    }
}
