/*
 * Thin Java front for a native security object in the dcsec library. The constructor creates it
 * and stores its handle. Each public method forwards that handle with its arguments to the
 * matching native function and returns the native String result, and finalize deletes the object
 * and zeroes the handle.
 */
package com.dc.ee.dcsecurity;

public class DcSecurity {
    private static native long newDcSecurity();
    private static native String getSelfPublicKey(long dcSecurityObject, String[] keyAndId);
    public static native String getVersion();
    private static native String encrypt(long dcSecurityObject, byte[][] secrets, byte[] identities);
    private static native void deleteDcSecurity(long dcSecurityObject);
    private static native String putRemotePublicKey(long dcSecurityObject, String identity);
    private static native String decrypt(long dcSecurityObject, byte[][]keyAndIV, byte[] cyperText);

    /**
     * Handle returned by newDcSecurity, passed as the first argument of every native call.
     */
    private long nativeObj = 0L;
    public DcSecurity()
    {
        nativeObj = newDcSecurity();
    }

    protected void finalize() throws Throwable {
        deleteDcSecurity(nativeObj);
        nativeObj = 0L;
        super.finalize();
    }

    public String getSelfPublicKey(String[] output) {
        return getSelfPublicKey(nativeObj, output);
    }

    public String encrypt(byte[][] secrets, byte[] identities) {
        return encrypt(nativeObj, secrets, identities);
    }

    public String putRemotePublicKey(String identity) {
        return putRemotePublicKey(nativeObj, identity);
    }

    /**
     * The parameter names differ from the native declaration: secrets is passed as keyAndIV and
     * identities as cyperText.
     */
    public String decrypt(byte[][] secrets, byte[] identities) {
        return decrypt(nativeObj, secrets, identities);
    }

    static {
        System.loadLibrary("dcsec"); // 载入C++所在库
    }
}
