/* Stand-in for the Corona engine: hands tasks to the runtime that owns a Lua state. */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        runtime = CoronaRuntime.owning(luaState);
    }

    /** Posts the task to the main looper, where it runs with the runtime. */
    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
    }
}
