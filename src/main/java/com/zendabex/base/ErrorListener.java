package com.zendabex.base;

/**
 * Told of errors that the Lua functions meet, such as a missing app key.
 */
public interface ErrorListener {
    void onError(String errorText);
}
