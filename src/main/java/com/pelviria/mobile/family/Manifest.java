/*
 * Exposes one custom permission name string for push message delivery.
 */
package com.pelviria.mobile.family;

public final class Manifest {
  
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.pelviria.mobile.family.permission.JPUSH_MESSAGE";
  }
}
