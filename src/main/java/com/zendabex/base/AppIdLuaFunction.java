/*
 * Exposes a Lua function, getAppId, that returns the integer app_id from the application's
 * manifest meta-data.
 */
package com.zendabex.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class AppIdLuaFunction implements NamedJavaFunction {


    @Override
    public String getName() {
        return "getAppId";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Stays 0 when the lookup throws, and Bundle.getInt also returns 0 for an absent key, so
        // Lua always gets one integer.
        int appId = 0;
        Activity activity = CoronaEnvironment.getCoronaActivity();

        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            appId = applicationInfo.metaData.getInt("app_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        luaState.pushInteger(appId);

        // One value, the integer just pushed, is returned to Lua.
        return 1;
    }
}
