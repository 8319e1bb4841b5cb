package com.lansatia.android.currencycalculator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lansatia.android.currencycalculator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "currencycalculator";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "1.8.6";
  public static final boolean FEATURE_FLAG = false;
}
