/*
 * Stand-in for the channel SDK (com.fendatro): the anti-addiction notice, shown over the SDK's
 * activity with the reply's message as title and its notice as text.
 */
package com.fendatro.sdk.dialog;

import android.app.AlertDialog;

import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.status.BaseInfo;

public class AuthenticationNoticeDialogn {
    private static final AuthenticationNoticeDialogn INSTANCE = new AuthenticationNoticeDialogn();

    public static AuthenticationNoticeDialogn getInstance() {
        return INSTANCE;
    }

    public void openFCM(LoginReturn reply, LoginReturn.Info info) {
        new AlertDialog.Builder(BaseInfo.gContext)
                .setTitle(reply.getMsg())
                .setMessage(info == null ? null : info.getNotice())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
