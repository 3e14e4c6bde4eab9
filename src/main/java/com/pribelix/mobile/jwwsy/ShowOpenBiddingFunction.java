package com.pribelix.mobile.jwwsy;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "showOpenBidding". It shows the open bidding page and reports the user's choice to
 * a Lua listener as {isAccept}.
 */
public class ShowOpenBiddingFunction implements NamedJavaFunction {

    /**
     * Written on the UI thread by agree or refuse, then read by the task on the Corona runtime
     * thread.
     */
    boolean isAccept = false;
    private int versionFlag = 0;

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     *
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "showOpenBidding";
    }

    @Override
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     *
     * @param luaState Reference to the Lua state.
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    public int invoke(LuaState luaState) {

        // Arguments are the policy URL and the listener. The listener must be on top of the stack,
        // as the last argument, for ref below.
        final String policyUrl = luaState.checkString(1);

        // Check if the 2nd argument is a function.
        luaState.checkType(2, LuaType.FUNCTION);

        // Store the value on top of the stack to the registry and fetch its process-global ID number.
        // This will be used later on by a task to invoke the listener.
        final int myFuncRef = luaState.ref(LuaState.REGISTRYINDEX);


        // Create an instance of a custom class to dispatch a task.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(luaState);

        // Get the global single instance of the Corona activity and run the process on the Activity's UI thread.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(() -> {

            // A task instance which is executed on the Corona runtime thread.
            final CoronaRuntimeTask coronaTask = runtime -> {
                try {
                    // Fetch the Lua state from the runtime.
                    LuaState L = runtime.getLuaState();

                    // Fetch the "myFunction" Lua listener.
                    L.rawGet(LuaState.REGISTRYINDEX, myFuncRef);

                    // Create an event table to pass to "myFunction".
                    L.newTable(0, 1);

                    // Give the table an "isAccept" field.
                    int eventTableIndex = L.getTop();

                    L.pushBoolean(isAccept);
                    L.setField(eventTableIndex, "isAccept");

                    // Call the Lua listener.
                    L.call(1, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            };

            AgreementSdk.getInstance()
                    .showOpenBidding(CoronaEnvironment.getCoronaActivity(), new IPrivacyListener() {
                        @Override
                        public void refuse() {
                            isAccept = false;
                            // Every agree or refuse sends the same task again, so the listener
                            // runs once for each choice the SDK reports.
                            dispatcher.send(coronaTask);
                        }

                        @Override
                        public void agree() {
                            isAccept = true;
                            dispatcher.send(coronaTask);
                        }

                        @Override
                        public void showUserAgreement() {

                        }

                        @Override
                        public void showPrivacyPolicy() {
                            // Opening the policy does not notify Lua; only agree and refuse do.
                            AgreementSdk.getInstance().showPrivacyPolicy(CoronaEnvironment.getCoronaActivity(),policyUrl);
                        }
                    });
        });

        // Returning zero indicates that we're returning 0 values back to Lua.
        return 0;
    }
}
