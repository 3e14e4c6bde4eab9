package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventSendingHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventSendingHolder implements IEventSendingHolder {

    /**
     * Holds the events whose request is in flight.
     */
    private List<IEvent> mRuningEvents = new ArrayList<>();

    @Override
    public List<IEvent> filter(List<IEvent> events) {
        for (IEvent running : mRuningEvents) {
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
        mRuningEvents.add(event);
    }

    @Override
    public void remove(IEvent event) {
        // Matches by object. The completion hands back the same object that was added.
        mRuningEvents.remove(event);
    }
}
