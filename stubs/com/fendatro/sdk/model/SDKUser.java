/* Stand-in for the channel SDK (com.fendatro): the signed-in user reported by onLoginResult. */
package com.fendatro.sdk.model;

public class SDKUser {
    private final String userID;
    private final String token;

    public SDKUser(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
