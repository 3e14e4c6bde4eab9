/*
 * Stand-in for the channel SDK (com.fendatro): its entry point. initSDK keeps the game's callback
 * and activity; login shows the SDK's phone login dialog; pay answers unpaid (11) unless a test has
 * set another result; exit asks the user, who confirms unless a test has set otherwise, and
 * confirming closes the game; reportUserInfo, exit, the orientation and the lifecycle calls are
 * logged under the tag "API". A test can also play the user logging out in the SDK's account screen.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.net.status.BaseInfo;

public class API {
    private static final String TAG = "API";
    public static final int INIT_SUCCESS = 1;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_UNPAID = 11;
    public static final int LOGOUT_SUCCESS = 1;
    private static final API INSTANCE = new API();

    SDKCallBack callBack;
    Dialog loginDialog;
    private int payResult = PAY_UNPAID;
    private boolean exitConfirmed = true;

    public static API getInstance() {
        return INSTANCE;
    }

    public void setScreenOrientation(int orientation) {
        Log.d(TAG, "setScreenOrientation " + orientation);
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, SDKCallBack callBack) {
        this.callBack = callBack;
        BaseInfo.gContext = activity;
        // Every session starts unpaid; only a test's own setPayResult changes that.
        payResult = PAY_UNPAID;
        exitConfirmed = true;
        Log.d(TAG, "initSDK " + activity.getLocalClassName());
        callBack.onInitResult(INIT_SUCCESS);
    }

    public void login(Activity activity) {
        if (callBack == null) {
            Log.w(TAG, "login before initSDK");
            return;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        loginDialog = new Dialog(activity);
        loginDialog.setContentView(new LoginByPhoneNunView(activity));
        loginDialog.show();
    }

    public void pay(Activity activity, PayParams params) {
        if (callBack == null) {
            Log.w(TAG, "pay before initSDK");
            return;
        }
        Log.d(TAG, "pay " + params + " -> " + payResult);
        final SDKCallBack target = callBack;
        final int result = payResult;
        // The payment screen answers later, never inside the pay call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPayResult(result);
            }
        });
    }

    /** Test hook: the result later payments report (10 paid, 11 unpaid, 33 cancelled). */
    public void setPayResult(int statusCode) {
        payResult = statusCode;
    }

    /** Test hook: the user logs out in the SDK's account screen. */
    public void logout() {
        Log.d(TAG, "logout");
        callBack.onLogoutResult(LOGOUT_SUCCESS);
    }

    public void reportUserInfo(Activity activity, UserExtraData data) {
        Log.d(TAG, "reportUserInfo dataType=" + data.getDataType() + " eventType=" + data.getEventType()
                + " params=" + data.getAdditionalParameters() + " server=" + data.getServerID()
                + " role=" + data.getRoleID());
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        if (callBack != null) {
            callBack.onExitResult(exitConfirmed);
            if (exitConfirmed) {
                activity.finish();
            }
        }
    }

    /** Test hook: the user's answer to later exit prompts. */
    public void setExitConfirmed(boolean confirmed) {
        exitConfirmed = confirmed;
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged " + newConfig);
    }
}
