package com.dc.admonitor.sdk.utils;

import android.text.TextUtils;

public class UrlTools {
    /**
     * baseUrl (or Config.BASE_URL when empty) + path, with cp_app_id and count as the query.
     * For example ("http://h/", 1010, 2, "custom_event") gives
     * "http://h/custom_event?cp_app_id=1010&count=2".
     */
    public static String getUrl(int cpAppId, int count, String path, String baseUrl) {
        String base = TextUtils.isEmpty(baseUrl) ? Config.BASE_URL : baseUrl;
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + path + "?cp_app_id=" + cpAppId + "&count=" + count;
    }
}
