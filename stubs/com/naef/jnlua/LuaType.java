/* Stand-in for the Corona engine's Lua API (JNLua): the Lua value types, in Lua's own order. */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
