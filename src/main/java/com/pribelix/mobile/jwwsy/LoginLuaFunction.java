/*
 * Lua function "login" takes a Lua callback and starts the SDK login. Results come back through a
 * broadcast, then a dispatcher task, and finally the callback. invoke keeps the callback in the
 * Lua registry, builds a dispatcher, and on the UI thread registers the broadcast receiver once
 * and calls the SDK. It then builds a task that calls the callback with a table {statusCode,
 * token, uid}. When the login broadcast arrives, the receiver copies its extras into the static
 * fields and sends that task. The static fields are shared state, written by invoke and the
 * receiver and read when the task runs.
 */
package com.pribelix.mobile.jwwsy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.fendatro.sdk.API;

public class LoginLuaFunction implements NamedJavaFunction {
    /**
     * Replaced on each invoke, so the receiver always sends through the latest dispatcher and
     * task.
     */
    private static CoronaRuntimeTaskDispatcher dispatcher;
    private static CoronaRuntimeTask coronaTask;
    /** The application that holds the one LoginBroadcastReceiver; it outlives every activity. */
    private static Context receiverContext;
    /**
     * Stays 1 until a broadcast arrives; uid and token start empty.
     */
    private static int statusCode = 1;
    private static String uid = "";
    private static String token = "";

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public int invoke(LuaState luaState) {
        // A non-function argument raises a Lua error. pushValue copies the callback, and ref pops
        // that copy into the registry, returning the integer key kept in co.
        luaState.checkType(1, LuaType.FUNCTION);
        luaState.pushValue(1);
        final int co = luaState.ref(LuaState.REGISTRYINDEX);

        // The dispatcher is tied to this Lua state, so the receiver, which runs outside the Lua
        // thread, can have the task run on the Corona runtime.
        dispatcher = new CoronaRuntimeTaskDispatcher(luaState);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "login start");
                Activity activity = CoronaEnvironment.getCoronaActivity();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Keys.TANWAN_LOGIN_ACTION);
                // One receiver, so that each login or logout calls the latest listener once.
                if (receiverContext != activity.getApplicationContext()) {
                    receiverContext = activity.getApplicationContext();
                    receiverContext.registerReceiver(new LoginBroadcastReceiver(), filter);
                }

                API.getInstance().login(activity);


                // The task is built after the login call, and it reads the static fields only when
                // it runs, so it reports whatever the latest broadcast stored.
                coronaTask = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime coronaRuntime) {
                        try {
                            LuaState L = coronaRuntime.getLuaState();
                            // This pushes the callback stored under key co back onto the stack,
                            // below the table that follows.
                            L.rawGet(LuaState.REGISTRYINDEX, co);
                            L.newTable(0, 3);
                            // top is the new table's index, so each setField stores the value just
                            // pushed into that table.
                            int top = L.getTop();
                            L.pushInteger(statusCode);
                            L.setField(top, "statusCode");
                            L.pushString(token);
                            L.setField(top, "token");
                            L.pushString(uid);
                            L.setField(top, "uid");

                            // Calls the callback with the table as its one argument and no
                            // results; Lua errors come back as exceptions and are only printed.
                            L.call(1, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
        return 0;
    }

    public static class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Keys.TANWAN_LOGIN_ACTION)) {
                // If the extra is missing, statusCode falls back to 1, while uid and token become
                // whatever getStringExtra returns.
                statusCode = intent.getIntExtra(Keys.TANWAN_STATUSCODE_EXTRA, 1);
                uid = intent.getStringExtra(Keys.TANWAN_UID_EXTRA);
                token = intent.getStringExtra(Keys.TANWAN_TOKEN_EXTRA);
                Log.d("TAG","login token:" + token);

                // The most recent task is sent, so the result reaches the callback from the latest
                // login call.
                dispatcher.send(coronaTask);
            }
        }
    }
}
