/*
 * Hosts the Lua game as a Corona activity and connects it to the API singleton for login, pay and
 * exit, and to the ad-monitor singleton for event logging. onCreate logs an entry event and
 * registers an error reporter. It then initialises the API right away, or on Android 6.0 and later
 * with a listed permission still denied, only after the permission dialog returns. The SDKCallBack
 * built in initFendatroSDK turns login, logout and pay results into broadcasts limited to this
 * package, using action and extra names from Keys. The start, stop, focus, result, new-intent,
 * save-state and configuration callbacks each call super and then pass the same arguments to API.
 */
package com.pribelix.mobile.jwwsy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.zendabex.base.BaseLuaFunction;
import com.zendabex.base.ErrorListener;
import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

import java.util.ArrayList;
import java.util.List;

public class LuaActivity extends com.ansca.corona.CoronaActivity {
    /**
     * Permissions checked at startup on Android 6.0 and later; only the ones not yet granted are
     * requested.
     */
    private String[] permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Rebuilt by checkNeedPermissionState, so it holds only entries of permissions that are
     * currently denied. For example, if just READ_PHONE_STATE is missing, it has one entry and the
     * dialog asks for that one alone.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private boolean permissionsGranted = true;
    /**
     * Kept so that initFendatroSDK can still pass the creation bundle when it runs later, from the
     * permission result callback.
     */
    private Bundle mSavedInstanceState;
    /**
     * Login time in seconds since the epoch, set in onLoginResult. It is static, so other code can
     * read it without a reference to the activity.
     */
    public static long loginTimestamp;

    /**
     * 检查权限
     */
    private void checkNeedPermissionState() {
        // Clearing first keeps a repeated check from adding the same permission twice.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
    }

    private void initFendatroSDK() {
        API.getInstance().setScreenOrientation(1);
        // Passes the stored creation bundle, which is null on a fresh start. The callback is
        // anonymous, so it reaches the activity through LuaActivity.this.
        API.getInstance().initSDK(this, mSavedInstanceState, new SDKCallBack() {

            @Override
            public void onExitResult(boolean exitSDK) {
                Log.d("TAG", "onExitResult " + exitSDK);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
                Log.d("TAG", "onExtension " + extensionBean);
            }

            @Override
            public void onInitResult(int statusCode) {
                Log.d("TAG", "onInitResult " + statusCode);
            }

            @Override
            public void onLoginResult(SDKUser sdkUser) {
                Log.d("TAG", "onLoginResult " + sdkUser.getUserID());
                // 记录登录的时间戳 单位为秒
                loginTimestamp = System.currentTimeMillis() / 1000L;
                // Login and logout share TANWAN_LOGIN_ACTION; receivers tell them apart by the
                // status extra, which is 0 here and 1001 on logout.
                Intent intent = new Intent();
                //为intent设置动作
                intent.setAction(Keys.TANWAN_LOGIN_ACTION);
                //添加数据 统一处理逻辑
                intent.putExtra(Keys.TANWAN_STATUSCODE_EXTRA, 0);
                String uid = sdkUser.getUserID();
                intent.putExtra(Keys.TANWAN_UID_EXTRA, uid);
                String token = sdkUser.getToken();
                intent.putExtra(Keys.TANWAN_TOKEN_EXTRA, token);
                // setPackage limits delivery to receivers inside this app's own package.
                intent.setPackage(LuaActivity.this.getPackageName());
                //发送广播
                sendBroadcast(intent);
            }

            @Override
            public void onLogoutResult(int statusCode) {
                Log.d("TAG", "onLogoutResult " + statusCode);
                Intent intent = new Intent();
                //为intent设置动作
                intent.setAction(Keys.TANWAN_LOGIN_ACTION);
                //添加数据 统一处理逻辑
                intent.putExtra(Keys.TANWAN_STATUSCODE_EXTRA, 1001);
                // Uid and token are sent as empty strings rather than left out, so a receiver
                // reading them gets "" instead of null.
                intent.putExtra(Keys.TANWAN_UID_EXTRA, "");
                intent.putExtra(Keys.TANWAN_TOKEN_EXTRA, "");
                intent.setPackage(LuaActivity.this.getPackageName());
                //发送广播
                sendBroadcast(intent);
            }

            @Override
            public void onPayResult(int statusCode) {
                Log.d("TAG", "onPayResult " + statusCode);
                // 10：成功，11：失败，33：取消
                switch (statusCode) {
                    // Success shows no toast; the result still goes out in the broadcast below, as
                    // does any code the switch does not list.
                    case 10:
                        break;
                    case 11:

                        Toast.makeText(LuaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 33:

                        Toast.makeText(LuaActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                        break;
                }


                // Listeners get only two values: 10 becomes 0, and every other code becomes 1. So
                // a cancel (33) and an unrecognised code both read as failure.
                Intent intent = new Intent();
                //为intent设置动作
                intent.setAction(Keys.TANWAN_PAY_ACTION);
                //添加数据 统一处理逻辑
                intent.putExtra(Keys.TANWAN_STATUSCODE_EXTRA, statusCode == 10 ? 0 : 1);
                intent.setPackage(LuaActivity.this.getPackageName());
                //发送广播
                sendBroadcast(intent);

            }

        });
    }

    //是否需要请求权限
    private boolean needRequestPermissions() {
        // True while at least one permission is still denied. This depends on
        // checkNeedPermissionState having refreshed the list just before.
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            return true;
        }
        return false;
    }

    /**
     * 请求权限后回调的方法
     *
     * @param requestCode  是我们自己定义的权限请求码
     * @param permissions  是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应着权限名称数组的长度，数组的数据0表示允许权限，-1表示我们点击了禁止权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the one passed from onCreate, is handled, and the API is initialised once
        // the dialog closes whatever the answers were. An interrupted request gives empty arrays,
        // so the loop does nothing and initialisation still runs.
        if (requestCode == 1) {
            int len = permissions.length;
            for (int i = 0; i < len; i++) {

                // A denial is recorded, but the API SDK is initialised all the same.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                }

            }
            initFendatroSDK();
        }
    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Stored before any init path runs, because initFendatroSDK reads it.
        mSavedInstanceState = savedInstanceState;

        // Activated first, so the entry event just below and the error reports registered next
        // both go through an activated monitor.
        Longe9ADMonitorSDK.getInstance().initActivate(this, "YOUR_ADMONITOR_APP_KEY", 1010, 162, "YOUR_ADMONITOR_APP_KEY");//初始自己游戏中的渠道id号
        // Wrapped so that an exception from event logging cannot end onCreate before the API is
        // initialised.
        try {
            //自定义事件统计打点
            Longe9ADMonitorSDK.getInstance().custom("event_100", "进入主界面", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Errors raised by Lua bridge functions are printed and also sent as a custom event, with
        // the error text as its detail.
        BaseLuaFunction.addErrorListener(new ErrorListener() {
            @Override
            public void onError(String errorText) {
                System.out.println(errorText);
                //缺陷提交
                Longe9ADMonitorSDK.getInstance().custom("event_75", "app_key值缺失", errorText);// event_75作为app_key缺失的缺陷提交

            }
        });

        // 6.0以下直接执行初始化Wanzi SDK，不需要检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限（NEED_PERMISSION）是否全部授权
            checkNeedPermissionState();
            boolean isNeedRequestPermissions = needRequestPermissions();
            if (isNeedRequestPermissions) {//判断mPermissionList是否为空，不为空就发起请求
                //请求权限方法
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);//自定义的code
            } else {
                // All permissions are already granted, so the API is initialised now and no
                // permission result comes back.
                initFendatroSDK();
            }
        } else {
            initFendatroSDK();
        }

    }

    @Override

    protected void onStart() {

        super.onStart();
        // Each override calls super before forwarding, so Corona's own handling runs ahead of the
        // SDK's.
        API.getInstance().onStart(this);

    }

    @Override

    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        API.getInstance().onWindowFocusChanged(hasFocus);

    }

    @Override

    protected void onRestart() {

        super.onRestart();
        API.getInstance().onRestart(this);

    }

    @Override

    protected void onResume() {

        super.onResume();
        API.getInstance().onResume(this);

    }

    @Override

    protected void onPause() {

        super.onPause();
        API.getInstance().onPause(this);

    }

    @Override

    protected void onStop() {

        super.onStop();
        API.getInstance().onStop(this);
        // The background event is logged after API.onStop, and an exception from it is only
        // printed, so it cannot escape onStop.
        try {
            Longe9ADMonitorSDK.getInstance().custom("event_101", "放入后台", ""); //放入后台自定义事件统计打点
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override

    protected void onDestroy() {

        super.onDestroy();
        API.getInstance().onDestroy(this);

    }

    @Override

    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The SDK writes its own state into the same bundle that later returns through onCreate to
        // initSDK.
        API.getInstance().onSaveInstanceState(outState);

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        API.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override

    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        API.getInstance().onNewIntent(intent);

    }

    @Override

    public void onBackPressed() {
        // No default back handling: the SDK's exit prompt decides whether the game closes.
        API.getInstance().exit(this);
    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        API.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is also sent to exit here, with the activity taken from CoronaEnvironment
        // rather than this; an exception is only printed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                CoronaActivity thisActivity = CoronaEnvironment.getCoronaActivity();
                API.getInstance().exit(thisActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false for every key, so the framework is told the event was not handled.
        return false;
    }

}
