/*
 * Provides one process-wide Otto event bus, created lazily and thread-safely by the holder-class
 * idiom on the first getInstance call.
 */
package com.albeza.albeza_shop._tab.listener;

import com.squareup.otto.Bus;

/**
 * 全局共享的Bus单例
 */
public class AppBus extends Bus {
    private AppBus() {
    }

    private static class SingletonHolder {
        private static final AppBus INSTANCE = new AppBus();
    }

    public static AppBus getInstance() {
        return AppBus.SingletonHolder.INSTANCE;
    }
}
