/*
 * Lua function getNetworkType that returns the current connection kind as a string, read from
 * ConnectivityManager's active network on every call.
 */
package com.pribelix.mobile.jwwsy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetNetworkTypeFunction implements NamedJavaFunction {
    /**
     * 当前联网方式：none 未联网，wifi 或 mobile
     */
    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) CoronaEnvironment.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi is told apart; any other connected type, Ethernet included, is reported as
        // mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "mobile";
    }

    @Override
    public String getName() {
        return "getNetworkType";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushString(getNetworkType());
        // One value, the string, is returned to Lua.
        return 1;
    }
}
