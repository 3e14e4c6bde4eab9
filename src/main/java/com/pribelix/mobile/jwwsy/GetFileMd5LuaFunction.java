/*
 * Lua function "getFileMd5" computes a file's MD5 hash. It reads the file path from argument 1,
 * streams the file through the digest, and hex-encodes the result. Two values go back to Lua, in
 * the usual result-or-error form: (hash, nil) on success and (nil, message) on failure.
 */
package com.pribelix.mobile.jwwsy;

import android.text.TextUtils;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class GetFileMd5LuaFunction implements NamedJavaFunction {

    /**
     * Each byte is masked with 0xFF to drop sign extension and zero-padded to two digits. For
     * example, byte -1 becomes 255 and then "ff", and 0x0A becomes "a" and then "0a". Returns null
     * for a null or empty array.
     */
    private static String  bytesToHexString(byte[] byteArray) {
        if (byteArray != null && byteArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteArray.length; i++) {
                String strHex = Integer.toHexString(byteArray[i] & 0xFF);
                if (strHex.length() < 2) {
                    sb.append(0);
                }
                sb.append(strHex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    private static String getFileMD5(File file) throws Throwable {
        // The stream is opened outside the try, so a missing or unreadable file throws before
        // there is anything to close.
        FileInputStream in = new FileInputStream(file);
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[4096];
            while (true) {
                // read may return fewer than 4096 bytes, so only byteCount bytes are fed to the
                // digest; -1 marks end of file.
                int byteCount = in.read(bytes, 0, 4096);
                if (byteCount == -1) {
                    break;
                }
                digester.update(bytes, 0, byteCount);
            }
        } catch (Throwable th) {
            try {
                in.close();
            } catch (Throwable e) {
            }
            throw th;
        }
        in.close();
        return bytesToHexString(digester.digest());
    }

    @Override
    public String getName() {
        return "getFileMd5";
    }

    @Override
    public int invoke(LuaState luaState) {
        String path = luaState.checkString(1);

        String md5 = null;
        String msgError = null;
        try {
            File file = new File(path);
            md5 = getFileMD5(file);
        } catch (Throwable t) {
            t.printStackTrace();
            msgError = "Get file MD5 exception: " + t.getMessage();
        }

        // Success is judged by a non-empty hash string rather than by the absence of an exception.
        if (!TextUtils.isEmpty(md5)) {
            luaState.pushString(md5.toLowerCase());
            luaState.pushNil();
        } else {
            luaState.pushNil();
            // This fallback keeps the second return value a non-empty string whenever the hash is
            // nil.
            if (TextUtils.isEmpty(msgError)) {
                msgError = "Unknown error";
            }
            luaState.pushString(msgError);
        }

        return 2;
    }

}
