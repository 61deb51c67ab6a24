/*
 * Robolectric tests for two screens. The first builds the promo-apps activity and lays out its
 * list with the helpers shared with CategoryListActivityTest. It checks the grid's spacing, size
 * and a caption, then clicks items, footer links and menu items, and reads each resulting intent
 * back from the shadow application. The second drives the web view's client callbacks directly,
 * then checks that back presses walk through history before the activity finishes.
 */
package com.belderen.khatushyamquotes.Acatimui;

import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.layOut;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;

import com.belderen.khatushyamquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The page of other apps and the in-app Facebook page. */
@RunWith(RobolectricTestRunner.class)
public class PromoAppsAndWebViewTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void promoAppsShowsNineAppsAndOpensTheirStorePages() {
        // shadowOf(app) keeps started intents in a queue and getNextStartedActivity takes one off,
        // so each click below must be followed by exactly one read, in the same order.
        Application app = RuntimeEnvironment.getApplication();
        PromoAppsActivity activity = Robolectric.buildActivity(PromoAppsActivity.class).setup().get();
        RecyclerView list = layOut(activity);
        // column_spacing is already in pixels: the first cell's edge gap is exactly that.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.column_spacing),
                list.getLayoutManager().getLeftDecorationWidth(row(list, 0)));
        // Nine items in two columns fill four full rows, and the ninth item sits alone in a fifth
        // row.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Position 1 is the right-hand cell of the first row.
        assertEquals("Bala Ji Bhakti Shayari", ((TextView) row(list, 1).findViewById(R.id.txtCaption)).getText().toString());

        // Position 8 is the last item; its click must open a view intent on that app's store page.
        row(list, 8).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belderen.ramchalisamp3aarti", store.getDataString());

        activity.findViewById(R.id.txtExitRate).performClick();
        // The rate link opens the store URL held in AppUtils.playStoreUrl.
        assertEquals(AppUtils.playStoreUrl, shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.txtExitShare).performClick();
        // Share wraps its intent in a chooser, so only the chooser action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The toolbar's up arrow finishes the activity instead of starting one, so no further
        // intent is read.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewLoadsThePageKeepsLinksInsideAndBackStepsThroughHistory() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // setup() alone triggers the first load of the configured page.
        assertEquals(AppUtils.facebookUrl, shadow.getLastLoadedUrl());

        String link = "https://www.facebook.com/photos";
        // Returning true means the client handles the link itself, and the last loaded URL shows
        // it stays in this WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        // The shadow keeps no history of its own: record the two pages as a WebView would.
        shadow.pushEntryToHistory(AppUtils.facebookUrl);
        shadow.pushEntryToHistory(link);

        // Resources that load after the page has finished bring back no loading dialog.
        shadow.getWebViewClient().onPageStarted(webView, link, null);
        shadow.getWebViewClient().onLoadResource(webView, link + "/a.js");
        shadow.getWebViewClient().onPageFinished(webView, link);
        shadow.getWebViewClient().onLoadResource(webView, link + "/b.js");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With two history entries, the first press steps the WebView back and is counted; nothing
        // earlier remains, so the second press finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
