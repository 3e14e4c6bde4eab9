package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.plugin_protocol.AgreementSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "showPrivacyPolicy". It opens the privacy policy at the URL given as argument 1.
 */
public class ShowPrivacyPolicyFunction implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "showPrivacyPolicy";
    }

    @Override
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param luaState Reference to the Lua state.
     *				   Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    public int invoke(LuaState luaState) {
        // checkString raises a Lua error when the argument is not a string or a number.
        final String url = luaState.checkString(1);

        // Run this code on the Activity's UI thread instead of the Corona runtime thread.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is fetched again on the UI thread. The page opens after invoke has
                // already returned, and nothing is reported to Lua.
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                AgreementSdk.getInstance().showPrivacyPolicy(activity,url);
            }
        });


        // Returning zero indicates that we're returning 0 values back to Lua.
        return 0;
    }
}
