/*
 * Turns system connectivity broadcasts into a connected or not callback for one listener. init
 * registers a receiver on the application context; on each CONNECTIVITY_ACTION broadcast the
 * receiver asks ConnectivityManager for the active network and passes the answer to the listener
 * set by setNetListener. The listener can be set before or after init. destroy unregisters the
 * receiver and clears both the listener and the singleton, so a later getInstance starts from
 * nothing.
 */
package com.dc.admonitor.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

/**
 * Reports every connectivity change to the listener.
 */
public class NetWorkMonitorManager {

    public interface NetworkListener {
        void onNetConnected(boolean connected);
    }

    private static NetWorkMonitorManager instance;

    private Context mContext;
    private BroadcastReceiver mReceiver;
    /**
     * Volatile so a listener set on another thread is seen by the receiver without taking the
     * lock.
     */
    private volatile NetworkListener mListener;

    public static synchronized NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    /**
     * Starts listening; a later call replaces the earlier registration.
     */
    public synchronized void init(Context context) {
        unregister();
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read once into a local, so a destroy that clears the field between the check and
                // the call cannot cause a null call.
                NetworkListener listener = mListener;
                if (listener != null) {
                    listener.onNetConnected(isConnected(context));
                }
            }
        };
        // Not exported: other apps cannot send to this receiver, while system broadcasts still
        // arrive.
        ContextCompat.registerReceiver(mContext, mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void setNetListener(NetworkListener listener) {
        mListener = listener;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void unregister() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // Already gone with the context it was registered on.
            }
            // Cleared even when unregistering threw, so a second unregister does nothing.
            mReceiver = null;
        }
    }

    /**
     * Stops listening and drops the instance.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.unregister();
            instance.mListener = null;
            instance = null;
        }
    }
}
