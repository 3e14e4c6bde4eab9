/*
 * Returns to Lua the integer retail_id from manifest meta-data, or 0 when it is missing or cannot
 * be read. It shares the name getRetailId with DqSdkIdLuaFunction, which returns a table instead.
 */
package com.zendabex.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class SdkIdLuaFunction implements NamedJavaFunction {


    @Override
    public String getName() {
        return "getRetailId";
    }

    @Override
    public int invoke(LuaState luaState) {
        int retailId = 0;
        Activity activity = CoronaEnvironment.getCoronaActivity();

        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            retailId = applicationInfo.metaData.getInt("retail_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One integer is always pushed, so Lua never receives nil from this function.
        luaState.pushInteger(retailId);

        return 1;
    }
}
