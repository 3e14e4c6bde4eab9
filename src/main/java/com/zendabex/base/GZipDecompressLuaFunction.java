/*
 * Reverses gzipCompress: it decodes Base64 text from Lua, inflates the gzip data and returns the
 * text. It returns nil when reading the gzip data raises an IOException.
 */
package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZipDecompressLuaFunction implements NamedJavaFunction {


    @Override
    public String getName() {
        return "gzipDecompress";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String s = luaState.checkString(1);

            byte[] data = Base64.decode(s, Base64.DEFAULT);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            ByteArrayInputStream in = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 only at end of stream, so the >= 0 test keeps looping through any
            // 0-byte reads.
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, matching
            // getBytes on the compressing side.
            luaState.pushString(out.toString());

        } catch (IOException e) {
            e.printStackTrace();
            luaState.pushNil();
        }
        return 1;
    }
}
