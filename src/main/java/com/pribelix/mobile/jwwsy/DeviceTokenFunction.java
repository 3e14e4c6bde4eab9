/*
 * Lua function "getDeviceToken" returns the push registration id as one string.
 */
package com.pribelix.mobile.jwwsy;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class DeviceTokenFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getDeviceToken";
    }

    @Override
    public int invoke(LuaState luaState) {
        String deviceToken = null;
        try {
            // Any exception from the push SDK is printed and treated like a missing id.
            deviceToken = JPushInterface.getRegistrationID(CoronaEnvironment.getCoronaActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id becomes "", so Lua always receives a string and never nil.
        if (deviceToken == null) {
            deviceToken = "";
        }
        Log.i("TAG", "deviceToken:" + deviceToken);
        luaState.pushString(deviceToken);
        return 1;
    }
}
