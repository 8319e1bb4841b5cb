/*
 * Checks the wiki flow under Robolectric. A long press on the first calculator tile starts
 * WikiActivity with that tile currency's wiki path as EXTRA_URL. The activity then loads the path
 * under the wiki_base_url string. It swaps a feedback view for the web view while a page loads,
 * keeps followed links inside its web view, and uses back to step through those pages before it
 * closes.
 */
package com.lansatia.android.currencycalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansatia.android.currencycalculator.activitys.MainFragmentActivity;
import com.lansatia.android.currencycalculator.activitys.WikiActivity;
import com.lansatia.android.currencycalculator.data.CurrencyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WikiPageTest {

    @Before
    public void setUp() throws Exception {
        // Shared app state is reset first, so that values changed by one test do not reach the
        // next one.
        AppTestSupport.resetSharedState();
    }

    @Test
    public void longPressOnTileOpensWikiPageWithLoadingView() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.calculatorview_coin_1).performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // After the reset, the tile that was long-pressed is expected to hold USD, so the extra
        // must equal USD's wiki path. That path is relative and gets the base URL only inside
        // WikiActivity.
        String path = CurrencyDatabase.getInstance(main).getCurrency("USD").wiki;
        assertEquals(WikiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra(WikiActivity.EXTRA_URL));
        // A null path must start nothing: the check that follows finds no further started
        // activity.
        WikiActivity.start(main, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
        WebView web = wiki.findViewById(R.id.wiki_web_view);
        View feedback = wiki.findViewById(R.id.feedbackView);
        // The loaded URL is the base string with the extra appended; for the second test's extra
        // "Euro" it would be that base followed by Euro.
        String url = wiki.getString(R.string.wiki_base_url) + path;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page events are driven by hand through the client. Between start and finish, only
        // the feedback view must show.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, feedback.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void backStepsThroughFollowedLinksThenCloses() {
        Intent intent = new Intent().putExtra(WikiActivity.EXTRA_URL, "Euro");
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class, intent).setup().get();
        WebView web = wiki.findViewById(R.id.wiki_web_view);
        ShadowWebView shadow = shadowOf(web);
        String page = shadow.getLastLoadedUrl();
        String link = wiki.getString(R.string.wiki_base_url) + "European_Union";
        shadow.pushEntryToHistory(page); // the web view's history, as pages finish loading
        // Returning true means the activity loads the link itself in the same web view, as the
        // next check confirms.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(link);

        // With two history entries, the first back press calls goBack once. The second press comes
        // when the web view is back on its first page, so it finishes the activity without a
        // further goBack.
        wiki.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(page, web.getOriginalUrl());
        assertFalse(wiki.isFinishing());
        wiki.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(wiki.isFinishing());
    }
}
