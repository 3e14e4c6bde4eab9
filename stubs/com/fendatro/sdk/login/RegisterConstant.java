/* Stand-in for the channel SDK (com.fendatro): how the signed-in user registered ("mobile", ...). */
package com.fendatro.sdk.login;

public class RegisterConstant {
    public static String register_way;
}
