/*
 * Consent dialog for the user agreement and privacy policy, using BaseDialog's default 600 by 480
 * Builder. initView can swap in update text. It turns the bottom line's first and last 《…》 titles
 * into red clickable spans that ask the listener to show the agreement or the policy. Reject and
 * agree notify the listener, then call DialogUtils.exit().
 */
package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.ViewCalculateUtil;

public class PrivacyDialog extends BaseDialog {

    private final IPrivacyListener mListener;

    private TextView fragPrivacyRejectTv;
    private TextView fragPrivacyAgreeTv;
    /**
     * True switches the content to the update wording; otherwise the layout's own text is kept.
     */
    private final boolean mIsUpdate;

    public PrivacyDialog(Activity con, IPrivacyListener listener) {
        this(con, false, listener);
    }

    public PrivacyDialog(Activity con, boolean isUpdate, IPrivacyListener listener) {
        super(con);
        mListener = listener;
        mIsUpdate = isUpdate;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_agreement_and_privacy;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Both buttons notify an optional listener, then call DialogUtils.exit() even when the
        // listener is null.
        fragPrivacyRejectTv.setOnClickListener(view -> {
            if (mListener != null)
                mListener.refuse();
            DialogUtils.getInstance().exit();
        });
        fragPrivacyAgreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.agree();
                DialogUtils.getInstance().exit();
            }
        });

    }

    @Override
    protected void initView() {
        TextView contentTv = findViewById(R.id.frag_privacy_content);
        if (mIsUpdate)
            setText(contentTv, R.string.a_sdk_agreement_and_privacy_update_content);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        ViewCalculateUtil.setViewLayoutParam(contentTv, ViewGroup.LayoutParams.MATCH_PARENT, 120, 145, 0, 41, 42);
        ViewCalculateUtil.setTextSize(contentTv, 27);

        TextView bottomTv = findViewById(R.id.frag_frag_privacy_bottom);
        ViewCalculateUtil.setViewLayoutParam(bottomTv, 25, 0, 0, 0);
        ViewCalculateUtil.setTextSize(bottomTv, 30);
        // With "同意《A》和《B》", the first 《 is at 2 and the first 》 at 4, so the agreement span covers
        // [2,5); the lastIndexOf pair gives [6,9) for the policy. With one pair, both spans cover
        // the same title. With no 《, the start is -1 and setSpan throws.
        String s = bottomTv.getText().toString();
        int agreementStart = s.indexOf("《");
        int agreementEnd = s.indexOf("》");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.showUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the link underline; only the colour changes.
                ds.setColor(getResources().getColor(R.color.color_F85A5A));
            }
        }, agreementStart, agreementEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.showPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_F85A5A));
            }
        }, s.lastIndexOf("《"), s.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps; the highlight
        // colour applies while a span is pressed.
        bottomTv.setMovementMethod(LinkMovementMethod.getInstance());
        bottomTv.setHighlightColor(getResources().getColor(R.color.color_f1f1f1));
        bottomTv.setText(builder);
        // Found here so initEvent, which runs after initView, can attach the listeners.
        fragPrivacyRejectTv = findViewById(R.id.frag_privacy_reject_tv);
        ViewCalculateUtil.setTextSize(fragPrivacyRejectTv, 30);
        ViewCalculateUtil.setViewLayoutParam(fragPrivacyRejectTv, 250, 68, 0, 40, 40, 0);

        fragPrivacyAgreeTv = findViewById(R.id.frag_privacy_agree_tv);
        ViewCalculateUtil.setTextSize(fragPrivacyAgreeTv, 30);
        ViewCalculateUtil.setViewLayoutParam(fragPrivacyAgreeTv, 250, 68, 0, 0, 0, 40);

    }
}
