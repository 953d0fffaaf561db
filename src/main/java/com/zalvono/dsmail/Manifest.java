/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the literals.
 */
package com.zalvono.dsmail;

public final class Manifest {
  public static final class permission {
    public static final String BROADCAST_BACKGROUND_SYNC = "com.zalvono.dsmail.permission.BROADCAST_BACKGROUND_SYNC";
    public static final String READ = "com.zalvono.dsmail.external.READ";
    public static final String WRITE = "com.zalvono.dsmail.external.WRITE";
  }
}
