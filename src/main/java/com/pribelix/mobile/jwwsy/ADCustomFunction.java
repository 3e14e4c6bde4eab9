/*
 * Exposes the ad monitor's custom-event call to Lua as "ADcustom". It takes three string arguments
 * (event id, event name and a JSON string) and forwards them on the UI thread.
 */
package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ADCustomFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "ADcustom";
    }

    @Override
    public int invoke(LuaState state) {
        // Each checkString raises a Lua error if its argument is missing or is not a string, so
        // the post happens only when all three are valid.
        final String eventId = state.checkString(1);
        final String eventName = state.checkString(2);
        final String jsonStr = state.checkString(3);

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Longe9ADMonitorSDK.getInstance().custom(eventId, eventName, jsonStr);
            }
        });
        // Zero return values; the event is sent after this returns.
        return 0;
    }
}
