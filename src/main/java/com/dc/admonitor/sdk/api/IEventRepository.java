package com.dc.admonitor.sdk.api;

import java.util.List;

/**
 * Stores events until the server has accepted them.
 */
public interface IEventRepository {
    List<IEvent> getEvents();

    void save(IEvent event);

    void remove(IEvent event);
}
