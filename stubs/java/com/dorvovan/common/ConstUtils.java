/*
 * Stand-in for the constants of the XGD (dorvovan) mPOS SDK jar.
 */
package com.dorvovan.common;

public class ConstUtils {
    /** Where firmware zip packages are unpacked. */
    public static final String UNZIPPATH = System.getProperty("java.io.tmpdir") + "/oaf_unzip/";
}
