/*
 * Stand-in for the JPush push service (cn.jpush): init registers the app, which gets a
 * registration id kept in the app's preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "JPushInterface";
    private static final String REGISTRATION_ID = "registrationId";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            prefs(context).edit().putString(REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id given at init; "" before the app is registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }
}
