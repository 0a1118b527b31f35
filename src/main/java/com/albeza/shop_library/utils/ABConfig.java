package com.albeza.shop_library.utils;

/**
 * Values shared by every screen. screenHeight/screenWidth hold the position of the floating
 * customer-service view; -1 means it has not been placed yet.
 */
public class ABConfig {

    /**
     * Check for -1 before using either value as a coordinate.
     */
    public static float screenHeight = -1;

    public static float screenWidth = -1;
}
