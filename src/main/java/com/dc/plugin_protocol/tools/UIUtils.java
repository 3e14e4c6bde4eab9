package com.dc.plugin_protocol.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales design units to pixels. The design is 750 x 1334, portrait: its width is matched to the
 * screen's short side and its height to the long side in either orientation, which is why the
 * BaseDialog.Builder "Land" setters swap getWidth and getHeight. Negative values (MATCH_PARENT,
 * WRAP_CONTENT) pass unchanged. The screen is read on every call, so size changes apply at once.
 */
public class UIUtils {

    private static final float DESIGN_WIDTH = 750f;
    private static final float DESIGN_HEIGHT = 1334f;

    private static UIUtils sInstance;

    private final Context context;

    private UIUtils(Context context) {
        this.context = context;
    }

    /**
     * Calling it again replaces the instance.
     */
    public static void init(Context context) {
        sInstance = new UIUtils(context);
    }

    /**
     * @return the instance made by init, or null before it
     */
    public static UIUtils getUIUtils() {
        return sInstance;
    }

    public int getWidth(int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return scale(width, Math.min(dm.widthPixels, dm.heightPixels), DESIGN_WIDTH);
    }

    public int getHeight(int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return scale(height, Math.max(dm.widthPixels, dm.heightPixels), DESIGN_HEIGHT);
    }

    private static int scale(int value, int screen, float design) {
        if (value < 0) {
            return value;
        }
        return Math.round(value * screen / design);
    }
}
