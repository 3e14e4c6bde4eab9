/*
 * Drives the agreement SDK's privacy, bidding, document and loading dialogs under Robolectric with
 * native graphics, either through Lua calls into the running app or through AgreementSdk directly.
 * Each test finds the newest dialog with ShadowDialog, acts on its views with clicks or
 * synthesized touches, and drains the main looper with idle() so posted work settles before it
 * asserts. clickLink and checkDocument work as a pair: a link tap opens a UserAgreementDialog on
 * top, and checkDocument verifies that dialog and closes it, which makes the dialog that opened it
 * DialogUtils' top dialog again. Lua globals such as accepted and bid carry callback results back
 * to the Java assertions.
 */
package com.pribelix.mobile.jwwsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.plugin_protocol.AgreementSdk;
import com.dc.plugin_protocol.R;
import com.dc.plugin_protocol.dialog.LoadingDialog;
import com.dc.plugin_protocol.dialog.PrivacyDialog;
import com.dc.plugin_protocol.dialog.UserAgreementDialog;
import com.dc.plugin_protocol.tools.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The agreement SDK's dialogs, opened from Lua or by the SDK's callers, with real clicks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgreementTest extends AppHarness {

    @Before
    public void startApp() {
        start();
    }

    /**
     * Where a dialog's show is posted, tests call idle() before this so the new dialog is the one
     * returned.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static WebView web(Dialog doc) {
        return doc.findViewById(R.id.user_agreement_web);
    }

    /** Taps inside the index-th link of the text, as a finger does. */
    private static void clickLink(TextView tv, int index) {
        Spanned text = (Spanned) tv.getText();
        // One past the span start lands inside the link's first character, so the tap falls within
        // the span rather than on its edge or on the text before it.
        int offset = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[index]) + 1;
        Layout layout = tv.getLayout();
        float x = tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // Both coordinates are in the TextView's own space, padding plus layout position; the y
        // sits one pixel above the baseline so it stays inside that line.
        float y = tv.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        // A down and then an up at the same point are sent, as a real tap produces; sending only
        // one of them does not make a full tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // The document the link opens may be shown through posted work, so the looper is drained
        // before the caller reads latest().
        idle();
    }

    /** The latest dialog is the document with this title and URL; its close control closes it. */
    private static void checkDocument(String title, String url) {
        Dialog doc = latest();
        assertTrue(doc instanceof UserAgreementDialog && doc.isShowing());
        assertEquals(title, ((TextView) doc.findViewById(R.id.title_tv)).getText().toString());
        // getLastLoadedUrl reflects only loadUrl calls, so this also checks that the document was
        // loaded by URL and not as inline data.
        assertEquals(url, shadowOf(web(doc)).getLastLoadedUrl());
        doc.findViewById(R.id.comm_delete).performClick();
        assertFalse(doc.isShowing());
        // The closed document must also leave DialogUtils' top, so that its opener is on top
        // again.
        assertNotSame(doc, DialogUtils.getInstance().getTopDialog());
    }

    @Test
    public void homePageReportsChoiceAndItsLinksOpenTheDocuments() {
        // The Lua callback stores e.isAccept in the global accepted, which later lua() calls read
        // back as a string.
        String show = "liblua.showHomePage(false, 'https://h/user', 'https://h/policy', "
                + "function(e) accepted = e.isAccept end)";
        lua(show);
        idle();
        Dialog privacy = latest();
        assertTrue(privacy instanceof PrivacyDialog);
        // Design units (750 x 1334 on the short x long side): a 600 x 480 window, a content of
        // MATCH_PARENT x 120.
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        // Pixels per design unit on each side. Example: on a 1080 x 1920 screen x = 1080 / 750 =
        // 1.44, so the expected window width is round(600 * 1.44) = 864, and y = 1920 / 1334 ≈
        // 1.439, so the expected height is round(690.9) = 691.
        float x = Math.min(dm.widthPixels, dm.heightPixels) / 750f;
        float y = Math.max(dm.widthPixels, dm.heightPixels) / 1334f;
        assertEquals(Math.round(600 * x), privacy.getWindow().getAttributes().width);
        assertEquals(Math.round(480 * y), privacy.getWindow().getAttributes().height);
        ViewGroup.LayoutParams content = privacy.findViewById(R.id.frag_privacy_content).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.width);
        assertEquals(Math.round(120 * y), content.height);
        ImageView logo = privacy.findViewById(R.id.title_icon_iv);
        assertTrue(logo.isShown());
        // getCreatedFromResId shows that the drawable was built from the protocol_logo resource,
        // not merely that some image is visible.
        assertEquals(R.drawable.protocol_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        TextView bottom = privacy.findViewById(R.id.frag_frag_privacy_bottom);
        // Span 0 of the bottom text must open the user agreement and span 1 the privacy policy,
        // each loading the URL given to showHomePage.
        clickLink(bottom, 0);
        checkDocument("用户协议", "https://h/user");
        clickLink(bottom, 1);
        checkDocument("隐私政策", "https://h/policy");
        assertSame(privacy, DialogUtils.getInstance().getTopDialog());

        // Reject must close the dialog and report false; tostring turns the Lua boolean into the
        // string that lua() returns.
        privacy.findViewById(R.id.frag_privacy_reject_tv).performClick();
        idle();
        assertFalse(privacy.isShowing());
        assertEquals("false", lua("return tostring(accepted)"));
        // Showing the page again creates a new dialog, so latest() is read again instead of
        // reusing privacy.
        lua(show);
        idle();
        Dialog again = latest();
        again.findViewById(R.id.frag_privacy_agree_tv).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals("true", lua("return tostring(accepted)"));
    }

    @Test
    public void openBiddingReportsChoiceAndItsLinkOpensThePolicy() {
        String show = "liblua.showOpenBidding('https://h/policy', function(e) bid = e.isAccept end)";
        lua(show);
        idle();
        Dialog bidding = latest();
        // The bidding text has one link, span 0, and it opens the privacy policy with the URL
        // given to showOpenBidding.
        clickLink(bidding.findViewById(R.id.dialog_bliddingcontent), 0);
        checkDocument("隐私政策", "https://h/policy");

        bidding.findViewById(R.id.dialog_blidding_agree_tv).performClick();
        idle();
        assertFalse(bidding.isShowing());
        assertEquals("true", lua("return tostring(bid)"));
        lua(show);
        idle();
        // The reopened dialog is fetched afresh; rejecting it overwrites bid's earlier true with
        // false.
        latest().findViewById(R.id.dialog_blidding_reject_tv).performClick();
        idle();
        assertEquals("false", lua("return tostring(bid)"));
    }

    @Test
    public void documentFunctionsOpenTheGivenUrl() {
        lua("liblua.showUserAgreement('https://h/u')");
        idle();
        checkDocument("用户协议", "https://h/u");
        lua("liblua.showPrivacyPolicy('https://h/p')");
        idle();
        checkDocument("隐私政策", "https://h/p");
        lua("liblua.showUserAgreement('file:///android_asset/terms.html')");
        idle();
        checkDocument("用户协议", "file:///android_asset/terms.html");
    }

    @Test
    public void withoutUrlTheStoredContentIsShownAndExitClosesTheTopDialog() {
        // Without a URL the SDK shows the stored content: the HTML text is loaded through
        // loadDataWithBaseURL, while a stored value that is a URL goes through loadUrl, as the two
        // different shadow getters below show.
        AgreementSdk sdk = AgreementSdk.getInstance();
        sdk.setUserAgreementContent("<p>terms</p>");
        sdk.setPrivacyPolicyContent("https://h/stored");
        sdk.showUserAgreement(activity);
        idle();
        Dialog terms = latest();
        assertEquals("<p>terms</p>", shadowOf(web(terms)).getLastLoadDataWithBaseURL().data);
        sdk.showPrivacyPolicy(activity);
        idle();
        Dialog policy = latest();
        assertEquals("https://h/stored", shadowOf(web(policy)).getLastLoadedUrl());

        // Each exit closes only the top dialog: the first closes the policy and leaves the terms
        // showing, the second closes the terms.
        sdk.exit();
        assertFalse(policy.isShowing());
        assertTrue(terms.isShowing());
        sdk.exit();
        assertFalse(terms.isShowing());
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void setLanguageSwitchesTheDialogsText() {
        AgreementSdk sdk = AgreementSdk.getInstance();
        for (String[] lang : new String[][]{{"en", "User Agreement"}, {"zh-cn", "用户协议"}}) {
            // Each pair is a language code and the title expected for it; the language set here
            // applies to dialogs opened afterwards.
            sdk.setLanguage(lang[0]);
            lua("liblua.showUserAgreement('https://h/u')");
            idle();
            assertEquals(lang[1], ((TextView) latest().findViewById(R.id.title_tv)).getText().toString());
            // Closes the document so the next latest() returns the home dialog.
            sdk.exit();
            // The home dialog's text fits its box, and its links stay above the buttons.
            lua("liblua.showHomePage(false, 'https://h/u', 'https://h/p', function(e) end)");
            idle();
            TextView content = latest().findViewById(R.id.frag_privacy_content);
            // The laid-out text must fit within the view's height minus its top and bottom
            // padding, so no line is clipped.
            assertTrue(content.getLayout().getHeight() <= content.getHeight() - content.getTotalPaddingTop()
                    - content.getTotalPaddingBottom());
            assertTrue(latest().findViewById(R.id.frag_frag_privacy_bottom).getBottom()
                    <= latest().findViewById(R.id.frag_privacy_reject_tv).getTop());
            // Closes the home dialog so each language round starts with no dialog open.
            sdk.exit();
        }
    }

    @Test
    public void loadingDialogAnimatesUntilDismissed() {
        AgreementSdk sdk = AgreementSdk.getInstance();
        // The dialog is shown at once, so latest() is read here without idle().
        sdk.showLoading(activity);
        Dialog loading = latest();
        AnimationDrawable frames = (AnimationDrawable)
                ((ImageView) loading.findViewById(R.id.dialog_loading_iv)).getDrawable();
        assertTrue(loading.isShowing() && frames.isRunning());
        assertEquals(30, frames.getNumberOfFrames());
        // Makes 31 checks 40 ms apart and expects frame i % 30 at step i; at i = 30 that is
        // loading_00 again, which shows the animation wraps around instead of stopping on its last
        // frame. The check assumes each frame lasts 40 ms.
        for (int i = 0; i <= 30; i++) {
            String frame = String.format("loading_%02d", i % 30);
            assertEquals(frame, app().getResources().getResourceEntryName(shadowOf(frames.getCurrent()).getCreatedFromResId()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        // Dismissing must also stop the animation, not just hide the dialog.
        sdk.dismissDialog();
        assertFalse(loading.isShowing() || frames.isRunning());
        // A loader dismissed before it was ever shown just stays closed.
        new LoadingDialog(activity).dismiss();

        // The ForMain variants post their work to the main looper, hence idle() after each call;
        // the result must be a new dialog instance.
        sdk.showLoadingForMain(activity);
        idle();
        Dialog posted = latest();
        assertTrue(posted != loading && posted.isShowing());
        sdk.dismissDialogForMain();
        idle();
        assertFalse(posted.isShowing());
    }
}
