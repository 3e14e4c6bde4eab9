package com.dc.plugin_protocol.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes views in design units through UIUtils: widths and left/right margins with getWidth,
 * heights and top/bottom margins with getHeight. The view must already have layout params (it
 * was inflated into a parent); margins are set only where those params take margins.
 */
public class ViewCalculateUtil {

    /**
     * A square of size by size, both scaled with getWidth.
     */
    public static void setViewLayoutParam(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = UIUtils.getUIUtils().getWidth(size);
        params.height = params.width;
        view.setLayoutParams(params);
    }

    public static void setViewLayoutParam(View view, int width, int height, int topMargin, int bottomMargin,
                                          int leftMargin, int rightMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = UIUtils.getUIUtils().getWidth(width);
        params.height = UIUtils.getUIUtils().getHeight(height);
        setMargins(params, topMargin, bottomMargin, leftMargin, rightMargin);
        view.setLayoutParams(params);
    }

    /**
     * Margins only; the width and height stay as they are.
     */
    public static void setViewLayoutParam(View view, int topMargin, int bottomMargin, int leftMargin,
                                          int rightMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setMargins(params, topMargin, bottomMargin, leftMargin, rightMargin);
        view.setLayoutParams(params);
    }

    public static void setViewGroupLayoutParam(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = UIUtils.getUIUtils().getWidth(width);
        params.height = UIUtils.getUIUtils().getHeight(height);
        view.setLayoutParams(params);
    }

    /**
     * The size is scaled with getWidth and set in pixels.
     */
    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getUIUtils().getWidth(size));
    }

    private static void setMargins(ViewGroup.LayoutParams params, int top, int bottom, int left, int right) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            UIUtils ui = UIUtils.getUIUtils();
            ((ViewGroup.MarginLayoutParams) params).setMargins(ui.getWidth(left), ui.getHeight(top),
                    ui.getWidth(right), ui.getHeight(bottom));
        }
    }
}
