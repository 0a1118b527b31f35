/*
 * Clears the device screen, or shows several lines at once.
 */
package com.dorvovan.oaf.api.display;

/**
 * The device screen.
 */
public interface Display {
    void clearSceen();

    void displayOnMultiLine(DisPlayContentList content);
}
