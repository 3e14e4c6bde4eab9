package com.dc.admonitor.sdk.api;

/**
 * An event that the SDK stores and posts. getId is the repository row id.
 */
public interface IEvent {
    int getId();
}
