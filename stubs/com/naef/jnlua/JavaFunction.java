/* Stand-in for the Corona engine's Lua API (JNLua): a Java function that Lua can call. */
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Called with the Lua arguments at stack indexes 1..n; returns how many values on the top of
     * the stack are handed back to Lua.
     */
    int invoke(LuaState luaState);
}
