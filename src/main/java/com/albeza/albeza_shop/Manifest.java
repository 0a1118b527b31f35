/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.albeza.albeza_shop;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.albeza.albeza_kq_asb.permission.JPUSH_MESSAGE";
  }
}
