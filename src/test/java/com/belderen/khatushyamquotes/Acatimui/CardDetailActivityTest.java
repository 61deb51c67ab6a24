/*
 * Robolectric tests for CardDetailActivity, each opening it on one seeded item id. Item 1 has a
 * shown image and coloured words, item 2 hides its image, and item 3 is shared as a picture.
 * Shares are read back as the wrapped intent inside the chooser. The image share starts only after
 * the main looper is idled, where the pending ad step completes. Image checks compare drawables by
 * constant state, since the view holds its own drawable instance.
 */
package com.belderen.khatushyamquotes.Acatimui;

import static com.belderen.khatushyamquotes.Acatimui.CategoryListActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderen.khatushyamquotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The quote card, shared as an image or as text, or copied. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private CardDetailActivity open(int id) {
        // setup() drives create, start, resume and visible, so listeners and the first image are
        // in place before any view is touched.
        return Robolectric.buildActivity(CardDetailActivity.class, new Intent(app, CardDetailActivity.class).putExtra("id", id)).setup().get();
    }

    private Intent sentIntent() {
        // Takes and removes the oldest started intent not yet read. An unexpected or missing start
        // fails the action check or throws.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int colourOf(Spanned text, String part) {
        int start = text.toString().indexOf(part);
        // Uses the first ForegroundColorSpan found over the first occurrence of part. It fails
        // with an index error if that text has no colour span.
        return text.getSpans(start, start + part.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /** Whether the view shows drawable imgN. */
    private static void assertShows(ImageView view, int n) {
        // Looks the drawable up by name so the image number can vary; the lookup gives 0 for a
        // name with no drawable.
        int id = view.getResources().getIdentifier("img" + n, "drawable", view.getContext().getPackageName());
        // Drawables loaded from the same resource share one constant state, so equal states mean
        // the same image.
        assertEquals(view.getResources().getDrawable(id, null).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void cardShowsTitleColouredDescriptionAndImage() {
        CardDetailActivity activity = open(1);
        assertEquals(app.getString(R.string.card_title), ((TextView) activity.findViewById(R.id.txtItemTitle)).getText().toString());
        Spanned description = (Spanned) ((TextView) activity.findViewById(R.id.txtItemDetail)).getText();
        assertEquals("सच्ची भक्ति मन की शांति है।\nहर पल आभार", description.toString());
        assertEquals(0xFFBE0000, colourOf(description, "भक्ति"));
        assertEquals(0xFF0094FF, colourOf(description, "आभार"));
        ImageView image = activity.findViewById(R.id.imgDetail);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertShows(image, 1);

        // Item 2 is seeded without an image, so its view is removed from layout.
        assertEquals(View.GONE, open(2).findViewById(R.id.imgDetail).getVisibility());
    }

    @Test
    public void shareImageWaitsForTheAdThenSendsTheCardAsJpeg() throws IOException {
        CardDetailActivity activity = open(3);
        activity.findViewById(R.id.txtShareCard).performClick();
        // The click alone starts nothing; the send happens only once idle() runs the posted work.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        Intent send = sentIntent();
        assertEquals("image/jpeg", send.getType());
        assertEquals(app.getString(R.string.appsorturl), send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI names the cached file after the item id under images/; the same file is
        // then read from the cache dir.
        assertEquals(Uri.parse("content://com.belderen.khatushyamquotes.fileprovider/images/3.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        File jpeg = new File(app.getCacheDir(), "images/3.jpg");
        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(jpeg)) {
            assertEquals(2, in.read(start));
        }
        // Masks each byte with 0xFF before shifting, because Java bytes are signed.
        assertEquals(0xFFD8, ((start[0] & 0xFF) << 8) | (start[1] & 0xFF)); // a JPEG's first marker
        // The app URL strip ends up invisible rather than gone, so it still takes its layout
        // space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layAppURL).getVisibility());
    }

    @Test
    public void shareTextSendsTheQuoteWithoutMarkers() {
        CardDetailActivity activity = open(1);
        activity.interstitialAd.show(); // no ad ready: the share runs at once
        activity.findViewById(R.id.txtShareOther).performClick();
        // The title is wrapped in asterisks, and the quote and app URL follow after blank lines.
        // The doubled space is part of the expected text.
        assertEquals("*" + app.getString(R.string.card_title) + "*\n\nसच्ची भक्ति मन की शांति है।\nहर पल  आभार\n\n"
                + app.getString(R.string.appsorturl), sentIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheQuoteOnTheClipboard() {
        CardDetailActivity activity = open(2);
        activity.interstitialAd.show();
        activity.findViewById(R.id.txtCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Unlike the shared text, the copied text keeps the raw ~ and ^ characters and ends with
        // app_url rather than appsorturl.
        assertEquals("श्रद्धा\n\nजहाँ ~श्रद्धा^ है, वहाँ डर नहीं।\n\n" + app.getString(R.string.app_url),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_text_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageStepsWrapAtBothEndsAndTheHintShowsTwice() {
        // A click steps forward and a long click steps back through img1 to img15, wrapping at
        // both ends: 1, 2, 1, 15, 14, 15, 1.
        ImageView image = open(1).findViewById(R.id.imgDetail);
        image.performClick();
        assertShows(image, 2);
        image.performLongClick();
        assertShows(image, 1);
        image.performLongClick();
        assertShows(image, 15);
        image.performLongClick();
        assertShows(image, 14);
        image.performClick();
        assertShows(image, 15);
        image.performClick();
        assertShows(image, 1);

        // The hint toast shows on the first and second opens. After ShadowToast.reset() clears
        // earlier toasts, the third open shows none.
        assertEquals(app.getString(R.string.msg_change_photo), ShadowToast.getTextOfLatestToast());
        open(1);
        ShadowToast.reset();
        open(1);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
