package com.tornevo.cytevia.passenger;

/**
 * The build's constants, as the Android build would generate them.
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "4.0.4";
  public static final String BUILD_TYPE = "release";
}
