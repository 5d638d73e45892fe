/*
 * Holds two permission name strings as compile-time constants inside a nested permission class.
 */
package com.vallator.suponline.HandheldVallator;

public final class Manifest {
  public static final class permission {
    public static final String HandheldVallator = "getui.permission.GetuiService.com.vallator.suponline.HandheldVallator";

    public static final String MIPUSH_RECEIVE = "com.vallator.suponline.HandheldVallator.permission.MIPUSH_RECEIVE";
  }
}
