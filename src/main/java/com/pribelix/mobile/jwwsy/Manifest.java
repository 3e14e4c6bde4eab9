/*
 * Defines the app's custom push-message permission name as a constant.
 */
package com.pribelix.mobile.jwwsy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pribelix.mobile.jwwsy.permission.JPUSH_MESSAGE";
    }
}
