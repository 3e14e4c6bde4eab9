/*
 * Tracks events whose post is still outstanding.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventSendingHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventSendingHolder implements IEventSendingHolder {

    private List<IEvent> mRunningEvents = new ArrayList<>();

    @Override
    public List<IEvent> filter(List<IEvent> events) {
        for (IEvent running : mRunningEvents) {
            for (Iterator<IEvent> iterator = events.iterator(); iterator.hasNext();) {
                IEvent event = iterator.next();
                if (event.getId() == running.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
        return events;
    }

    @Override
    public void add(IEvent event) {
        mRunningEvents.add(event);
    }

    @Override
    public void remove(IEvent event) {
        // Removes by object equality, not by id, so it needs the same instance that was passed to
        // add.
        mRunningEvents.remove(event);
    }
}
