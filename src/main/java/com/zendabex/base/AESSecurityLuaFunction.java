/*
 * Lua function aesSecurity plus the AES helper that the decrypt and gzip functions reuse. aes runs
 * AES in CBC mode with PKCS5 padding, using one key and one IV that never change, so equal input
 * always gives equal output; mode picks encryption or decryption. invoke encrypts argument 1's
 * UTF-8 bytes and returns them as Base64.
 */
package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a string with the key and IV of GZipDecryptLuaFunction and returns it in Base64.
 */
public class AESSecurityLuaFunction implements NamedJavaFunction {

    static byte[] aes(int mode, byte[] data) throws Exception {
        // A new Cipher on each call keeps calls from different threads apart.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's byte length picks the AES variant, and the IV must be 16 bytes, the AES block
        // size.
        SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        IvParameterSpec parameterSpec = new IvParameterSpec("YOUR_AES_IV_16BY".getBytes());
        cipher.init(mode, secretKeySpec, parameterSpec);
        return cipher.doFinal(data);
    }

    @Override
    public String getName() {
        return "aesSecurity";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String s = luaState.checkString(1);
            byte[] encrypt = aes(Cipher.ENCRYPT_MODE, s.getBytes("UTF-8"));
            // DEFAULT wraps the Base64 into lines ending in a newline, which aesDecrypt's decoding
            // accepts.
            luaState.pushString(Base64.encodeToString(encrypt, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
