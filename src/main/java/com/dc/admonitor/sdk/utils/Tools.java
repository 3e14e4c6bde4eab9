/*
 * Collects device facts for the ad monitor: a lasting device id, the MAC address, an MD5 helper
 * and user agent strings. getDeviceId returns the id cached in shared preferences, else tries
 * IMEI, Android id, MAC and finally a random UUID, and stores the first one found with its type,
 * so later calls and restarts return the same value. getIMEI and getMac swallow their failures and
 * answer "", which is what moves the fallback chain on to the next source.
 */
package com.dc.admonitor.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Tools {

    /**
     * The id kept in the "DCDeviceId" prefs (shared with DeviceIdLuaFunction); when none is kept,
     * the first of IMEI, android id, MAC and a random uuid that is found is stored with its type.
     */
    public static String getDeviceId(Context context) {
        // MODE_PRIVATE: only this app can read the prefs file.
        SharedPreferences sp = context.getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // deviceType is set before each attempt, so it names the source that finally gave the id.
        String deviceType = "imei";
        deviceId = getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceType = "android_id";
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceType = "macAddress";
            deviceId = getMac();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceType = "uuid";
            // Dropping the dashes leaves 32 hex digits.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        // apply writes to disk later, but the in-memory prefs hold the new value at once, so an
        // immediate second call returns it.
        sp.edit().putString("deviceId", deviceId).putString("deviceType", deviceType).apply();
        return deviceId;
    }

    private static String getIMEI(Context context) {
        // Without READ_PHONE_STATE the IMEI call would throw, so it is not attempted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may also return null, which the caller's TextUtils.isEmpty check treats
            // like "".
            return tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            // Android 10 and later refuse the IMEI to ordinary apps.
            return "";
        }
    }

    /**
     * The MAC of eth1, else wlan0, as "AA:BB:..."; "" when neither has one.
     */
    public static String getMac() {
        try {
            // eth1 is tried first, so a device that has both reports eth1's address.
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            // getHardwareAddress is null when the interface has no address.
            byte[] data = nif == null ? null : nif.getHardwareAddress();
            if (data == null) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : data) {
                if (buf.length() > 0) {
                    buf.append(':');
                }
                // %02X on a Byte prints its unsigned value, so bytes {0x0A, -1} give "0A:FF".
                buf.append(String.format("%02X", b));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two digits for each of the 16 digest bytes make the 32; negative bytes print
                // unsigned.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MessageDigest must support MD5 on every Java platform, so this is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The system's HTTP user agent, "" when it has none.
     */
    public static String getUseragent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getMozillaAgent() {
        // Only the platform part of a browser user agent, built from the Android release, device
        // model and build id.
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")";
    }
}
