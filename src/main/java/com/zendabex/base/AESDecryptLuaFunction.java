/*
 * Lua function aesDecrypt: decodes argument 1 from Base64, decrypts it with
 * AESSecurityLuaFunction.aes and returns the UTF-8 text. Any failure, such as bad Base64, wrong
 * padding or a non-string argument, returns nil instead.
 */
package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import javax.crypto.Cipher;

/**
 * Decrypts the Base64 text that aesSecurity makes.
 */
public class AESDecryptLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "aesDecrypt";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String s = luaState.checkString(1);
            // Base64.DEFAULT decoding accepts the line breaks that aesSecurity's DEFAULT encoding
            // puts in.
            byte[] decrypt = AESSecurityLuaFunction.aes(Cipher.DECRYPT_MODE, Base64.decode(s, Base64.DEFAULT));
            luaState.pushString(new String(decrypt, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            luaState.pushNil();
        }
        return 1;
    }
}
