/*
 * Passes the Lua string argument to OpenSSL.getSharedKey and returns the resulting key string. It
 * returns nil if anything in the block throws.
 */
package com.zendabex.base;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShareKeyLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "shareKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String publicKey = luaState.checkString(1);

            String key = OpenSSL.getSharedKey(publicKey);

            luaState.pushString(key);

        } catch (Exception e) {
            e.printStackTrace();
            luaState.pushNil();
        }
        return 1;
    }
}
