package com.dc.plugin_protocol.action;

/**
 * A callback that receives one value.
 */
public interface Action1<T> {

    void call(T t);
}
