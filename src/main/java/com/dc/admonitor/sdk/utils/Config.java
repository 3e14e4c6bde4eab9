package com.dc.admonitor.sdk.utils;

public class Config {
    /**
     * The SDK replaces it with the app's version name.
     */
    public static String version = "1.0.0";

    /**
     * Used when no ad monitor URL is set (Longe9ADMonitorSDK.setADUrl).
     */
    public static final String BASE_URL = "https://admonitor.invalid/";
}
