/*
 * Stand-in for the channel SDK (com.fendatro): ends a login. The real SDK then starts its floating
 * account button; the stand-in closes the login dialog and reports the user to the game.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.util.Log;

import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;

public class LoginControl {
    private static final LoginControl INSTANCE = new LoginControl();

    public static LoginControl getInstance() {
        return INSTANCE;
    }

    public void startFloatViewService(Activity activity, LoginReturn loginReturn, LoginReturn.P p,
                                      boolean showFloatView, String loginType, boolean autoLogin) {
        API api = API.getInstance();
        if (api.loginDialog != null) {
            api.loginDialog.dismiss();
            api.loginDialog = null;
        }
        Log.d("LoginControl", "logged in " + p.getUid() + " (" + loginReturn.getMsg() + ", type " + loginType + ")");
        api.callBack.onLoginResult(new SDKUser(p.getUid(), p.getToken()));
    }
}
