/*
 * Stand-in for the channel SDK (com.fendatro): the reply to get_login_phone_code,
 * {"ret":1,"msg":"..."} (format in CallBackAdapter).
 */
package com.fendatro.sdk.model;

public class GetVerificationCodeResult {
    private int ret;
    private String msg;
}
