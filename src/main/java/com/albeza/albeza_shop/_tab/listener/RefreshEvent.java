/*
 * Plain mutable event payload holding a message-type code and a count, both zero until their
 * setters are called.
 */
package com.albeza.albeza_shop._tab.listener;

public class RefreshEvent {

    private int messType;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMessType() {
        return messType;
    }

    public void setMessType(int messType) {
        this.messType = messType;
    }

}
