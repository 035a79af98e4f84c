/*
 * Exposes the external-storage write permission name as a compile-time string constant.
 */
package com.dordevio.vrepic;

public final class Manifest {
  public static final class permission {
    public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
  }
}
