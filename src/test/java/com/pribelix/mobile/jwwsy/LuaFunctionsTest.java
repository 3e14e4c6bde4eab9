/*
 * Checks the Lua functions the app exposes, mostly in the liblua table, by running Lua snippets
 * through the harness's lua() and comparing the string it returns. Each test calls start() first.
 * It then sets Android state through Robolectric shadows (network, storage, package meta-data,
 * running services, secure settings) and reads how the Lua result follows that state. Effects that
 * land on the main looper, such as a started activity or changed window flags, are checked only
 * after idle() has run the pending work.
 */
package com.pribelix.mobile.jwwsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.zendabex.base.BaseInfo;
import com.zendabex.base.BaseLuaFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.KeyAgreement;

public class LuaFunctionsTest extends AppHarness {

    @Test
    public void appStartRunsMainLuaWithTheShellFunctions() {
        // System.out is swapped for a capturing stream during start(); the finally block restores
        // it even if start() throws, then echoes what was captured so the output still shows.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            start();
        } finally {
            System.setOut(out);
            out.print(printed);
        }
        String token = JPushInterface.getRegistrationID(app());
        // In the JPush stub the registration id is "" until init, so a non-empty token shows that
        // start() registered the app.
        assertFalse(token.isEmpty());
        assertTrue(printed.toString().contains("app id: 1010, retail id: 162"));
        // The printed token and the value getDeviceToken returns must both be the same JPush
        // registration id.
        assertTrue(printed.toString().contains("device token: " + token));
        assertEquals(token, lua("return liblua.getDeviceToken()"));
    }

    @Test
    public void getNetworkTypeFollowsTheActiveNetwork() {
        start();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", lua("return liblua.getNetworkType()"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", lua("return liblua.getNetworkType()"));
        // With no active network at all the function answers "none" rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", lua("return liblua.getNetworkType()"));
    }

    @Test
    public void getFreeStorageGivesAvailableKilobytes() {
        start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The counts are total 100, free 50 and available 25 blocks. The expected value uses the
        // available count: 25 blocks × 4096 bytes / 1024 = 100 kilobytes, so the free count of 50
        // must not be used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
        assertEquals(String.valueOf(25 * 4096 / 1024), lua("return liblua.getFreeStorage()"));
    }

    @Test
    public void getFileMd5HashesTheFileOrGivesNilAndTheMessage() throws Exception {
        start();
        File file = new File(app().getFilesDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // A readable file gives the lowercase hex MD5 of its bytes as the first result and nil as
        // the second.
        assertEquals("900150983cd24fb0d6963f7d28e17f72|nil",
                lua("local m, e = liblua.getFileMd5('" + file + "') return tostring(m) .. '|' .. tostring(e)"));
        // The message is concatenated without tostring, so on a missing file the second result
        // must be a string, or the snippet itself would raise an error.
        assertTrue(lua("local m, e = liblua.getFileMd5('" + file + ".missing') return tostring(m) .. '|' .. e")
                .startsWith("nil|Get file MD5 exception:"));
    }

    @Test
    public void codecsRoundTrip() {
        start();
        // The sample mixes ASCII and Chinese text, so each round trip below also checks that
        // multi-byte UTF-8 survives.
        lua("s = 'hello 你好'");
        assertEquals("hello 你好", lua("return liblua.gzipDecompress(liblua.gzipCompress(s))"));
        assertEquals("hello 你好", lua("return liblua.gzipDecrypt(liblua.gzipSecurity(s))"));
        // aesSecurity uses gzipDecrypt's key: gzipDecrypt opens what it encrypts of gzipCompress.
        assertEquals("hello 你好", lua("return liblua.gzipDecrypt(liblua.aesSecurity(liblua.gzipCompress(s)))"));
        assertEquals("hello 你好", lua("return liblua.aesDecrypt(liblua.aesSecurity(s))"));
        // A failure gives nil, not the argument back.
        assertEquals("nil", lua("return tostring(liblua.aesDecrypt('not base64 !'))"));
        // Input that is valid Base64 but cannot be decompressed gives nil.
        assertEquals("nil", lua("return tostring(liblua.gzipDecompress('aGVsbG8='))"));
        // Here the AES layer opens and the gzip step inside gzipDecrypt fails, so a failure at
        // that inner stage also gives nil.
        assertEquals("nil", lua("return tostring(liblua.gzipDecrypt(liblua.aesSecurity('aGVsbG8=')))"));
    }

    @Test
    public void pubKeyAndShareKeyAgreeWithAPeer() throws Exception {
        start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // A 256-bit EC key pair is generated on the peer's side, to match the curve of the app's
        // key.
        generator.initialize(256);
        KeyPair peer = generator.generateKeyPair();
        String peerPublic = Base64.getEncoder().encodeToString(peer.getPublic().getEncoded());
        String appPublic = lua("return liblua.pubKey()");
        // Two calls give the same key, so the app's key pair stays fixed within a run.
        assertEquals(appPublic, lua("return liblua.pubKey()"));

        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(peer.getPrivate());
        // The expected secret is computed from the peer's private key and the app's X.509-encoded
        // public key. shareKey must produce the same Base64 secret from the other side, so the app
        // holds the private half of what pubKey returns.
        agreement.doPhase(KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(appPublic))), true);
        assertEquals(Base64.getEncoder().encodeToString(agreement.generateSecret()),
                lua("return liblua.shareKey('" + peerPublic + "')"));
        // A string that does not parse as an EC public key gives nil.
        assertEquals("nil", lua("return tostring(liblua.shareKey('bm90IGEga2V5'))"));
    }

    @Test
    public void getDeviceIdIsStoredOnceThenTheSame() {
        start();
        // The ad monitor stored an id at start: clear it so that the function looks it up itself.
        app().getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE).edit().clear().commit();
        // The static field is cleared as well, so no copy of the id stored at start remains in
        // memory or in preferences.
        BaseInfo.deviceId = null;
        String id = lua("return liblua.getDeviceId()");
        assertFalse(id.isEmpty());
        // The looked-up id is written to the "DCDeviceId" preferences under "deviceId".
        assertEquals(id, app().getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE).getString("deviceId", ""));
        assertEquals(id, lua("return liblua.getDeviceId()"));
    }

    @Test
    public void appIdRetailIdAndAppKeyComeFromTheManifestThenTheStringResource() throws Exception {
        start();
        assertEquals("1010", lua("return liblua.getAppId()"));
        assertEquals("162", lua("return liblua.getRetailId()"));
        assertEquals("YOUR_CP_APP_KEY", lua("return liblua.getAppKey()"));
        // getInternalMutablePackageInfo edits the package info that later look-ups read, so each
        // change below takes effect on the next Lua call.
        android.os.Bundle metaData = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        // A cp_app_key entry in the meta-data takes priority over the string resource.
        metaData.putString("cp_app_key", "meta-key");
        assertEquals("meta-key", lua("return liblua.getAppKey()"));
        metaData.remove("cp_app_key");
        assertEquals(app().getString(R.string.cp_app_key), lua("return liblua.getAppKey()"));
        // Without any meta-data the id is 0 and the key still comes from the string resource.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = null;
        assertEquals("0", lua("return liblua.getAppId()"));
        assertEquals(app().getString(R.string.cp_app_key), lua("return liblua.getAppKey()"));
    }

    @Test
    public void dqGetRetailIdGivesBothIds() {
        start();
        // JNLua's register leaves the module table on the stack, so it is popped to keep the stack
        // balanced.
        runtime.getLuaState().register("dq", BaseLuaFunction.dqLuaFunctions);
        runtime.getLuaState().pop(1);
        // The returned table carries both retail ids, 162 and 163.
        assertEquals("162,163", lua("local t = dq.getRetailId() return t.retailId .. ',' .. t.dqRetailId"));
    }

    @Test
    public void checkProcessNamesTheMessageOfARunningProcess() {
        start();
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "com.example.speedhack";
        // The running-services list stands in for the running processes.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));
        // The argument is a JSON array of processName/msgName pairs. A running process with a
        // listed name yields that entry's msgName.
        assertEquals("speed", lua("return liblua.checkProcess('[{\"processName\":\"com.example.speedhack\",\"msgName\":\"speed\"}]')"));
        // When no listed process is running, the result is "", not nil.
        assertEquals("", lua("return liblua.checkProcess('[{\"processName\":\"other\",\"msgName\":\"x\"}]')"));
    }

    @Test
    public void hideBarAndRestart() {
        start();
        lua("liblua.hideBar() liblua.restart()");
        idle();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The window must carry exactly these three flags and no others, since the check is for
        // equality.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuaActivity.class.getName(), restart.getComponent().getClassName());
        // The restart relaunches LuaActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void onlineOpensTheChatWithTheRoleDetails() {
        start();
        lua("liblua.online('7001', 'Hero', 'r1', 'S1', '3', '648', '99', 'zh-cn')");
        idle();
        // The chat is started from the application context, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ZCSobotApi.CHAT_ACTIVITY, chat.getComponent().getClassName());
        Information info = (Information) chat.getSerializableExtra(ZCSobotApi.EXTRA_INFORMATION);
        assertEquals("7001", info.getPartnerid());
        assertEquals("Hero", info.getUser_nick());
        // Given vip level '3', the chat marks the user as VIP with "1" and keeps the level as
        // given.
        assertEquals("1", info.getIsVip());
        assertEquals("3", info.getVip_level());
        // The language code 'zh-cn' becomes the locale "zh-Hans".
        assertEquals("zh-Hans", info.getLocale());
        // The role id and the recharge total ('648') are passed as extra parameters keyed by
        // Chinese labels.
        assertEquals("r1", info.getParams().get("角色id"));
        assertEquals("648", info.getParams().get("充值总额"));
    }

    @Test
    public void advertisingIdNeedsPlayServices() {
        start();
        String script = "local ad = require 'plugin.advertisingId' return ad.getAdvertisingId() .. ',' .. tostring(ad.isTrackingEnabled())";
        // Without the com.google.android.gms package the advertising id is empty and tracking
        // counts as enabled.
        assertEquals(",true", lua(script));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
        Settings.Secure.putString(app().getContentResolver(), "advertising_id", "ad-id-1");
        // Once that package is installed, the id comes from the secure setting "advertising_id". A
        // limit_ad_tracking value of 1 turns isTrackingEnabled to false.
        Settings.Secure.putInt(app().getContentResolver(), "limit_ad_tracking", 1);
        assertEquals("ad-id-1,false", lua(script));
    }
}
