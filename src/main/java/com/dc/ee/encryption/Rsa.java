/*
 * Wraps a native RSA object from the dcsec library. The constructor stores its handle, and setKey
 * passes a key string flagged by is_public_key. encrypt and decrypt pass that handle with the
 * message and an outputs array to native code, and finalize deletes it.
 */
package com.dc.ee.encryption;

public class Rsa {
    private static native long newRsaWrapper();
    private static native void deleteRsaWrapper(long dcSecurityObject);
    private static native String setKey(long rsaObject, String key, boolean is_public_key);
    private static native String encrypt(long rsaObject, byte[][] outputs, byte[] msg, boolean is_public_key);
    private static native String decrypt(long rsaObject, byte[][] outputs, byte[] msg, boolean is_public_key);

    private long nativeObj = 0L;

    public Rsa()
    {
        nativeObj = newRsaWrapper();
    }

    protected void finalize() throws Throwable {
        deleteRsaWrapper(nativeObj);
        nativeObj = 0L;
        super.finalize();
    }

    public String setKey(String key, boolean is_public_key) {
        return setKey(nativeObj, key, is_public_key);
    }

    /**
     * Forwards outputs, msg and the key flag unchanged with the stored handle; the String result
     * comes straight from native code.
     */
    public String encrypt(byte[][] outputs, byte[] msg, boolean is_public_key) {
        return encrypt(nativeObj, outputs, msg, is_public_key);
    }

    public String decrypt(byte[][] outputs, byte[] msg, boolean is_public_key) {
        return decrypt(nativeObj, outputs, msg, is_public_key);
    }

    static {
        System.loadLibrary("dcsec"); // 载入C++所在库
    }
}
