/*
 * Hides the navigation and status bars of the Corona activity when Lua calls hideBar. The work is
 * posted to the UI thread, and no values are returned to Lua.
 */
package com.zendabex.base;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class HideBarLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "hideBar";
    }

    @Override
    public int invoke(LuaState luaState) {
        // View flags are changed on the UI thread. The call returns to Lua at once, before the
        // bars are hidden.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = CoronaEnvironment.getCoronaActivity();
                    // Strictly above HONEYCOMB (API 11) and below KITKAT (API 19), that is API 12
                    // to 18, only the hide-navigation and fullscreen flags are set. API 11 and
                    // lower match neither branch, and nothing changes.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        View v = activity.getWindow().getDecorView();
                        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //for new api versions.
                        View decorView = activity.getWindow().getDecorView();
                        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                }catch (Exception e){
                    Log.e("TAG", "HideBarLuaFunction : ", e  );
                }
            }
        });
        return 0;
    }
}
