/*
 * Shared string constants: the login and pay broadcast actions, the extra keys that
 * LoginLuaFunction's receiver reads, and the support-chat app key.
 */
package com.pribelix.mobile.jwwsy;

public class Keys {
    public static final String TANWAN_LOGIN_ACTION = "TANWAN_LOGIN";
    public static final String TANWAN_PAY_ACTION = "TANWAN_PAY";

    public static final String TANWAN_STATUSCODE_EXTRA = "TANWAN_STATUSCODE";
    public static final String TANWAN_UID_EXTRA = "TANWAN_UID";
    public static final String TANWAN_TOKEN_EXTRA = "TANWAN_TOKEN";

    public static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";
}
