/*
 * Takes a Lua string, gzip-compresses its bytes in the platform default charset, and returns the
 * result as Base64 text.
 */
package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZipCompressLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "gzipCompress";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String content = luaState.checkString(1);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes());
            // Closing the gzip stream writes the remaining data and trailer; reading out before
            // this would give incomplete data.
            gzip.close();

            // Base64.DEFAULT breaks long output into lines, which Base64.decode in gzipDecompress
            // accepts.
            String str = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

            luaState.pushString(str);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
