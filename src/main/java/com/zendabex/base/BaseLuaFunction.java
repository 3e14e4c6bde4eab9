/*
 * Holds two ready-made arrays of NamedJavaFunction instances for registration with a Lua state. It
 * also holds a single static error listener, which other functions such as AppKeyLuaFunction read
 * to report failures.
 */
package com.zendabex.base;

import com.naef.jnlua.NamedJavaFunction;

/**
 * 添加SDK的通用API
 */
public class BaseLuaFunction {

    /**
     * Full set: it includes SdkIdLuaFunction for getRetailId, plus pubKey and shareKey.
     */
    public static NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
            new AESDecryptLuaFunction(),
            new AESSecurityLuaFunction(),
            new AppIdLuaFunction(),
            new CheckProcessLuaFunction(),
            new CPubKeyLuaFunction(),
            new DeviceIdLuaFunction(),
            new GZipCompressLuaFunction(),
            new GZipDecompressLuaFunction(),
            new GZipDecryptLuaFunction(),
            new GZipSecurityLuaFunction(),
            new HideBarLuaFunction(),
            new RestartLuaFunction(),
            new SdkIdLuaFunction(),
            new ShareKeyLuaFunction(),
            new AppKeyLuaFunction(),
    };

    /**
     * Alternate set: it uses DqSdkIdLuaFunction, whose getRetailId returns a table instead of an
     * integer, and leaves out pubKey and shareKey. Both classes report the name getRetailId, and
     * each array holds just one of them.
     */
    public static NamedJavaFunction[] dqLuaFunctions = new NamedJavaFunction[]{
            new AESDecryptLuaFunction(),
            new AESSecurityLuaFunction(),
            new AppIdLuaFunction(),
            new CheckProcessLuaFunction(),
            new DeviceIdLuaFunction(),
            new DqSdkIdLuaFunction(),
            new GZipCompressLuaFunction(),
            new GZipDecompressLuaFunction(),
            new GZipDecryptLuaFunction(),
            new GZipSecurityLuaFunction(),
            new HideBarLuaFunction(),
            new RestartLuaFunction(),
            new AppKeyLuaFunction(),
    };

    /**
     * Only one listener is kept. addErrorListener replaces any previous one rather than adding to
     * it, and passing null clears it.
     */
    private static ErrorListener error;

    public static void addErrorListener(ErrorListener e){
        error = e;
    }

    public static ErrorListener getErrorListener(){
        return error;
    }

}
