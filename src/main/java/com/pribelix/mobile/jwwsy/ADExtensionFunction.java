/*
 * Exposes the ad monitor's extension-event call to Lua as "ADExtension". It takes a single JSON
 * string and forwards it on the UI thread, with no result to Lua.
 */
package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ADExtensionFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "ADExtension";
    }

    @Override
    public int invoke(LuaState state) {
        // The JSON text is passed through as given; any parsing is left to the SDK.
        final String jsonStr = state.checkString(1);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Longe9ADMonitorSDK.getInstance().extensionEvent(jsonStr);
            }
        });
        return 0;
    }
}
