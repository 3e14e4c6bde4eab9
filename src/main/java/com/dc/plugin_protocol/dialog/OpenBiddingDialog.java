/*
 * Consent dialog for personalized advertising. getBuilder sizes the window by the activity's
 * orientation at creation time. initView lays out a scrolling content text whose matched phrase
 * opens the privacy policy through the listener. initEvent wires reject and agree, each of which
 * notifies the listener and then calls DialogUtils.exit().
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;

public class OpenBiddingDialog extends BaseDialog {

    private TextView dialogRejectTv, dialogAgreeTv;

    /**
     * May be null; every use is null-checked, and the buttons still call exit without it.
     */
    private final IPrivacyListener mListener;

    public OpenBiddingDialog(Activity con, int themeResId, IPrivacyListener listener) {
        super(con, themeResId);
        mListener = listener;
    }

    public OpenBiddingDialog(Activity con, IPrivacyListener listener) {
        super(con);
        mListener = listener;
    }


    @Override
    public BaseDialog.Builder getBuilder() {
        // Read when onCreate runs, so a later rotation does not resize an already created dialog.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses the Land setters, so 578 goes through getWidth and 700 through
            // getHeight.
            return new BaseDialog.Builder().dialogHeightLand(578).dialogWidthLand(700).touchOutsideCancelable(false)
                    .interceptBackPressed(interceptBackPressed()).setAnimationRes(R.style.dialog_anim_style);
        }
        return new BaseDialog.Builder().dialogHeight(630).dialogWidth(600).touchOutsideCancelable(false).interceptBackPressed(interceptBackPressed())
                .setAnimationRes(R.style.dialog_anim_style);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_openbidding;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initEvent() {
        // The listener is told first; DialogUtils.exit() runs either way.
        dialogRejectTv.setOnClickListener(view -> {
            if (mListener != null)
                mListener.refuse();
            DialogUtils.getInstance().exit();
        });
        dialogAgreeTv.setOnClickListener(view -> {
            if (mListener != null)
                mListener.agree();
            DialogUtils.getInstance().exit();
        });
    }

    @Override
    protected void initView() {
        TextView contentTv = findViewById(R.id.dialog_bliddingcontent);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        ViewCalculateUtil.setViewLayoutParam(contentTv, WindowManager.LayoutParams.MATCH_PARENT, 0, 100, 130, 41, 42);
        ViewCalculateUtil.setTextSize(contentTv, 27);
        // The match phrase comes back through a callback and becomes matchStr for the clickable
        // HTML text; tapping it asks the listener for the privacy policy.
        AgreementSdk.getInstance().getString(activity, R.string.a_sdk_privacy_policy_match, o -> setTextHtmlMatchClick(contentTv, activity,
        R.string.a_sdk_personalized_advertising_content, o, o1 -> {
            if (mListener != null)
                mListener.showPrivacyPolicy();
        }));

        // Both buttons are assigned here because initEvent, which runs after initView, attaches
        // their click listeners.
        dialogRejectTv = findViewById(R.id.dialog_blidding_reject_tv);
        ViewCalculateUtil.setTextSize(dialogRejectTv, 30);
        ViewCalculateUtil.setViewLayoutParam(dialogRejectTv, 250, 68, 0, 40, 40, 0);

        dialogAgreeTv = findViewById(R.id.dialog_blidding_agree_tv);
        ViewCalculateUtil.setTextSize(dialogAgreeTv, 30);
        ViewCalculateUtil.setViewLayoutParam(dialogAgreeTv, 250, 68, 0, 0, 0, 40);

    }
}
