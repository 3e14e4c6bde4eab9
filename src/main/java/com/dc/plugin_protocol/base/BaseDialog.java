/*
 * Base for the SDK's modal dialogs, where each subclass supplies a layout and three setup hooks.
 * onCreate pulls sizing, gravity, animation, dim, back-key and outside-touch settings from
 * getBuilder(), then inflates the layout and applies the settings to the window. It then calls
 * initView, initData and initEvent in that fixed order. A shared DialogUtils registry decides the
 * animation when only one dialog is counted and which dialog forwards focus changes to the host
 * activity. Text helpers pass TextViews to AgreementSdk only through weak references.
 */
package com.dc.plugin_protocol.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.action.Action1;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.UIUtils;

import java.lang.ref.WeakReference;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;
    /**
     * Copied from the Builder in onCreate; they stay zero until then, so nothing may read them
     * before the dialog is created.
     */
    private int dialogWidth, dialogHeight, animationRes, gravity;
    private float dimAmount;
    private boolean intercept;
    protected View contentView;
    private Window dialogWindow;


    public BaseDialog(Activity con, int themeResId) {
        super(con, themeResId);
        this.activity = con;
    }

    protected BaseDialog(Activity activity) {
        this(activity, R.style.A_Dialog1);
    }


    /**
     * Needs dialogWindow to be non-null and the Builder values already copied, which is why
     * onCreate calls it only after both.
     */
    private void initDialogParams() {
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(gravity);
        // When DialogUtils reports one dialog or fewer, the fixed popwin style wins over the
        // Builder's animation; otherwise animationRes 0 (never set) keeps the theme's animation.
        if (DialogUtils.getInstance().getDialogSize() <= 1) {
            dialogWindow.setWindowAnimations(R.style.popwin_anim_style);
        } else {
            if (animationRes > 0)
                dialogWindow.setWindowAnimations(animationRes);
        }
        dialogWindow.setLayout(dialogWidth, dialogHeight);
        // The Builder's dimAmount defaults to 0, which leaves the theme's dim untouched.
        if (dimAmount > 0)
            dialogWindow.setDimAmount(dimAmount);
    }


    /**
     * Called from onCreate, not the constructor, so subclass overrides and their fields are ready;
     * 600 and 480 are run through UIUtils before reaching the window.
     */
    public Builder getBuilder() {
        return new Builder().dialogHeight(480).dialogWidth(600).touchOutsideCancelable(false).interceptBackPressed(interceptBackPressed())
            .setAnimationRes(R.style.dialog_anim_style);
    }

    /**
     * @return contentView
     */
    public abstract int getContentView();

    /**
     * Subclass calls such as getResources().getDrawable and getColor resolve through
     * AgreementSdk's Resources, while inflation still uses getContext().
     */
    public Resources getResources() {
        return AgreementSdk.getInstance().getResources();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化视图参数
     */
    protected void initViewParams() {

    }

    /**
     * 拦截Window焦点改变回调
     *
     * @return boolean
     */
    public boolean interceptWindowFocusChanged() {
        return true;
    }

    /**
     * 是否拦截返回键
     *
     * @return boolean
     */
    public boolean interceptBackPressed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the Builder set intercept, the back key does nothing at all; otherwise the dialog
        // is detached from DialogUtils before the normal cancel.
        if (intercept) return;
        DialogUtils.getInstance().detach(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before inflation so the layout's strings are resolved after the locale has been
        // applied to this context.
        AgreementSdk.getInstance().setLocale(getContext());
        super.onCreate(savedInstanceState);
        Builder builder = getBuilder();
        this.dialogHeight = builder.dialogHeight;
        this.dialogWidth = builder.dialogWidth;
        this.animationRes = builder.animationRes;
        this.gravity = builder.gravity;
        boolean touchOutsideCancelable = builder.touchOutsideCancelable;
        intercept = builder.intercept;
        dimAmount = builder.dimAmount;
        // Inflated with a null root; the real size comes from dialogWindow.setLayout, not from the
        // layout's root params.
        contentView = LayoutInflater.from(getContext()).inflate(getContentView(), null);
        dialogWindow = getWindow();
        if (dialogWindow != null) {
            initDialogParams();
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(touchOutsideCancelable);
        // initView must run first because the other hooks use views it looks up, for example
        // LoadingDialog's ImageView and the button fields used by the click handlers.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the dialog that DialogUtils reports as top forwards focus changes, so stacked
        // dialogs never forward the same change twice.
        if (interceptWindowFocusChanged())
            if (activity != null && this == DialogUtils.getInstance().getTopDialog())
                activity.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置带i8n&带占位的文字
     *
     * @param tv  textView
     * @param res 文字id
     */
    public void setText(TextView tv, int res) {
        // AgreementSdk receives only a weak reference, so it does not keep the TextView reachable
        // by itself.
        WeakReference<TextView> reference = new WeakReference<>(tv);
        AgreementSdk.getInstance().setText(reference, res);
    }

    /**
     * 设置带i8n&带占位的html文字
     *
     * @param tv  textView
     * @param res 文字id
     */
    public void setTextHtml(TextView tv, Context context, int res) {
        WeakReference<TextView> reference = new WeakReference<>(tv);
        AgreementSdk.getInstance().setTextHtml(reference, context, res);
    }

    /**
     * 设置带i8n&带占位&匹配字符点击事件的html文字
     *
     * @param tv 字符html所在textView控件
     */
    public void setTextHtmlMatchClick(TextView tv, Context context, int res, String matchStr, Action1<Object> action1) {
        WeakReference<TextView> reference = new WeakReference<>(tv);
        AgreementSdk.getInstance().setTextHtmlMatchClick(reference, context, res, matchStr, action1);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * onCreate reads these fields directly; each setter returns the same Builder so calls chain.
     */
    public static class Builder {
        private int dialogWidth, dialogHeight, animationRes, gravity;
        private float dimAmount;
        private boolean touchOutsideCancelable, intercept;
        private Context context;

        /**
         * Defaults give a full-screen, centred window with no custom animation, no dim change, no
         * outside-touch cancel and no back interception.
         */
        public Builder() {
            this.dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            this.gravity = Gravity.CENTER;
        }

        public Builder dialogHeight(int dialogHeight) {
            this.dialogHeight = UIUtils.getUIUtils().getHeight(dialogHeight);
            return this;
        }

        /**
         * Landscape variant that measures the height with getWidth instead of getHeight.
         */
        public Builder dialogHeightLand(int dialogHeight) {
            this.dialogHeight = UIUtils.getUIUtils().getWidth(dialogHeight);
            return this;
        }

        public Builder dialogWidth(int dialogWidth) {
            this.dialogWidth = UIUtils.getUIUtils().getWidth(dialogWidth);
            return this;
        }

        /**
         * Landscape counterpart of dialogWidth: the width value goes through getHeight.
         */
        public Builder dialogWidthLand(int dialogWidth) {
            this.dialogWidth = UIUtils.getUIUtils().getHeight(dialogWidth);
            return this;
        }


        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimationRes(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }

        public Builder touchOutsideCancelable(boolean cancelable) {
            this.touchOutsideCancelable = cancelable;
            return this;
        }

        public Builder interceptBackPressed(boolean intercept) {
            this.intercept = intercept;
            return this;
        }



        public Builder dimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }
    }
}
