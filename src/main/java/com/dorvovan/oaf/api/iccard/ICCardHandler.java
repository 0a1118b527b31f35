package com.dorvovan.oaf.api.iccard;

/**
 * The IC card module. Nothing in the program calls into it.
 */
public interface ICCardHandler {
}
