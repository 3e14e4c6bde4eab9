/* Stand-in for the channel SDK (com.fendatro): shows the SDK's messages as toasts. */
package com.fendatro.sdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
