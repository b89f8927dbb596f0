/*
 * Robolectric tests for a dialog that hosts web views. Each test sets a session, shows the dialog
 * in a new activity, then fakes page-finished callbacks through the shadow WebView client. The
 * tests check that finishing a page makes the dialog load a javascript: URL that gives the page
 * client details, locale, metadata and email. They also check that the back button follows whether
 * the first view can go back or a popup is open.
 */
package kr.co.callalin.toy.android.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPCSDialogTest {
    private static final String PAGES = "http://localhost:8081";

    /**
     * The session is set before the dialog is created so it is already in place when the dialog
     * reads it. executePendingTransactions runs the show transaction at once, so the dialog and
     * its views exist when this returns.
     */
    private NPCSDialog show(String url, String metaData, int loginType) {
        NXToySessionManager.getInstance().setSession(new NXToySession(1L, "t", "s", "player@example.com", loginType));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPCSDialog dialog = NPCSDialog.newInstance(activity, new NXPWebInfo(url), metaData);
        dialog.show(activity.getFragmentManager(), NPCSDialog.TAG);
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Calls onPageFinished directly, as a real load would, and returns the last loaded URL, which
     * is the script the dialog loaded in response.
     */
    private static String finish(WebView view, String url) {
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void pageIsGivenTheClientsDetails() {
        NPCSDialog dialog = show(PAGES + "/cc", "{\"server\":\"1\"}", NPAccount.LoginTypeEmail);
        WebView view = dialog.webViewList.get(0);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(PAGES + "/cc", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // The script expected for email login. getInfoData carries the locale, OS, device, SDK and
        // the parsed metadata, and getEmailAddr returns the session email.
        assertEquals("javascript:npaInfo = { getInfoData: function() { return {\"language\":\"en_US\",\"country\":\"US\","
                + "\"os\":\"Android 15\",\"device\":\"robolectric\",\"sdk\":\"1.5.11.1\",\"gameMetaInfo\":{\"server\":\"1\"}}; },"
                + "getAcceptLanguage: function() { return {\"language\":\"en_US\",\"country\":\"US\"}; },"
                + "getEmailAddr: function() {return {\"emailAddr\":\"player@example.com\"}; } }", finish(view, PAGES + "/cc"));
        assertEquals(View.INVISIBLE, dialog.backButton.getVisibility());
        assertTrue(shadowOf(view).wasClearHistoryCalled());
    }

    @Test
    public void badMetaDataAndOtherLoginsGiveEmptyValues() {
        // Metadata that is not JSON and login type 0 each give empty strings, not errors.
        NPCSDialog dialog = show(PAGES + "/faq", "not json", 0);
        String given = finish(dialog.webViewList.get(0), PAGES + "/faq");
        assertTrue(given, given.contains("\"gameMetaInfo\":\"\"") && given.contains("{\"emailAddr\":\"\"}"));
    }

    @Test
    public void backButtonShowsWhenThereIsSomewhereToGoBack() {
        NPCSDialog dialog = show(PAGES + "/faq", "", 0);
        WebView view = dialog.webViewList.get(0);
        finish(view, PAGES + "/faq");
        assertEquals(View.INVISIBLE, dialog.backButton.getVisibility());

        // setCanGoBack only changes what the shadow reports, so the button updates on the next
        // page finish.
        shadowOf(view).setCanGoBack(true);
        finish(view, PAGES + "/faq/1");
        assertEquals(View.VISIBLE, dialog.backButton.getVisibility());
        dialog.backButton.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        shadowOf(view).setCanGoBack(false);
        // onCreateWindow is given a Message holding a WebViewTransport, and the dialog adds the
        // new view as the second entry in its list.
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
        opened.obj = view.new WebViewTransport();
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, opened);
        WebView popup = dialog.webViewList.get(1);
        finish(popup, PAGES + "/popup");
        // The button shows because a popup is open, even though the first view cannot go back.
        assertEquals(View.VISIBLE, dialog.backButton.getVisibility());

        // Back closes the popup, leaving only the first view, and hides the button again.
        dialog.backButton.performClick();
        assertEquals(1, dialog.webViewList.size());
        assertEquals(View.INVISIBLE, dialog.backButton.getVisibility());
    }
}
