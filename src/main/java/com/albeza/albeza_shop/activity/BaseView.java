package com.albeza.albeza_shop.activity;

/**
 * What a presenter may ask of any screen: show and hide its progress dialog, and show a message.
 */
public interface BaseView {
    /**
     * A presenter pairs this with dismissBVProgressDialog when its request ends.
     */
    void showBVProgressDialog();

    void dismissBVProgressDialog();

    void showBVMsg(String msg);
}
