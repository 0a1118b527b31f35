/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosDeviceInfo): what
 * the reader reports about itself.
 */
package com.landicorp.mpos.commonClass;

public class MPosDeviceInfo {
    public String clientSN;
    public String deviceSN;
    public String productModel;
    public String userSoftVer;
}
