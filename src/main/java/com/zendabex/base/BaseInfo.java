package com.zendabex.base;

/**
 * Values shared by the Lua functions for the life of the process.
 */
public class BaseInfo {
    /**
     * Filled by the first getDeviceId call, then reused.
     */
    public static String deviceId;
}
