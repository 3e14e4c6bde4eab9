package com.pribelix.mobile.jwwsy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.fendatro.PayParams;
import com.fendatro.sdk.API;

import org.json.JSONObject;

/**
 * Lua function "pay". It starts an API payment, then calls the Lua listener with {statusCode,
 * orderId}; statusCode is 0 for success and 1 otherwise.
 */
public class PayLuaFunction implements NamedJavaFunction {
    // Receives the pay result broadcast sent by LuaActivity and
    // dispatches the Lua callback task.
    public static class PayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of 1 means a broadcast without the extra counts as failure.
            if (intent.getAction().equals(Keys.TANWAN_PAY_ACTION)) {
                statusCode = intent.getIntExtra(Keys.TANWAN_STATUSCODE_EXTRA, 1);
                Log.d("TAG", "PayBroadcastReceiver " + statusCode);
                // Dispatches whichever task the latest pay call stored.
                dispatcher.send(coronaTask);
            }
        }
    }

    /**
     * statusCode, coronaTask and dispatcher are static and replaced by every call, so only one
     * payment at a time is reported. A second call before the result replaces the first call's
     * listener and order id.
     */
    private static int statusCode = 1;

    // A task instance which is executed on the Corona runtime thread.
    private static CoronaRuntimeTask coronaTask;

    // The dispatcher is the communication channel used to dispatch a task.
    private static CoronaRuntimeTaskDispatcher dispatcher;

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     *
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "pay";
    }

    public JSONObject cusinfoJson;

    private String payinfo;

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
        // The following retrieves the Lua function's parameters:
        // 7 strings followed by a Lua listener function.
        final String roleId = luaState.checkString(1);
        final String roleName = luaState.checkString(2);
        final String orderid = luaState.checkString(3);
        final String productname = luaState.checkString(4);
        final String rmb = luaState.checkString(5);
        final String serviceId = luaState.checkString(6);
        final String serviceName = luaState.checkString(7);

        // The listener must be argument 8. pushValue copies it to the top so that ref pops the
        // copy into the registry.
        luaState.checkType(8, LuaType.FUNCTION);
        luaState.pushValue(8);
        final int myFuncRef = luaState.ref(LuaState.REGISTRYINDEX);

        // Create an instance of a custom class to dispatch a task.
        dispatcher = new CoronaRuntimeTaskDispatcher(luaState);

        // Get the global single instance of the Corona activity and run the
        // process on the Activity's UI thread.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "pay start");

                final Activity act = CoronaEnvironment.getCoronaActivity();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Keys.TANWAN_PAY_ACTION);
                final PayBroadcastReceiver broadcastReceiver = new PayBroadcastReceiver();
                // RECEIVER_NOT_EXPORTED, together with setPackage on the sender, keeps the result
                // inside this app. A new receiver is registered on every call.
                ContextCompat.registerReceiver(act, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                int amountInt = 0;
                // A non-integer amount leaves the price at 0. "12" gives 12, but "12.50" or ""
                // gives 0.
                try {
                    amountInt = Integer.parseInt(rmb);
                } catch (Throwable t) {
                }
                PayParams payParams = new PayParams(); // 充值透传参数

                // These values are the same for every payment: quantity 1, 100 coins, product id
                // "1", role level 1 and "vip1".
                payParams.setBuyNum(1);    // 购买物品的数量
                payParams.setCoinNum(100);    // 多少元宝
                payParams.setExtension(orderid);  // 透传参数，会在充值结果回调时返回
                payParams.setPrice(amountInt); // 该次充值价格，以元为单位
                payParams.setProductId("1");   // 充值商品ID
                payParams.setProductName(productname); // 充值商品名称
                payParams.setProductDesc(productname); //充值商品描述
                payParams.setRoleId(roleId);   // 充值角色id
                payParams.setRoleLevel(1); // 充值角色等级
                payParams.setRoleName(roleName);  // 充值角色名
                payParams.setServerId(serviceId);   // 充值区服id
                payParams.setServerName(serviceName); // 充值区服名称
                payParams.setVip("vip1");     // vip等级

                API.getInstance().pay(act, payParams);



                // The task is assigned after pay() but within the same UI-thread run. Since the
                // receiver is called on the main thread, this call's onReceive cannot run before
                // the task is set.
                coronaTask = new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        try {
                            // Fetch the Lua state from the runtime.
                            LuaState L = runtime.getLuaState();

                            // Fetch the "onComplete" Lua listener.
                            L.rawGet(LuaState.REGISTRYINDEX, myFuncRef);

                            // Create an event table to pass to "onComplete".
                            L.newTable(0, 2);

                            // Give the table a "statusCode" field.
                            int eventTableIndex = L.getTop();

                            L.pushInteger(statusCode);
                            L.setField(eventTableIndex, "statusCode");

                            // Give the table an "orderId" field.
                            L.pushString(orderid);
                            L.setField(eventTableIndex, "orderId");

                            // Call the Lua listener.
                            L.call(1, 0);
                            Log.d("TAG", "PayLuaFunction executeUsing");

                            // The receiver is unregistered only after the listener has run, so
                            // each receiver handles one result.
                            act.unregisterReceiver(broadcastReceiver);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                Log.d("TAG", "pay param amountInt:" + amountInt);
                Log.d("TAG", "pay param serverId:" + serviceId);
                Log.d("TAG", "pay param orderid:" + orderid);
                Log.d("TAG", "pay param productname:" + productname);
                Log.d("TAG", "pay param roleId:" + roleId);
            }
        });

        // Returning 0 indicates that we're returning no values back to Lua.
        return 0;
    }
}
