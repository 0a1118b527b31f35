/*
 * Stand-in for the native helper of the XGD (dorvovan) mPOS SDK (libmpos JNI). The K100 models'
 * native layer is not rebuilt; getInstance only hands out the one instance.
 */
package com.dorvovan.oaf.mpos.jni;

public class MPOSJni {

    private static final MPOSJni instance = new MPOSJni();

    public static MPOSJni getInstance() {
        return instance;
    }
}
