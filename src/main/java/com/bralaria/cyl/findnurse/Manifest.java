/*
 * Holds two custom permission name strings, both scoped to the app package, as compile-time
 * constants.
 */
package com.bralaria.cyl.findnurse;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.bralaria.cyl.findnurse.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.bralaria.cyl.findnurse.permission.MIPUSH_RECEIVE";
  }
}
