/*
 * Restarts the app from Lua: on the UI thread it starts the package's launch activity and then
 * kills the current process. No values are returned to Lua.
 */
package com.zendabex.base;

import android.app.Activity;
import android.content.Intent;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class RestartLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "restart";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("app restart RestartLuaFunction =============");
                Activity activity = CoronaEnvironment.getCoronaActivity();
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // CLEAR_TOP removes any activities above the launch activity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // The kill comes after startActivity, so the launch request has already been
                // handed to the system; nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        return 0;
    }
}
