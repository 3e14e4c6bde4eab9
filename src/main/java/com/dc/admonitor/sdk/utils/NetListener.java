package com.dc.admonitor.sdk.utils;

public interface NetListener {
    /**
     * code 1: the server answered HTTP 200 and msg is the reply body; code 0: msg says what failed.
     */
    void callback(int code, String msg);
}
