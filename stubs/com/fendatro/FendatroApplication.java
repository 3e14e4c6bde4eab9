/*
 * Stand-in for the channel SDK (com.fendatro): the application class a game extends. It keeps the
 * application for the SDK's own use (resource look-ups, toasts).
 */
package com.fendatro;

import android.app.Application;
import android.content.Context;

public class FendatroApplication extends Application {
    private static Application sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
