/*
 * Holds one event's fields in memory; extra carries the caller's JSON text. The id stays 0 until
 * EventRepository sets it to the database row id. That id is the key used to delete the stored row
 * and to match in-flight events.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;

public class DcEvent implements IEvent {
    private int id;
    private String eventId;
    private String eventName;
    private String extra;
    private String timeStamp;

    public DcEvent(String eventId, String eventName, String jsonStr, String timeStamp) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.extra = jsonStr;
        this.timeStamp = timeStamp;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "id:" + id + ", eventId:" + eventId + ", eventName:" +
                eventName + ", extra:" + extra + ", timeStamp:" + timeStamp;
    }
}
