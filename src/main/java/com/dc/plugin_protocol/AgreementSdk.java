/*
 * Holds a process-wide singleton that stores the application, a logo resource id, the current
 * language and agreement texts, and drives the consent UI on the main thread. init must run before
 * getInstance returns anything, and the constructor builds the main-looper Handler that most
 * methods post to, so dialogs and TextView updates run on the UI thread whatever thread calls
 * them. getLanguageLocale maps language codes to a Locale, and updateLanguage pushes it into the
 * application's resource configuration, while setLocale applies the stored language to a given
 * Context. Dialog display goes through DialogUtils, and the loading dialog is cached in a field
 * and reused until dismissed.
 */
package com.dc.plugin_protocol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dc.plugin_protocol.action.Action1;
import com.dc.plugin_protocol.action.IPrivacyListener;
import com.dc.plugin_protocol.dialog.LoadingDialog;
import com.dc.plugin_protocol.dialog.OpenBiddingDialog;
import com.dc.plugin_protocol.dialog.PrivacyDialog;
import com.dc.plugin_protocol.dialog.UserAgreementDialog;
import com.dc.plugin_protocol.tools.DialogUtils;
import com.dc.plugin_protocol.tools.UIUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AgreementSdk {

    /**
     * Set only by init; it is null until then and is replaced by each later init call.
     */
    private static AgreementSdk sInstance;

    private final Application mApplication;
    private final int logoRes;
    /**
     * The last language applied, compared in updateLanguage to skip repeat updates; it stays null
     * or empty when construction received no language.
     */
    private String mLanguage;
    private Activity mActivity;
    /**
     * Cached so that repeated showLoading calls reuse one dialog; cleared only when a dismiss
     * method finds it showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * 用户协议
     */
    private String userAgreementContent;
    /**
     * 隐私政策
     */
    private String privacyPolicyContent;

    /**
     *  主线程Handler，用于UI操作
     */
    private static Handler workHandler;

    private AgreementSdk(Application application, String language, int logoRes) {
        this.mApplication = application;
        this.logoRes = logoRes;

        // Reassigned on each construction because the field is static, so every caller shares the
        // Handler made by the latest init.
        workHandler = new Handler (Looper.getMainLooper ());
        UIUtils.init (application);
        // mLanguage is still null here, so a non-empty language always passes updateLanguage's
        // equality check and is applied at once.
        if (!TextUtils.isEmpty(language)) {
            updateLanguage (language);
        } else {
            this.mLanguage = language;
        }
    }

    public static AgreementSdk getInstance() {
        return sInstance;
    }


    /**
     * Maps a language code to a Locale. "zh" or "zh-cn" in any case give Locale.CHINA, and any
     * other code starting with zh, such as "zh-TW", gives Locale.TAIWAN. The en and ja prefixes
     * give the bare language locales, and null or empty falls back to the system default.
     */
    public static Locale getLanguageLocale(String language) {
        if( ("zh".equalsIgnoreCase(language) || "zh-cn".equalsIgnoreCase(language))){
            return Locale.CHINA;
        }
        Locale locale;
        if (TextUtils.isEmpty(language)) {
            // From API 24 the first entry of the default LocaleList is used; older versions read
            // Locale.getDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
        } else {
            if (language.toLowerCase().startsWith("zh")) {
                locale = Locale.TAIWAN;
            } else if (language.toLowerCase().startsWith("en")) {
                locale = Locale.ENGLISH;
            } else if (language.toLowerCase().startsWith("ja")) {
                locale = Locale.JAPANESE;
            } else {
                // Other codes are split on '-': "fr" gives language fr, and "fr-CA" gives fr with
                // country CA. Three or more parts use the first three as language, country and
                // variant, ignoring any beyond.
                String[] split = language.split("-");
                if (split.length == 1) {
                    locale = new Locale (split[0], "");
                } else if (split.length == 2) {
                    locale = new Locale (split[0], split[1]);
                } else {
                    locale = new Locale (split[0], split[1], split[2]);
                }
            }
        }
        return locale;
    }

    /**
     * Calling this again replaces both the singleton and the shared main-thread Handler.
     */
    public static void init(Application application, String language, int logoRes) {
        sInstance = new AgreementSdk (application, language, logoRes);
    }

    /**
     * Acts on the calling thread; dismissDialogForMain posts the same check to the main looper
     * instead.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Only a showing dialog is dropped; one that was created but is not showing stays
            // cached for the next showLoading.
            loadingDialog = null;
        }
    }

    public void dismissDialogForMain() {
        workHandler.post (() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }

    public void exit() {
        DialogUtils.getInstance ().exit ();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public String getPrivacyPolicyContent() {
        return privacyPolicyContent;
    }

    /**
     * 获取对应语言的内容
     */
    public Resources getResources() {
        return this.mApplication.getResources ();
    }

    /**
     * The lookup runs later on the main thread and the result arrives through call, never as a
     * return value.
     */
    public void getString(Context context, int res, Action1<String> call) {
        workHandler.post (() -> call.call (context.getResources ().getString (res)));
    }

    public String getUserAgreementContent() {
        return userAgreementContent;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setLanguage(String language) {
        updateLanguage (language);
    }

    /**
     * Applies the stored mLanguage to the given context's resources, working on a copy of its
     * configuration rather than the live object.
     */
    public void setLocale(Context context) {
        Locale locale = getLanguageLocale (mLanguage);
        Locale.setDefault (locale);
        Resources resources = context.getResources ();
        Configuration configuration = new Configuration (resources.getConfiguration ());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            configuration.setLocale(locale);
            context.createConfigurationContext(configuration);
        }else{
            configuration.locale = locale;
        }
        // This call is what changes the resources that later string lookups on this context use.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

    }

    public void setPrivacyPolicyContent(String privacyPolicyContent) {
        this.privacyPolicyContent = privacyPolicyContent;
    }

    /**
     * The TextView is held weakly so a queued update does not keep a destroyed view alive; if it
     * was collected before the post runs, nothing happens.
     */
    public void setText(WeakReference<TextView> textViewWeakReference, int res) {
        workHandler.post (() -> {
            TextView textView = textViewWeakReference.get ();
            if (textView != null) {
                textView.setText (res);
            }
        });
    }

    public void setTextHtml(WeakReference<TextView> textViewWeakReference, Context context, int res) {
        workHandler.post (() -> {
            TextView textView = textViewWeakReference.get ();
            if (textView != null) {
                String string = context.getResources ().getString (res);
                textView.setText (Html.fromHtml (string));
            }
        });
    }

    /**
     * Renders the HTML string resource and makes the first occurrence of str tappable, calling
     * clickListener with null on tap.
     */
    public void setTextHtmlMatchClick(WeakReference<TextView> textViewWeakReference, Context context, int res, String str, Action1<Object> clickListener) {
        workHandler.post (() -> {
            TextView textView = textViewWeakReference.get ();
            if (textView != null) {
                String string = context.getResources ().getString (res);

                Spanned spanned = Html.fromHtml (string);
                SpannableStringBuilder builder = new SpannableStringBuilder (spanned);
                CharacterStyle clickableSpan = new ClickableSpan () {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Colors the clickable text and removes the default link underline.
                        ds.setColor (getResources ().getColor (R.color.color_007AFF));
                        ds.setUnderlineText (false);
                    }

                    @Override
                    public void onClick(View widget) {
                        clickListener.call (null);
                    }
                };
                // Offsets come from the plain text of the parsed HTML, which the builder copies,
                // so they line up. For example, in "Read the Privacy Policy" with str "Privacy
                // Policy", start is 9 and end is 23. Without a match the text is shown with no
                // clickable span.
                if (spanned.toString ().contains (str)) {
                    int start = spanned.toString ().indexOf (str);
                    int end = start + str.length ();
                    builder.setSpan (clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // LinkMovementMethod is what lets the ClickableSpan receive taps; the highlight
                // color sets how the pressed link looks.
                textView.setMovementMethod (LinkMovementMethod.getInstance ());
                textView.setHighlightColor (getResources ().getColor (R.color.color_f1f1f1));
                textView.setText (builder);
            }
        });

    }

    public void setUserAgreementContent(String userAgreementContent) {
        this.userAgreementContent = userAgreementContent;
    }

    /**
     * Dialog creation and display are posted to the main thread, so these show methods may be
     * called from any thread.
     */
    public void showHomePage(Activity activity, IPrivacyListener confirm) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new PrivacyDialog (activity, confirm), activity));
    }

    public void showHomePage(Activity activity, boolean mustChoose, IPrivacyListener confirm) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new PrivacyDialog (activity, mustChoose, confirm), activity));
    }

    /**
     * Runs on the caller's thread; after the first call the activity argument is ignored until the
     * cached dialog is dismissed and cleared.
     */
    public void showLoading(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog (activity);
        }
        loadingDialog.show ();
    }

    public void showLoadingForMain(Activity activity) {
        workHandler.post (() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog (activity);
            }
            loadingDialog.show ();
        });
    }

    public void showOpenBidding(Activity activity, IPrivacyListener confirm) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new OpenBiddingDialog (activity, confirm), activity));
    }

    public void showPrivacyPolicy(Activity activity) {
        // showPrivacyPolicy passes 2 and showUserAgreement passes 1 to UserAgreementDialog; the
        // overloads with content pass that text as well.
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new UserAgreementDialog (activity, 2), activity));
    }

    public void showPrivacyPolicy(Activity activity, String content) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new UserAgreementDialog (activity, 2, content), activity));
    }

    public void showUserAgreement(Activity activity) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new UserAgreementDialog (activity, 1), activity));
    }

    public void showUserAgreement(Activity activity, String content) {
        workHandler.post (() -> DialogUtils.getInstance ().showDialog (new UserAgreementDialog (activity, 1, content), activity));
    }

    /**
     * language must be non-null because equals is called on it; passing the current mLanguage does
     * nothing.
     */
    public void updateLanguage(String language) {
        if (language.equals (mLanguage)) {
            return;
        }
        this.mLanguage = language;
        Locale locale = getLanguageLocale (mLanguage);
        Resources resources = mApplication.getResources ();
        DisplayMetrics dm = resources.getDisplayMetrics ();
        // Unlike setLocale, this edits the application's live Configuration object in place before
        // pushing it back.
        Configuration configuration = resources.getConfiguration ();
        configuration.locale = locale;
        // From API 24 the locale list, the process default locale and a configuration context are
        // also set. On older versions only configuration.locale and updateConfiguration take
        // effect, and the JVM default locale is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList (locale);
            LocaleList.setDefault (localeList);
            configuration.setLocales (localeList);
            mApplication.createConfigurationContext (configuration);
            Locale.setDefault (locale);
        }

        // Applies the change to the application resources so later lookups through getResources
        // use the new language.
        resources.updateConfiguration (configuration, dm);
    }
}
