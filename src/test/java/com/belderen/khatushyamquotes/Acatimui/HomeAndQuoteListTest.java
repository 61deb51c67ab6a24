/*
 * Robolectric tests for HomeActivity and QuoteListActivity that reuse the layout, looper and
 * intent helpers of CategoryListActivityTest. The home list is checked as three category rows plus
 * a footer. Opening category 2 leads into a QuoteListActivity built from the very intent home
 * started. The quote list of category 2 is checked the same way as the grid: the ninth open waits
 * for idle(), load-more releases one item after idle() and persists it, and a first launch shows
 * the disclaimer.
 */
package com.belderen.khatushyamquotes.Acatimui;

import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.idle;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.layOut;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.next;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.DatabaseHelper;

import com.belderen.khatushyamquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen and a category's quote list. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndQuoteListTest {
    private Application app;

    @Before
    public void notFirstLaunch() {
        app = RuntimeEnvironment.getApplication();
        // Clears the first-launch flag, so no dialog appears unless a test sets it again.
        AppUtils.setFirstTimeLaunch(false, app);
    }

    private QuoteListActivity startQuoteList() {
        // Category 2, whose catname the quote list shows as its action bar title.
        Intent intent = new Intent(app, QuoteListActivity.class).putExtra("catid", 2).putExtra("catname", "प्रेरक सुविचार");
        return Robolectric.buildActivity(QuoteListActivity.class, intent).setup().get();
    }

    @Test
    public void homeListsCategoriesAndOpensTheirQuoteList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = layOut(home);
        // Three categories plus the footer.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("भक्ति सुविचार", ((TextView) first.findViewById(R.id.txtCaption)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imgCategory)).getDrawable());
        // Home rows hide the number view that quote rows fill in.
        assertEquals(View.GONE, first.findViewById(R.id.txtNumber).getVisibility());

        View footer = row(list, 3);
        footer.findViewById(R.id.txtShareCaption).performClick();
        // The share caption starts a chooser, and its wrapped intent carries the store URL.
        assertEquals(AppUtils.playStoreUrl, ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        footer.findViewById(R.id.txtRateCaption).performClick();
        assertEquals(AppUtils.playStoreUrl, next().getDataString());

        row(list, 1).findViewById(R.id.card_view).performClick();
        Intent open = next();
        assertEquals(QuoteListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("catid", 0));
        // Building the activity from the captured intent shows its extras alone are enough to set
        // it up.
        QuoteListActivity quotes = Robolectric.buildActivity(QuoteListActivity.class, open).setup().get();
        assertEquals("प्रेरक सुविचार", quotes.getSupportActionBar().getTitle().toString());

        shadowOf(quotes).clickMenuItem(R.id.action_help);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void quoteListOpensQuotesLoadsMoreAndGoesUp() {
        QuoteListActivity activity = startQuoteList();
        RecyclerView list = layOut(activity);
        // Category 2 shows 7 item rows plus the footer while its seeded limit of 3 holds items
        // back.
        assertEquals(8, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // Row 0 is numbered 11; row 2 below opens item id 13.
        assertEquals("11", ((TextView) first.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals("मेहनत कभी बेकार नहीं जाती।", ((TextView) first.findViewById(R.id.txtCaption)).getText().toString());
        assertEquals("लक्ष्य छोटा नहीं, हौसला बड़ा रखो।",
                ((TextView) row(list, 1).findViewById(R.id.txtCaption)).getText().toString());

        // Eight opens of row 2 go straight through, since the counter starts fresh in each test.
        for (int open = 1; open <= 8; open++) {
            row(list, 2).findViewById(R.id.card_view).performClick();
            assertEquals(13, next().getIntExtra("id", 0));
        }
        // The ninth open waits for idle(), then still opens item 13.
        row(list, 2).findViewById(R.id.card_view).performClick();
        assertNull(next());
        idle();
        assertEquals(13, next().getIntExtra("id", 0));

        // Row 7 is the footer while 7 items show. After idle() the list counts 9, and a newly
        // started activity sees the same.
        row(list, 7).findViewById(R.id.txtLoadMore).performClick();
        idle();
        assertEquals(9, layOut(activity).getAdapter().getItemCount());
        assertEquals(9, layOut(startQuoteList()).getAdapter().getItemCount());

        // After the load, the footer sits at position 8.
        View footer = row(layOut(activity), 8);
        footer.findViewById(R.id.txtRateCaption).performClick();
        assertEquals(AppUtils.playStoreUrl, next().getDataString());
        footer.findViewById(R.id.txtShareCaption).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        // The toolbar's up item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quoteListBranches() {
        // First launch: the disclaimer shows once.
        AppUtils.setFirstTimeLaunch(true, app);
        // On a first launch the quote list shows the disclaimer, not the privacy policy that the
        // grid shows.
        startQuoteList();
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.disclaimer),
                ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.reset();
        // A second start shows no dialog.
        QuoteListActivity activity = startQuoteList();
        assertNull(ShadowDialog.getLatestDialog());

        // No ad ready: the message shows and the limit stays until an ad closes.
        activity.requestCategoryReset();
        // Called while the first request is still pending, this one only shows the message.
        activity.requestCategoryReset();
        assertEquals(app.getString(R.string.app_internet_msg), ShadowToast.getTextOfLatestToast());
        idle();
        // Category 2's limit fell once, from 3 to 2, after the looper ran, so the two requests
        // released a single item.
        assertEquals(2, new DatabaseHelper(app).getItemLimit(2));
    }
}
