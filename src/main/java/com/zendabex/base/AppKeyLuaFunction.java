/*
 * Returns to Lua an application key. It looks first in manifest meta-data under cp_app_key and
 * then in a string resource of the same name. For one specific package name it appends an
 * underscore and the CHANNEL meta-data value. Lookup failures go to the error listener held by
 * BaseLuaFunction when one is set, and the pushed value is never null.
 */
package com.zendabex.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class AppKeyLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getAppKey";
    }

    @Override
    public int invoke(LuaState luaState) {

        String appKey = "";

        Activity activity = CoronaEnvironment.getCoronaActivity();

        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString yields null when the key is missing, which sends control to the
            // resource fallback below.
            appKey = applicationInfo.metaData.getString("cp_app_key");
        } catch (Exception e) {
            if (BaseLuaFunction.getErrorListener() != null){
                BaseLuaFunction.getErrorListener().onError(e.toString());
            }
            e.printStackTrace();
        }

        // Either a null or an empty meta-data value triggers the resource lookup.
        if (appKey == null || appKey.equals("")){
            try {
                // getIdentifier returns 0 for an unknown name, getString then throws, the
                // exception goes to the listener, and appKey keeps its earlier value.
                int resId = activity.getResources().getIdentifier("cp_app_key", "string",activity.getPackageName() );
                appKey = activity.getString(resId);
            }catch (Exception e){
                if (BaseLuaFunction.getErrorListener() != null){
                    BaseLuaFunction.getErrorListener().onError(e.toString());
                }
            }
        }

        // Example: a key abc with CHANNEL x becomes abc_x. Without a CHANNEL value the key is left
        // unchanged.
        if (activity.getPackageName().equals("com.dc.hwsj.flexion")){
            String channel = null;
            try{
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("CHANNEL");
            }catch (Exception e){
                e.printStackTrace();
            }

            if (channel != null){
                appKey = appKey + '_' + channel;
            }
        }

        // Ensures pushString receives a non-null value, so Lua gets an empty string rather than
        // nil.
        if(appKey == null) {
            appKey = "";
        }

        luaState.pushString(appKey);

        return 1;
    }
}
