package com.dalsatro.paybahn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalsatro.paybahn.csmart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "csmart";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.6.3";
    public static final String RETAILER_NAME = "EXAMPLE RETAILER";
    public static final String API_URL = "https://api.example";
    public static final String API_USER = "<API_USER>";
    public static final String API_PASSWORD = "<API_PASSWORD>";
}
