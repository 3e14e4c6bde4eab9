/*
 * The application class loads multidex and starts the support-chat, push and agreement SDKs. It
 * also hooks the Corona runtime so that every time a Lua runtime loads, the app's Java functions
 * are registered into the Lua module "liblua". That registration is how the Lua side reaches the
 * classes in this package.
 */
package com.pribelix.mobile.jwwsy;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.dc.plugin_protocol.AgreementSdk;
import com.zendabex.base.BaseLuaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.sobot.chat.ZCSobotApi;
import com.fendatro.FendatroApplication;

public class CoronaApplication extends FendatroApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate or any
        // class from a secondary dex is used.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ZCSobotApi.initSobotSDK(this, Keys.SOBOT_APP_KEY, "");
        // The listener's onLoaded runs for each runtime that loads, so the functions are
        // registered again into every new Lua state.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime coronaRuntime) {
                NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                        new GetNetworkTypeFunction(),
                        new GetFreeStorageFunction(),
                        new LoginLuaFunction(),
                        new PayLuaFunction(),
                        new OnlineLuaFunction(),
                        new SubDataLuaFunction(),
                        new ExitLuaFunction(),
                        new DeviceTokenFunction(),
                        new ADCustomFunction(),
                        new ADActivateFunction(),
                        new ADExtensionFunction(),
                        new ShowHomePageFunction(),
                        new ShowUserAgreementFunction(),
                        new ShowPrivacyPolicyFunction(),
                        new ShowOpenBiddingFunction(),
                        new GetFileMd5LuaFunction()
                };
                LuaState L = coronaRuntime.getLuaState();
                // Both register calls target the same module name, so the shared base functions
                // are added to the same liblua table as the app's own.
                L.register("liblua", luaFunctions);
                L.register("liblua", BaseLuaFunction.luaFunctions);

                // Each register call leaves the module table on the Lua stack, so two are popped
                // to restore the stack height.
                L.pop(2);
            }

            @Override
            public void onStarted(CoronaRuntime coronaRuntime) {

            }

            @Override
            public void onSuspended(CoronaRuntime coronaRuntime) {

            }

            @Override
            public void onResumed(CoronaRuntime coronaRuntime) {

            }

            @Override
            public void onExiting(CoronaRuntime coronaRuntime) {

            }
        });
        // Push is initialised at startup so that DeviceTokenFunction can later ask for the
        // registration id.
        JPushInterface.init(this);
        JPushInterface.getRegistrationID(this);
        AgreementSdk.init(this, "zh-cn", R.drawable.protocol_logo);
    }
}
