/*
 * Declares a one-method callback, taking no arguments and returning nothing, used to trigger a
 * reload.
 */
package com.albeza.albeza_shop.utils;

public interface DBaseLoadPresenter {
    public void reLoadWebViewData();
}
