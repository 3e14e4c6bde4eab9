package com.dc.admonitor.sdk.api;

/**
 * Saves events and drains the repository to the server.
 */
public interface IEventSender {
    void setRepository(IEventRepository repository);

    void setSendingHolder(IEventSendingHolder sendingHolder);

    void setServer(IEventServer server);

    void send(IEvent event);

    void setNetworkStatus(boolean connected);
}
