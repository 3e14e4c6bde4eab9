/*
 * Returns to Lua a table with two integers from manifest meta-data: retailId from retail_id and
 * dqRetailId from dq_retail_id. It registers under the same Lua name, getRetailId, as
 * SdkIdLuaFunction.
 */
package com.zendabex.base;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class DqSdkIdLuaFunction implements NamedJavaFunction {


    @Override
    public String getName() {
        return "getRetailId";
    }

    @Override
    public int invoke(LuaState luaState) {
        int retailId = 0;
        int dqRetailId = 0;
        Activity activity = CoronaEnvironment.getCoronaActivity();

        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Missing keys read as 0, and if the lookup throws both values stay 0, so the table is
            // always built.
            retailId = applicationInfo.metaData.getInt("retail_id");
            dqRetailId = applicationInfo.metaData.getInt("dq_retail_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Creates the table with no array slots and two hash slots. getTop gives its absolute
        // index, so setField still targets it after each push. Each setField pops the pushed
        // value, leaving only the table to return.
        luaState.newTable(0, 2);
        int table = luaState.getTop();
        luaState.pushInteger(retailId);
        luaState.setField(table, "retailId");
        luaState.pushInteger(dqRetailId);
        luaState.setField(table, "dqRetailId");

        return 1;
    }
}
