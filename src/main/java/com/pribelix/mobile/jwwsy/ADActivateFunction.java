/*
 * Exposes the ad monitor's activate call to Lua as "ADactivate". It reads an app id and a retail
 * id and runs the call later on the UI thread.
 */
package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ADActivateFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "ADactivate";
    }

    @Override
    public int invoke(LuaState state) {
        // checkInteger raises a Lua error if either argument is missing or not an integer, so the
        // SDK is never called with bad input.
        final int appId = state.checkInteger(1);
        final int retailId = state.checkInteger(2);

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Longe9ADMonitorSDK.getInstance().activate(CoronaEnvironment.getCoronaActivity(), appId, retailId);
            }
        });
        // Nothing is pushed back to Lua, and the call returns before the posted activation has
        // run.
        return 0;
    }
}
