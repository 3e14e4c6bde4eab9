package com.dc.admonitor.sdk.utils;

/**
 * What the SDK knows about the app and device; EventServer puts it into every request.
 */
public class ADinfo {
    /**
     * Base address of the ad monitor server; empty means Config.BASE_URL.
     */
    public String ad_monitor_url = "";
    public String ad_app_key = "";
    public int cp_app_id;
    public int retail_id;
    public String cp_app_key = "";
    public String ad_uuid = "";
    public int channel_id;

    public String deviceId = "";
    public String deviceType = "";
    /**
     * md5 of the MAC address, empty when there is none.
     */
    public String mac = "";
    public String user_agent = "";
    public String ex_user_agent = "";

    public String missdata = "";
    /**
     * Messages are appended with "###" and cleared once sent.
     */
    public String error = "";
}
