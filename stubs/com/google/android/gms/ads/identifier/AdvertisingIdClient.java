/*
 * Stand-in for Google Play services (com.google.android.gms): the advertising id and the
 * limit-tracking flag, read from the device's secure settings.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {
    public static final String ADVERTISING_ID = "advertising_id";
    public static final String LIMIT_AD_TRACKING = "limit_ad_tracking";

    /**
     * Reads the id from secure settings here, whereas Google's method asks Play services and
     * throws IllegalStateException when called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = Settings.Secure.getString(context.getContentResolver(), ADVERTISING_ID);
        if (id == null || id.isEmpty()) {
            throw new IOException("no advertising id on this device");
        }
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), LIMIT_AD_TRACKING, 0) != 0;
        return new Info(id, limited);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
