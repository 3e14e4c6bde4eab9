/* Stand-in for the channel SDK (com.fendatro): the SDK's shared session state. */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.LoginReturn;

public class BaseInfo {
    /** The PHP session of the last reply that set one (the code request), sent with the login. */
    public static String tempPhpsessid;
    /** The reply of the last login. */
    public static LoginReturn gSessionObj;
    /** The activity the SDK was initialised with. */
    public static Context gContext;
}
