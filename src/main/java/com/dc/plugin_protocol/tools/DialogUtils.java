package com.dc.plugin_protocol.tools;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;

/**
 * Stack of the SDK dialogs that are showing, the newest on top. Use it on the main thread.
 */
public class DialogUtils {

    private static final DialogUtils INSTANCE = new DialogUtils();

    private final ArrayList<Dialog> dialogs = new ArrayList<>();

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing for a finishing or destroyed activity. The dialog is pushed before show(), so
     * while it is being created getDialogSize() already counts it: the first dialog sees 1.
     */
    public void showDialog(Dialog dialog, Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Pops the top dialog and dismisses it if it is still showing. An empty stack is left as it is.
     */
    public void exit() {
        if (dialogs.isEmpty()) {
            return;
        }
        Dialog top = dialogs.remove(dialogs.size() - 1);
        if (top.isShowing()) {
            top.dismiss();
        }
    }

    /**
     * Removes the dialog from the stack without dismissing it.
     */
    public void detach(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public int getDialogSize() {
        return dialogs.size();
    }

    /**
     * @return the newest dialog, or null when none is kept
     */
    public Dialog getTopDialog() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }
}
