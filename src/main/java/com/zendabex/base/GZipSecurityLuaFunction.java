package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * The inverse of gzipDecrypt: gzip, Base64, AES, then Base64 again.
 */
public class GZipSecurityLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "gzipSecurity";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String content = luaState.checkString(1);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes());
            gzip.close();

            String zipped = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            byte[] encrypt = AESSecurityLuaFunction.aes(Cipher.ENCRYPT_MODE, zipped.getBytes("UTF-8"));

            luaState.pushString(Base64.encodeToString(encrypt, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
