/*
 * Returns to Lua the public key string produced by OpenSSL.getPublicKey; on an exception only the
 * stack trace is printed.
 */
package com.zendabex.base;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CPubKeyLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "pubKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String key = OpenSSL.getPublicKey();
            luaState.pushString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
