/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.Module): a reader module
 */
package com.newland.mtype;

/** A module of the reader, got with Device.getStandardModule. */
public interface Module {
}
