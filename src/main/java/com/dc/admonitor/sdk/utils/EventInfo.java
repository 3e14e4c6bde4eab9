package com.dc.admonitor.sdk.utils;

/**
 * One stored row of the events table.
 */
public class EventInfo {
    public int id;
    public String eventId;
    public String eventName;
    public String jsonStr;
    public String timeStamp;
}
