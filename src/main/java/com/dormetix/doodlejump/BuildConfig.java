package com.dormetix.doodlejump;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dormetix.doodlejumpeaster";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleHigh";
  public static final int VERSION_CODE = 1000009;
  public static final String VERSION_NAME = "1.0.7";
  // Fields from product flavor: google
  public static final String FLAVOR_platform = "google";
  // Fields from product flavor: high
  public static final String FLAVOR_assets = "high";
}
