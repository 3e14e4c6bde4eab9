/*
 * Provides a persistent device identifier to Lua. On first use, getDeviceId tries in order the
 * IMEI, the Android ID, a MAC address and finally a random UUID. It stores the first non-empty
 * result in the DCDeviceId shared preferences, together with a deviceType label naming its source.
 * Later calls return the stored value. invoke checks BaseInfo.deviceId first and falls back to
 * getDeviceId only when that field is null or empty.
 */
package com.zendabex.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceIdLuaFunction implements NamedJavaFunction {
    /**
     * Reads with the Settings.Secure.ANDROID_ID key name; a null or empty result makes getDeviceId
     * move on to the MAC address.
     */
    private static String getAndroidId(Activity act) {
        return Settings.System.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public static String getDeviceId(Activity act) {
        SharedPreferences sharedPreferences = act.getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("deviceId", "");
        // A stored id is returned as is, so whichever source was chosen on the first call sticks
        // until the preferences are cleared.
        if (!"".equals(deviceId)) {
            return deviceId;
        }
        // Each branch below writes deviceId and deviceType together and saves with apply, which
        // writes in the background; the id is returned without waiting for that write.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        deviceId = getIMEI(act);
        if (deviceId != null && !"".equals(deviceId)) {
            editor.putString("deviceId", deviceId);
            editor.putString("deviceType", "imei");
            editor.apply();
            return deviceId;
        }

        deviceId = getAndroidId(act);
        if (deviceId != null && !"".equals(deviceId)) {
            editor.putString("deviceId", deviceId);
            editor.putString("deviceType", "android_id");
            editor.apply();
            return deviceId;
        }

        deviceId = getMac();
        if (deviceId != null && !"".equals(deviceId)) {
            editor.putString("deviceId", deviceId);
            editor.putString("deviceType", "macAddress");
            editor.apply();
            return deviceId;
        }
        // Last resort: a UUID string of 36 characters minus its 4 dashes gives 32 hex characters,
        // so this step always yields a non-empty id.
        deviceId = UUID.randomUUID().toString().replace("-", "");
        editor.putString("deviceId", deviceId);
        editor.putString("deviceType", "uuid");
        editor.apply();
        return deviceId;
    }

    /**
     * Returns empty when the phone-state permission is missing. From API 23, it requests the
     * permission only when a rationale should be shown, and even then returns empty for this call.
     * A fallback source is therefore stored and kept.
     */
    private static String getIMEI(Activity activity) {
        String imei = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                    }
                } else {
                    TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // Any exception here, including from getDeviceId, is caught below and leaves
                    // imei empty.
                    imei = tm.getDeviceId();
                }
            } else {
                TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    //获取手机的mac地址
    private static String getMac() {
        String macSerial = "";
        StringBuffer buf = new StringBuffer();
        try {
            // Prefers the eth1 interface and falls back to wlan0.
            NetworkInterface eth1 = NetworkInterface.getByName("eth1");
            if (eth1 == null) {
                eth1 = NetworkInterface.getByName("wlan0");
            }
            byte[] data = eth1.getHardwareAddress();
            for (byte b : data) {
                // Each byte becomes two uppercase hex digits plus a colon. Six bytes give 18
                // characters, and removing the trailing colon leaves 17, as in 0A:1B:2C:3D:4E:5F.
                buf.append(String.format("%02X:", b));
            }
            // The length check covers an empty address array, where there is no trailing colon to
            // remove.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macSerial = buf.toString();
        } catch (Exception e) { // also no eth1 or wlan0 (null): the UUID is used then
            e.printStackTrace();
        }

        return macSerial;
    }

    @Override
    public String getName() {
        return "getDeviceId";
    }


    @Override
    public int invoke(LuaState luaState) {
        String deviceId = "";

        // An empty BaseInfo value is treated like null and recomputed from the preferences or the
        // sources.
        if (BaseInfo.deviceId == null || BaseInfo.deviceId.equals("")) {
            System.out.println("getDeviceId: " + "BaseInfo.deviceId.equals");
            BaseInfo.deviceId = getDeviceId(CoronaEnvironment.getCoronaActivity());
        }

        deviceId = BaseInfo.deviceId;

        System.out.println("getDeviceId: " + deviceId);

        luaState.pushString(deviceId);

        return 1;
    }
}
