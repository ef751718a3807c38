package com.teldatra.apps.krwiodawcy.v3;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.teldatra.apps.krwiodawcy.v3";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 35;
    public static final String VERSION_NAME = "3.0.3.d25";
    public static final String API_ENDPOINT = "http://www.app-host.example/api/v1";
    public static final String APP_ENDPOINT = "http://www.app-host.example";
}
