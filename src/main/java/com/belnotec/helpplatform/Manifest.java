/*
 * Holds the JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package com.belnotec.helpplatform;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belnotec.helpplatform.permission.JPUSH_MESSAGE";
  }
}
