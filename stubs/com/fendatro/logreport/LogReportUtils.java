/*
 * Stand-in for the channel SDK's log report (com.fendatro.logreport): records the login steps and
 * login errors in the log under the tag "LogReport".
 */
package com.fendatro.logreport;

import android.util.Log;

public class LogReportUtils {
    private static final String TAG = "LogReport";
    private static final LogReportUtils DEFAULT = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return DEFAULT;
    }

    public void onReportInterval(String step) {
        Log.i(TAG, "step " + step);
    }

    public void onLoginErrorReport(String msg, String url, String params) {
        Log.e(TAG, "login error: " + msg + " url=" + url + " params=" + params);
    }
}
