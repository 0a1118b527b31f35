package com.dorvovan.oaf.api.printer;

/**
 * The printer module. Nothing in the program calls into it.
 */
public interface Printer {
}
