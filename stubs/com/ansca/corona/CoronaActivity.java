/*
 * Stand-in for the Corona engine: the activity that hosts the runtime. Once created it loads the
 * runtime, tells the listeners and runs main.lua from the app's assets, as Corona does.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.Consumer;

public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;

    private void tell(Consumer<CoronaRuntimeListener> event) {
        for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.listeners)) {
            event.accept(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.coronaActivity = this;
        runtime = new CoronaRuntime(new LuaState());
        // The engine starts once the activity is up, after the subclass's onCreate.
        new Handler(Looper.getMainLooper()).post(() -> {
            tell(listener -> listener.onLoaded(runtime));
            runMainLua();
            tell(listener -> listener.onStarted(runtime));
        });
    }

    private void runMainLua() {
        InputStream in;
        try {
            in = getAssets().open("main.lua");
        } catch (IOException noMainLua) {
            return;
        }
        LuaState L = runtime.getLuaState();
        L.load(in, "main.lua");
        L.call(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tell(listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tell(listener -> listener.onResumed(runtime));
    }

    @Override
    protected void onDestroy() {
        tell(listener -> listener.onExiting(runtime));
        super.onDestroy();
    }
}
