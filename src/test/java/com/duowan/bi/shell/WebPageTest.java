/*
 * Opens BiWebViewActivity the way NavigationUtils.openDetailWebView starts it, then checks through
 * Robolectric's ShadowWebView the address loaded, the title shown, how the page's WebViewClient
 * and WebChromeClient handle links and the location prompt, and what back does. No server runs:
 * the shadow only records the addresses passed to load.
 */
package com.duowan.bi.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.duowan.bi.BiWebViewActivity;
import com.duowan.bi.R;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The app's web page screen, as NavigationUtils.openDetailWebView opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Only compared with what the shadow recorded; nothing is fetched from it.
     */
    private static final String PAGE = "http://pages.example/help?id=3";

    @Test
    public void theWebPageLoadsTheGivenAddressUnderItsTitle() {
        BiWebViewActivity page = open("Help", PAGE);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_bi));
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("Help", ((TitleBarViews) page.getTitleBarView()).getTitleView().getText().toString());
        // without a title the page is called "详情"
        assertEquals("详情", ((TitleBarViews) open(null, PAGE).getTitleBarView()).getTitleView().getText().toString());
    }

    @Test
    public void linksInThePageOpenInAppScreensOrLoadInThePageAndBackCloses() {
        BiWebViewActivity page = open("Help", PAGE);
        WebView webView = page.findViewById(R.id.wv_bi);
        ShadowWebView web = shadowOf(webView);
        // an in-app link opens its screen
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://pages.example/action?action=domake&bid=bi_12"));
        Intent make = shadowOf(page).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("bi_12", make.getStringExtra("bi_item_id"));
        // a plain link loads in the page
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://pages.example/next"));
        assertEquals("http://pages.example/next", web.getLastLoadedUrl());
        // back with no page to go back to closes the screen
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageAskingForTheLocationIsNotGivenItUnasked() {
        WebView webView = open("Help", PAGE).findViewById(R.id.wv_bi);
        // allowed starts as true, so the check passes only if the callback actually ran with allow
        // false. Had the client never called back, allowed would stay true and the test would
        // fail.
        boolean[] allowed = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://pages.example",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    private static BiWebViewActivity open(String title, String url) {
        // A bare host activity is enough, since openDetailWebView only needs a context to start
        // the screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openDetailWebView(host, url, title);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BiWebViewActivity.class.getName(), intent.getComponent().getClassName());
        BiWebViewActivity page = Robolectric.buildActivity(BiWebViewActivity.class, intent).setup().get();
        // Idles the main looper so work posted during setup has run before the test reads the
        // WebView's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
