package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import javax.crypto.Cipher;

/**
 * The inverse of gzipDecrypt: the Base64 text that gzipCompress makes, encrypted, then Base64
 * again.
 */
public class GZipSecurityLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "gzipSecurity";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            // Pushes the gzip of argument 1 in Base64.
            new GZipCompressLuaFunction().invoke(luaState);
            byte[] encrypt = AESSecurityLuaFunction.aes(Cipher.ENCRYPT_MODE, luaState.toString(-1).getBytes("UTF-8"));
            luaState.pop(1);
            luaState.pushString(Base64.encodeToString(encrypt, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
