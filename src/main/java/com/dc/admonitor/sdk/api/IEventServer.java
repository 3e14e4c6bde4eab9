package com.dc.admonitor.sdk.api;

/**
 * Posts one event; count is the run of the send loop that posts it.
 */
public interface IEventServer {
    void sendToServer(IEvent event, int count, Completion completion);

    void cancel();

    interface Completion {
        void complete(IEvent event, boolean success);
    }
}
