/*
 * Robolectric tests for CategoryListActivity, the screen with the category 1 grid, navigation
 * drawer, first-launch policy dialog and exit dialog. Its static helpers are reused by the other
 * test classes. They lay a list out on a tall fixed area so every row gets a view holder, drain
 * the main looper so posted ad work runs, and pop the next started intent. The ad tests rely on an
 * open counter: eight opens go straight through, and the ninth is held until idle(). Load-more
 * tests read ItemLimit back from the database to prove the change persists.
 */
package com.belderen.khatushyamquotes.Acatimui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.DatabaseHelper;

import com.belderen.khatushyamquotes.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category grid, its drawer, the first launch and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {
    private Application app;

    @Before
    public void notFirstLaunch() {
        // Runs before each test, so the first-launch policy dialog stays away unless a test sets
        // the flag back to true.
        app = RuntimeEnvironment.getApplication();
        AppUtils.setFirstTimeLaunch(false, app);
    }

    static RecyclerView layOut(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Robolectric runs no real layout pass. Measuring with unspecified specs and laying out
        // 6000 px tall leaves room for every row, so each position gets a bound holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Lays the list out again first, so holders reflect any adapter change. A position with no
        // bound holder fails with a NullPointerException.
        return layOut((android.app.Activity) list.getContext()).findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted ad callbacks and dialog button
        // handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        // Returns and removes the oldest started intent not yet read, or null when none was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertStoreListing(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AppUtils.playStoreUrl, intent.getDataString());
    }

    private CategoryListActivity start() {
        return Robolectric.buildActivity(CategoryListActivity.class).setup().get();
    }

    @Test
    public void gridOpensItemsAndEveryNinthOpenWaitsForTheAd() {
        CategoryListActivity activity = start();
        RecyclerView list = layOut(activity);
        // Row 1 holds item 2, so each of these eight opens starts CardDetailActivity at once.
        for (int open = 1; open <= 8; open++) {
            row(list, 1).findViewById(R.id.card_view).performClick();
            Intent intent = next();
            assertEquals(CardDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(2, intent.getIntExtra("id", 0));
        }
        // The ninth open overall, here on row 2, starts nothing until the looper runs, then opens
        // item 3.
        row(list, 2).findViewById(R.id.card_view).performClick();
        assertNull(next());
        idle();
        assertEquals(3, next().getIntExtra("id", 0));
        // The count starts over after the ad.
        row(list, 0).findViewById(R.id.card_view).performClick();
        assertEquals(1, next().getIntExtra("id", 0));
    }

    @Test
    public void loadMoreReleasesOneItemThroughTheAdAndKeepsIt() {
        CategoryListActivity activity = start();
        // Category 1 has 10 items with 3 held back, so 7 item rows come before the footer at
        // position 7 and the adapter counts 8.
        View footer = row(layOut(activity), 7);
        assertEquals("1", ((TextView) footer.findViewById(R.id.txtLoadMore)).getText().toString().substring(0, 1));
        footer.findViewById(R.id.txtLoadMore).performClick();
        // Still 8 right after the click, because the release waits for the looper.
        assertEquals(8, layOut(activity).getAdapter().getItemCount());
        idle();
        assertEquals(9, layOut(activity).getAdapter().getItemCount());
        // The limit fell from 3 to 2 in the database, so a newly started activity also counts 9.
        assertEquals(2, new DatabaseHelper(app).getItemLimit(1));
        assertEquals(9, layOut(start()).getAdapter().getItemCount());
    }

    @Test
    public void withNoAdReadyOpensGoStraightThroughAndLoadMoreAsksForANewAd() {
        CategoryListActivity activity = start();
        // The looper is not idled, so this first refresh stays pending while the opens below run.
        activity.showAdForRefresh();
        for (int open = 1; open <= 9; open++) {
            // With no ad ready, even the ninth open starts at once, but the counter still goes on
            // rising.
            activity.openItemWithAd(4);
            assertEquals(4, next().getIntExtra("id", 0));
        }
        activity.showAdForRefresh();
        // A second request while the first is pending shows only the app_internet_msg toast.
        assertEquals(app.getString(R.string.app_internet_msg), ShadowToast.getTextOfLatestToast());
        idle();
        // The first refresh ran once; the count kept rising, so the next open takes the new ad.
        assertEquals(2, new DatabaseHelper(app).getItemLimit(1));
        activity.openItemWithAd(5);
        assertNull(next());
        idle();
        assertEquals(5, next().getIntExtra("id", 0));
    }

    @Test
    public void footerHidesLoadMoreWhenAllItemsAreShownAndSharesAndRates() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Three steps release all three held-back items of category 1 before the activity starts.
        for (int i = 0; i < 3; i++)
            db.decrementItemLimit(1);
        CategoryListActivity activity = start();
        RecyclerView list = layOut(activity);
        // 10 items plus the footer.
        assertEquals(11, list.getAdapter().getItemCount());
        View footer = row(list, 10);
        // With nothing held back, the footer's load-more part is removed from layout.
        assertEquals(View.GONE, footer.findViewById(R.id.layVAD).getVisibility());

        footer.findViewById(R.id.txtShareCaption).performClick();
        // Share goes through a chooser whose wrapped intent is a text ACTION_SEND carrying the
        // store URL.
        Intent share = chosen(next());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppUtils.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        footer.findViewById(R.id.txtRateCaption).performClick();
        assertStoreListing(next());
    }

    @Test
    public void drawerEntriesRunTheirActionsAndCloseTheDrawer() {
        CategoryListActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);

        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Lets two seconds of main-looper time pass, so delayed drawer work and the selected
        // action can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        drawer.computeScroll(); // what the next frame's draw does: the slide settles
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(AppUtils.playStoreUrl, chosen(next()).getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.nav_update_app, 0);
        // Update and rate both open the same store listing.
        assertStoreListing(next());
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertStoreListing(next());

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent mail = chosen(next());
        // Feedback goes through a chooser to an email intent. Its first recipient is contactEmail,
        // and its body includes the device model.
        assertEquals(AppUtils.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Model: " + android.os.Build.MODEL));

        nav.getMenu().performIdentifierAction(R.id.nav_facebook, 0);
        // With activity checks off, Robolectric accepts any intent, so the page URL is started
        // directly.
        assertEquals(AppUtils.facebookUrl, next().getDataString());
        // With checks on, an intent that no activity resolves throws, and the app falls back to
        // its WebViewActivity. Checks are turned off again for the remaining steps.
        shadowOf(app).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_facebook, 0);
        assertEquals(WebViewActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(app).checkActivities(false);

        nav.getMenu().performIdentifierAction(R.id.nav_other_app, 0);
        assertEquals(PromoAppsActivity.class.getName(), next().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        // The title view id comes from AppCompat's alert dialog layout.
        assertEquals(app.getString(R.string.drawer_privacy), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_disclaimer, 0);
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.disclaimer),
                ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void firstLaunchShowsPrivacyPolicyUntilAgreed() {
        // Sets the flag back on after the @Before cleared it.
        AppUtils.setFirstTimeLaunch(true, app);
        CategoryListActivity declined = start();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining finishes the activity and leaves the flag true, so the next start asks again.
        assertTrue(declined.isFinishing());
        assertTrue(AppUtils.isFirstTimeLaunch(app));

        start();
        policy = (AlertDialog) ShadowDialog.getLatestDialog();
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing clears the saved flag, so after ShadowDialog.reset() a third start shows no
        // dialog.
        assertFalse(AppUtils.isFirstTimeLaunch(app));
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAtTaskRootAsksBeforeQuittingAndHelpOpensHome() {
        CategoryListActivity activity = start();
        // At the task root, back shows an exit dialog instead of finishing at once.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button leads to the store listing.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertStoreListing(next());

        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button only dismisses the dialog and leaves the activity running.
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }
}
