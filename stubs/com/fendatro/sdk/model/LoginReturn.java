/*
 * Stand-in for the channel SDK (com.fendatro): the reply to check_login_phone_code (format in
 * CallBackAdapter). Signed in: {"ret":1,"msg":"...","info":{"p":{"uid":"...","token":"..."}}};
 * anti-addiction notice: {"ret":2,"msg":"title","info":{"notice":"text"}}.
 */
package com.fendatro.sdk.model;

public class LoginReturn {
    private int ret;
    private String msg;
    private Info info;

    public String getMsg() {
        return msg;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private P p;
        private String notice;

        public P getP() {
            return p;
        }

        public String getNotice() {
            return notice;
        }
    }

    /** The signed-in user. */
    public static class P {
        private String uid;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
