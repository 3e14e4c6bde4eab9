/* Stand-in for the Corona engine: a runtime owning one Lua state. */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.Map;
import java.util.WeakHashMap;

public class CoronaRuntime {
    private static final Map<LuaState, CoronaRuntime> RUNTIMES = new WeakHashMap<>();

    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
        RUNTIMES.put(luaState, this);
    }

    static CoronaRuntime owning(LuaState luaState) {
        return RUNTIMES.get(luaState);
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
