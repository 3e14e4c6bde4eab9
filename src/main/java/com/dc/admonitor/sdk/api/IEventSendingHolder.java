package com.dc.admonitor.sdk.api;

import java.util.List;

/**
 * Keeps the events whose post is in flight.
 */
public interface IEventSendingHolder {
    /**
     * Returns the given events less those in flight.
     */
    List<IEvent> filter(List<IEvent> events);

    void add(IEvent event);

    void remove(IEvent event);
}
