/*
 * Wraps a native configuration object from the dcsec library. The constructor hands raw config
 * bytes to native code and keeps the returned handle. getConf passes that handle and an identity
 * handle array through to native code, and finalize deletes both.
 */
package com.dc.ee.dcconf;

public class DcConf {
    private static native long newDcConf(byte[] conf);
    private static native String getConf(long dcConfObject, long[] identityObject,
                                         byte[][] profileConf, byte[] stmsLocation, byte[] exportedConf);
    public static native String getVersion();
    private static native void deleteIdentity(long[] identityObject);
    private static native void deleteDcConf(long dcConfObject);

    private long nativeObj = 0L;
    /**
     * Passed as the same one-element array to every getConf call and to deleteIdentity.
     */
    private long[] identityObj = {0L};

    public DcConf(byte[] conf)
    {
        nativeObj = newDcConf(conf);
    }

    protected void finalize() throws Throwable {
        deleteDcConf(nativeObj);
        nativeObj = 0L;
        deleteIdentity(identityObj);
        identityObj = new long[0];
        super.finalize();
    }

    public String getConf(byte[][] profileConf, byte[] stmsLocation, byte[] exportedConf) {
        return getConf(nativeObj, identityObj, profileConf, stmsLocation, exportedConf);
    }

    static {
        System.loadLibrary("dcsec"); // 载入C++所在库
    }
}
