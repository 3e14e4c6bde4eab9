/*
 * Lua function "exit" hands the current Corona activity to the SDK's exit call on the UI thread
 * and returns nothing to Lua.
 */
package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.fendatro.sdk.API;

public class ExitLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "exit";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The activity is looked up again inside the runnable, so the exit uses
                    // whichever activity is current when the UI thread runs it.
                    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                    API.getInstance().exit(activity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }
}
