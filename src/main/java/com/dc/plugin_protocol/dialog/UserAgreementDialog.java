package com.dc.plugin_protocol.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.base.BaseDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.view.TitleView;

/**
 * Document dialog: type 1 is the user agreement, any other type the privacy policy. It shows the
 * content given to the constructor, else the content stored in AgreementSdk for its type. A valid
 * URL is loaded; any other content is shown as HTML.
 */
public class UserAgreementDialog extends BaseDialog {

    private final int type;
    private final String content;
    private TitleView titleView;
    private WebView webView;

    public UserAgreementDialog(Activity activity, int type) {
        this(activity, type, null);
    }

    public UserAgreementDialog(Activity activity, int type, String content) {
        super(activity);
        this.type = type;
        this.content = content;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_user_agreement;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.user_agreement_title);
        webView = findViewById(R.id.user_agreement_web);
    }

    @Override
    protected void initData() {
        titleView.setTitle(type == 1 ? R.string.a_sdk_user_agreement : R.string.a_sdk_privacy_policy);
        AgreementSdk sdk = AgreementSdk.getInstance();
        String shown = !TextUtils.isEmpty(content) ? content
                : type == 1 ? sdk.getUserAgreementContent() : sdk.getPrivacyPolicyContent();
        // Keeps links and redirects inside the dialog instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        if (URLUtil.isValidUrl(shown)) {
            webView.loadUrl(shown);
        } else {
            webView.loadDataWithBaseURL(null, shown == null ? "" : shown, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initEvent() {
        // The title's close control closes this dialog even when another one is above it.
        findViewById(R.id.comm_delete).setOnClickListener(view -> {
            DialogUtils.getInstance().detach(this);
            dismiss();
        });
    }
}
