/* Stand-in for the channel SDK (com.fendatro): finds the app's resource ids by name. */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.FendatroApplication;

public class RUtils {
    /** The id of resource name of the given type ("layout", "id", ...), or 0 when there is none. */
    public static int addRInfo(String type, String name) {
        Context context = FendatroApplication.getAppContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
