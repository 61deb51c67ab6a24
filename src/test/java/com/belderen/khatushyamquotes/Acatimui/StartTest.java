/*
 * Robolectric test that runs the launcher in real time, polling the shared next() helper for the
 * intent it starts. It then builds the grid activity from that intent and, in a fixed 540 x 960 px
 * window, checks where the list lands, the first item's number and caption, and the footer row.
 */
package com.belderen.khatushyamquotes.Acatimui;

import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.idle;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.next;
import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderen.khatushyamquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher waits about 3 s, then opens the grid of category 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi") // 540 x 960 px, a phone's window
public class StartTest {

    @Test
    public void splashOpensCategoryGridAfterThreeSeconds() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polling every 100 ms for at most 10 s means a splash that never moves on fails at
        // assertNotNull instead of hanging the run.
        while (next == null && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(100);
            next = next();
        }
        assertNotNull(next);
        // At least 3000 ms must pass, so a splash that moves on at once fails.
        assertEquals(true, System.currentTimeMillis() - start >= 3000);
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // The grid is built from the splash's own intent, so whatever that intent carries reaches
        // the activity.
        CategoryListActivity grid = Robolectric.buildActivity(CategoryListActivity.class, next).setup().get();
        // The shared idle() helper runs pending main-thread work before the list is read.
        idle();
        // The window lays out the grid between the toolbar and the banner, which serves no ad.
        RecyclerView list = grid.findViewById(R.id.list);
        assertTrue(list.getHeight() > 0);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns true only if part of the first row is on screen; 960 is the
        // window height, 640 dp × 1.5 at hdpi.
        assertTrue(list.getChildAt(0).getGlobalVisibleRect(shown));
        assertTrue(shown.top >= grid.findViewById(R.id.toolbar).getBottom() && shown.bottom <= 960);
        assertEquals(0, grid.findViewById(R.id.adView).getHeight());
        // Ten seed items, three held back, then the footer.
        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals("सच्ची भक्ति मन की शांति है। हर पल आभार",
                ((TextView) first.findViewById(R.id.txtCaption)).getText().toString());
        // The footer takes the last position, 8 − 1 = 7.
        View footer = row(list, 7);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.layVAD).getVisibility());
        assertEquals(grid.getString(R.string.menu_share_caption),
                ((TextView) footer.findViewById(R.id.txtShareCaption)).getText().toString());
    }
}
