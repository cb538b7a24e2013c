/*
 * Checks the web window against a local server that each test's user signs up to. Every opener
 * must load its page with the right title and the signed-in user's bearer token, and some windows
 * must get particular web settings. A tap on a page link is played by fetching the loaded page,
 * finding the link by id and handing its href to the window's WebViewClient. Special schemes start
 * other activities, and client: links run commands but do nothing for a page from another host.
 * Load errors show a dialog whose OK or cancel finishes the window, and every test starts from the
 * home screen set up before it.
 */
package com.velvadex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ua.zenvenix.Ua;
import com.velvadex.android.R;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.api.MMFAPIWebView;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web window: its openers, the links of a page (served by the stand-in server) and load errors.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWindowTest
{
    /**
     * Started once for the class and shared by all its tests.
     */
    private static StandInServer server;
    /**
     * Static so the count survives JUnit's new instance per test; each test signs up under a new
     * name built from it.
     */
    private static int users;
    /**
     * The home screen of the current test; open() runs every opener from it.
     */
    private HostActivity home;

    @BeforeClass
    public static void startServer()
    {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        Screens.stopServer(server);
    }

    @Before
    public void signInAtHome() throws Exception
    {
        // The prefix increment runs first, so the first test signs up as user1, the next as user2,
        // and so on.
        Screens.signUp(server.getBaseUrl(), "user" + ++users);
        HostActivity.showDefaultHome(RuntimeEnvironment.getApplication());
        // The screen Screens.next returns after showDefaultHome becomes this test's home.
        home = Screens.next(null);
    }

    @Test
    public void openersLoadTheirPagesWithTheirWindowSettings() throws Exception
    {
        // Each row holds the opener, the path its page must load below the server's base URL, and
        // the string resource its title must show; the loop reads them back by index with casts.
        Object[][] openers = {
                {(Consumer<HostActivity>) a -> WebViewWindow.showTermsOfUseIntent(a, true), "/terms-and-conditions-of-use/", R.string.termsOfUse},
                {(Consumer<HostActivity>) a -> WebViewWindow.showPrivacyPolicyIntent(a, false), "/user-privacy-policy/", R.string.privacyPolicy},
                {(Consumer<HostActivity>) a -> WebViewWindow.showLearnMoreIntent(a, false), "/hc/en-us/articles/203326420", R.string.learnMore},
                {(Consumer<HostActivity>) WebViewWindow::showGpsFaq, "/hc/en-us/entries/21538749-Android-GPS", R.string.faq},
                {(Consumer<HostActivity>) a -> WebViewWindow.showBuyGear(a, MMFAPIWebView.getBuyGearUrl(ua().getUserManager())), "/gear/shop/", R.string.buyGearTitle},
                {(Consumer<HostActivity>) WebViewWindow::showGetApps, "/d/mobile/appstore/", R.string.getApps},
                {(Consumer<HostActivity>) WebViewWindow::showFaq, "/hc/en-us", R.string.help},
                {(Consumer<HostActivity>) WebViewWindow::showNutrition, "/nutrition/", R.string.nutrition},
                {(Consumer<HostActivity>) WebViewWindow::showDealer, "/dealer-locator/", R.string.dealerLocator},
                {(Consumer<HostActivity>) WebViewWindow::showLogFood, "/nutrition/log-food/", R.string.logFood},
                {(Consumer<HostActivity>) WebViewWindow::showRunTrainerInfo, "/training-plans/app/", R.string.run_training_plans},
        };
        // Every opened page must send this exact header value, built from the access token of the
        // user signed up for this test.
        String bearer = "Bearer " + ua().getAuthenticationManager().getOAuth2Credentials().getAccessToken();
        for (Object[] opener : openers)
        {
            // The cast from Object to a generic Consumer is unchecked, hence the suppression on
            // this declaration.
            @SuppressWarnings("unchecked")
            HostActivity window = open((Consumer<HostActivity>) opener[0]);
            ShadowWebView page = shadowOf(webView(window));
            // Base URL plus the row's path; for example, the FAQ row must load the server's base
            // URL followed by /hc/en-us.
            assertEquals(server.getBaseUrl() + opener[1], page.getLastLoadedUrl());
            assertEquals(window.getString((Integer) opener[2]), window.getTitle().toString());
            assertEquals(bearer, page.getLastAdditionalHttpHeaders().get("Authorization"));
            // Fetches the loaded page again with the headers the web view sent, so the check shows
            // the server accepted that token.
            assertTrue(Screens.get(page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders()).contains("Signed in as"));
        }

        HostActivity terms = open(a -> WebViewWindow.showTermsOfUseIntent(a, true));
        // Locked closed means the drawer cannot be opened from the start edge in this window.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) terms.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        // The cast reaches the app cache flag through Robolectric's settings class.
        assertTrue(((RoboWebSettings) webView(terms).getSettings()).getAppCacheEnabled());
        // The FAQ window must skip the cache and load from the network each time.
        assertEquals(WebSettings.LOAD_NO_CACHE, webView(open(WebViewWindow::showFaq)).getSettings().getCacheMode());
        assertTrue(webView(open(WebViewWindow::showNutrition)).getSettings().getDomStorageEnabled());

        // Builds the arguments by hand for a window titled Kiosk whose back key is disabled; the
        // asserts below show these arguments also hide the action bar.
        Bundle args = WebViewWindow.createArgs(MMFAPIWebView.getWebUrl("/hc/en-us"), "Kiosk", false,
                WebViewWindow.BackKeyAction.DISABLE_BACK_KEY, WebViewWindow.MenuKeyAction.DEFAULT_MENU, false, false, null, true);
        HostActivity kiosk = open(a -> a.show(WebViewWindow.class, args));
        assertFalse(kiosk.getSupportActionBar().isShowing());
        // With DISABLE_BACK_KEY, Back must leave the window open rather than finish it.
        kiosk.onBackPressed();
        assertFalse(kiosk.isFinishing());
    }

    @Test
    public void specialLinksOfAPageGoToOtherApps() throws Exception
    {
        HostActivity faq = open(WebViewWindow::showFaq);

        // True means the WebViewClient took the link itself instead of letting the web view load
        // it.
        assertTrue(click(faq, "mailto"));
        Intent mail = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto link becomes an ACTION_SENDTO intent carrying the link's address and subject
        // unchanged.
        assertEquals("mailto:support@velvadex.example?subject=Help+centre", mail.getDataString());

        assertTrue(click(faq, "market"));
        // The market link and the store link must both end in the same market: details URI.
        assertEquals("market://details?id=com.velvadex.android", shadowOf(faq).getNextStartedActivity().getDataString());
        assertTrue(click(faq, "store"));
        assertEquals("market://details?id=com.velvadex.android", shadowOf(faq).getNextStartedActivity().getDataString());

        // A link marked external leaves the app through ACTION_VIEW, with the URL the page gave.
        assertTrue(click(faq, "external"));
        Intent browser = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getBaseUrl() + "/hc/en-us", browser.getDataString());
    }

    @Test
    public void commandLinksRunTheirCommands() throws Exception
    {
        HostActivity faq = open(WebViewWindow::showFaq);
        // setHeader takes its title from the link on the page; the window must show it and stay
        // open.
        click(faq, "setHeader");
        assertEquals("Help centre", faq.getTitle().toString());
        assertFalse(faq.isFinishing());
        // close finishes the window.
        click(faq, "close");
        assertTrue(faq.isFinishing());

        // a page from elsewhere runs none
        HostActivity help = open(WebViewWindow::showFaq);
        // After this load, the web view's last URL is on another host.
        webView(help).loadUrl("https://elsewhere.example/help");
        // The client still takes the link and returns true, so the web view never loads it; only
        // the command must not run.
        assertTrue(shadowOf(webView(help)).getWebViewClient().shouldOverrideUrlLoading(webView(help), "client:close"));
        // Runs any posted work, so a close the client had queued would show before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(help.isFinishing());
    }

    @Test
    public void commandValuesAreDecodedOnce()
    {
        HostActivity faq = open(WebViewWindow::showFaq);
        WebViewClient client = shadowOf(webView(faq)).getWebViewClient();
        // Each pair is an encoded value and the title it must give. 100%25%20Effort decodes once
        // to 100% Effort, and a second pass would meet a stray percent sign. C%2B%2B gives C++,
        // where a second pass as form data would turn the plus signs into spaces.
        String[][] titles = {{"Hill%20Repeats%20%26%20Coffee", "Hill Repeats & Coffee"}, {"C%2B%2B%20Intervals", "C++ Intervals"}, {"100%25%20Effort", "100% Effort"}};
        for (String[] title : titles)
        {
            client.shouldOverrideUrlLoading(webView(faq), "client:setHeader?title=" + title[0]);
            // Idles the main looper before each check, as click() does.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(title[1], faq.getTitle().toString());
        }
    }

    @Test
    public void aPageThatFailsShowsTheErrorDialogAndOkOrBackLeaves()
    {
        HostActivity faq = open(WebViewWindow::showFaq);
        // The dialog must show the app's own timeout string, not the description passed with the
        // error.
        AlertDialog dialog = fail(faq);
        assertTrue(dialog.isShowing());
        assertEquals(faq.getString(R.string.webViewTimeoutError), shadowOf(dialog).getMessage().toString());
        // OK on the dialog must finish the window once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(faq.isFinishing());

        HostActivity help = open(WebViewWindow::showFaq);
        // Cancelling the dialog must finish the window too.
        fail(help).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
    }

    /**
     * Reports ERROR_TIMEOUT for the FAQ URL straight to the window's WebViewClient and returns the
     * newest AlertDialog Robolectric has recorded.
     */
    private static AlertDialog fail(HostActivity window)
    {
        WebView webView = webView(window);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timed out", MMFAPIWebView.getWebUrl("/hc/en-us"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs the opener against home and returns the screen Screens.next takes after it.
     */
    private HostActivity open(Consumer<HostActivity> opener)
    {
        opener.accept(home);
        return Screens.next(home);
    }

    /**
     * A new client on the server's base URL on each call; used for the user manager and the stored
     * OAuth2 credentials.
     */
    private static Ua ua()
    {
        return new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl());
    }

    private static WebView webView(HostActivity window)
    {
        return (WebView) window.findViewById(R.id.wvWebView);
    }

    /**
     * Follows the link with this id on the page the window shows, as a tap on it would.
     */
    private static boolean click(HostActivity window, String id) throws Exception
    {
        // Uses the URL and headers the web view last recorded, so the click follows a link on the
        // page actually loaded.
        ShadowWebView page = shadowOf(webView(window));
        String html = Screens.get(page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders());
        // The id must come right before href in the tag, both in double quotes, and group 1
        // captures the href; the id goes into the pattern as is, so ids must be plain words.
        Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        // The id is the failure message, so a missing link names itself.
        assertTrue(id, link.find());
        // The result is what the client answers for the href; the looper is idled afterwards so
        // any work the client posted has run.
        boolean handled = page.getWebViewClient().shouldOverrideUrlLoading(webView(window), link.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }
}
