/*
 * Lets Lua ask which of a set of named processes currently hosts a running service. The single
 * argument is a JSON array of objects with processName and msgName. The function maps each process
 * name to its message name, scans up to 50 running services, and returns the message name for the
 * first service whose process is in the map. If none matches, it returns an empty string.
 */
package com.zendabex.base;

import android.app.ActivityManager;
import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckProcessLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "checkProcess";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            Context context = CoronaEnvironment.getCoronaActivity();

            //定义参数key-value
            Map<String, String> pnMap = new HashMap<String, String>();

            // JSON 数组参数：[{"processName": ..., "msgName": ...}]
            String array = luaState.checkString(1);
            JSONArray jsonArray = new JSONArray(array);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                //processName
                String processName = object.getString("processName");
                //msgName
                String msgName = object.getString("msgName");

                // Duplicate process names keep their first entry: for [{p,a},{p,b}] the map holds
                // p to a.
                if (!pnMap.containsKey(processName)) {
                    pnMap.put(processName, msgName);
                }
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 50 services reported are checked; any beyond that are never matched.
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(50);
            String msgName = "";
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                String process = runningServiceInfo.process;

                if (pnMap.containsKey(process)) {
                    msgName = pnMap.get(process);
                    // Stops at the first match in service-list order, not in the order of the JSON
                    // array.
                    break;

                }
            }

            luaState.pushString(msgName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
