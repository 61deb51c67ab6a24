/*
 * Shows one quote as a styled card and lets the user share it as an image, share it as text, or
 * copy it, with an interstitial ad able to come before each of those actions. onCreate reads the
 * quote id from the launching intent, loads the Item from DatabaseHelper, wires the views and ads,
 * and then bindCard renders the title, the marked-up description and an optional picture. Each
 * button either runs its action at once or, when an interstitial is loaded, stores a code in
 * pendingAction and shows the ad. The listener's onAdClosed then runs that code through
 * runPendingAction. Tapping or long-pressing the picture steps through drawables named img1, img2
 * and so on.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.model.Item;
import app.ui.AppUtils;
import app.ui.DatabaseHelper;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class CardDetailActivity extends AppCompatActivity
{
    private TextView shareCardButton;
    private TextView copyButton;
    private TextView shareOtherButton;
    private TextView titleView;
    private TextView descriptionView;
    private RelativeLayout cardLayout;
    private RelativeLayout appUrlLayout;
    private ImageView imageView;
    private TextView storeUrlView;
    /**
     * Set by pickTimeCode to one of 'M', 'A', 'E' or 'N' from the current hour.
     */
    private char timeCode;

    private Context context = this;
    DatabaseHelper database;
    Item quote;

    //to track user action and show ad
    public InterstitialAd interstitialAd;
    /**
     * Action to run when the interstitial closes: 0 none, 1 image share, 2 text share, 3 copy. The
     * button handlers set it just before showing the ad.
     */
    private int pendingAction = 0;
    private String accentColor = "#BE0000";
    /**
     * Current picture number for the img<N> drawables. It starts at 0 and only the tap and
     * long-press handlers change it.
     */
    private int imageIndex;

    private AdView adView;

    /**
     * Returns a File named fileName inside an "images" subfolder of baseDirectory, creating that
     * folder first. The result of mkdirs is not checked, so a failure only shows up when the file
     * is written.
     */
    private File imageFile(File baseDirectory, String fileName)
    {
        File workingDirectory = new File(baseDirectory, "images");
        if (!workingDirectory.exists())
            workingDirectory.mkdirs();
        return new File(workingDirectory, fileName);
    }

    private void copyText()
    {
        // Title, description and app URL are joined with blank lines. The description is copied as
        // stored, without the colour conversion that bindCard applies.
        String shareBody = quote.Title + "\n\n" + quote.Description + "\n\n" + getString(R.string.app_url);
        AppUtils.copyToClipboard(context, shareBody);
        Toast.makeText(context, getString(R.string.msg_text_copied), Toast.LENGTH_SHORT).show();
    }

    private void bindCard()
    {
        // Recomputes timeCode from the clock each time the card is bound.
        pickTimeCode();
        //title
        titleView.setText(AppUtils.fromHtmlCompat(getString(R.string.card_title)));

        //description
        // Raw newlines are ignored when the text is parsed as HTML, so they become <br>.
        String contentPre = quote.Description.replace("\n", "<br>");
        // Description markup: "~" opens a span in accentColor, "$" opens a span in the second
        // colour, and "^" closes either. For example "a ~b^ c" renders b coloured.
        String fontColorStart = "<font color='" + accentColor + "'>";
        String fontColorEnd = "</font>";
        String fontColorStart2 = "<font color='#0094FF'>";
        String content = contentPre.replace("~", fontColorStart).replace("$", fontColorStart2).replace("^", fontColorEnd);
        descriptionView.setText(AppUtils.fromHtmlCompat(content));

        // The picture keeps its layout visibility unless the quote asks for an image. quote.Image
        // is looked up by name among the drawables.
        if (quote.ShowImage)
        {
            imageView.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when no drawable has that name.
            int idimg = getResources().getIdentifier(quote.Image, "drawable", getPackageName());
            imageView.setImageResource(idimg);
        }
    }

    /**
     * Maps the 24-hour clock to a code: hours 0–11 give 'M', 12–15 'A', 16–20 'E' and 21–23 'N'.
     * For example, 14:30 gives hour 14 and 'A'. HOUR_OF_DAY is always 0–23, so one branch always
     * matches.
     */
    private void pickTimeCode()
    {
        //pick a time-of-day code from the system clock
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        if ((hours >= 0) && (hours < 12))
            timeCode = 'M'; //mor
        else if ((hours >= 12) && (hours < 16))
            timeCode = 'A'; //aft
        else if ((hours >= 16) && (hours < 21))
            timeCode = 'E'; //eve
        else if ((hours >= 21) && (hours < 24))
            timeCode = 'N'; //nig
    }

    /**
     * Loads the banner and a first interstitial with one shared AdRequest. The listener reuses
     * that request to load the next interstitial after each close, so an ad can be ready for the
     * next button press.
     */
    private void setupAds()
    {
        adView = findViewById(R.id.adView);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        final AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Runs the deferred action before requesting a new ad, so the user's share or copy
                // happens right after the ad is dismissed.
                runPendingAction();
                interstitialAd.loadAd(request);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
            }
        });
        adView.loadAd(request);
    }

    /**
     * The store URL and app URL footer are made visible only for the capture, so they appear in
     * the shared image but not on screen. The capture runs synchronously between the two
     * visibility changes.
     */
    private void shareCardImage()
    {
        storeUrlView.setVisibility(View.VISIBLE);
        appUrlLayout.setVisibility(View.VISIBLE);
        captureAndShareImage();
        storeUrlView.setVisibility(View.INVISIBLE);
        appUrlLayout.setVisibility(View.INVISIBLE);
    }

    private void captureAndShareImage()
    {
        // Draws the card at its current laid-out size. createBitmap rejects a zero width or
        // height, so the card must already be laid out, and this call sits outside the try block.
        Bitmap bitmap = Bitmap.createBitmap(cardLayout.getWidth(), cardLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        cardLayout.draw(canvas);

        // The file is named after the quote id, e.g. 42.jpg. Sharing the same quote again
        // overwrites its earlier image in the cache folder.
        String imageCode = String.valueOf(quote.Id);
        File imageFile = imageFile(context.getCacheDir(), imageCode + ".jpg");
        FileOutputStream fileOutputStream;
        try
        {
            fileOutputStream = new FileOutputStream(imageFile);
            // Writes a JPEG at quality 90. The stream is flushed and closed before the URI is
            // handed to another app.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // FileProvider turns the cache file into a content URI. The authority string must
            // match the provider declared for the app, or getUriForFile throws and control lands
            // in the catch.
            Uri uri = FileProvider.getUriForFile(context, "com.belderen.khatushyamquotes.fileprovider", imageFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.card_title));
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.appsorturl));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/jpeg");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String cap = getResources().getString(R.string.send_to);
            startActivity(Intent.createChooser(intent, cap));
        }
        catch (Exception e)
        {
            // Any failure while writing or sharing is only logged, and the user sees no message.
            Log.e(CardDetailActivity.class.getSimpleName(), "Error writing bitmap", e);
        }
    }

    private void shareText()
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.card_title));

        String boldStart = "*";
        String boldEnd = boldStart;
        // Strips the display markup for plain text. "<b>", "~" and "^" are removed, "<br>" becomes
        // a newline and "$" becomes a space, so "~Hi^<br>all" becomes "Hi\nall".
        String save = quote.Description.trim().replace("<b>", "").replace("~", "").replace("<br>", "\n").replace("^", "").replace("$", " ");
        // Wraps the card title in asterisks and places it above the cleaned description, with the
        // short app URL appended last.
        save = boldStart + getString(R.string.card_title) + boldEnd + "\n\n" + save;
        save += "\n\n" + getString(R.string.appsorturl);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, save);
        sharingIntent.setType("text/*");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String cap = getResources().getString(R.string.send_to);
        startActivity(Intent.createChooser(sharingIntent, cap));
    }

    /**
     * Called from onAdClosed and dispatches on pendingAction. A value outside 0–3 does nothing.
     */
    private void runPendingAction()
    {
        switch (pendingAction)
        {
            case 0: //NA
                break;
            case 1: //image share
                shareCardImage();
                break;
            case 2: //text share
                shareText();
                break;
            case 3: //Copy
                copyText();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_card_detail);

        database = new DatabaseHelper(this);

        // The quote id comes from the "id" extra that QuoteListActivity.openDetail puts on the
        // intent. Bundle.getInt yields 0 if that extra is absent.
        Bundle extras = new Bundle(getIntent().getExtras());
        int qid = extras.getInt("id");
        quote = database.getItem(qid);

        // These views must be found before setupAds and bindCard run, since both use them.
        shareCardButton = findViewById(R.id.txtShareCard);
        copyButton = findViewById(R.id.txtCopy);
        imageView = findViewById(R.id.imgDetail);
        shareOtherButton = findViewById(R.id.txtShareOther);
        titleView = findViewById(R.id.txtItemTitle);
        descriptionView = findViewById(R.id.txtItemDetail);
        cardLayout = findViewById(R.id.FacePackLayout);
        appUrlLayout = findViewById(R.id.layAppURL);
        storeUrlView = findViewById(R.id.txtAppStoreUrl);
        // The typefaces are static fields that QuotesApp.onCreate fills at application start.
        storeUrlView.setTypeface(AppUtils.regularTypeface);
        titleView.setTypeface(AppUtils.boldTypeface);
        shareCardButton.setTypeface(AppUtils.boldTypeface);
        copyButton.setTypeface(AppUtils.boldTypeface);
        shareOtherButton.setTypeface(AppUtils.boldTypeface);
        descriptionView.setTypeface(AppUtils.decorativeTypeface);
        setupAds();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.fromHtmlCompat(getString(R.string.app_name)));

        // Binds after the views are found and the toolbar is set, since bindCard writes into
        // titleView, descriptionView and imageView.
        bindCard();

        shareOtherButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // With a loaded interstitial the share waits until the ad closes.
                        // Otherwise it runs at once.
                        if (interstitialAd.isLoaded())
                        {
                            pendingAction = 2;
                            interstitialAd.show();
                        }
                        else
                        {
                            shareText();
                        }
                    }
                });
            }
        });

        shareCardButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (interstitialAd.isLoaded())
                        {
                            pendingAction = 1;
                            interstitialAd.show();
                        }
                        else
                        {
                            shareCardImage();
                        }
                    }
                });
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (interstitialAd.isLoaded())
                        {
                            pendingAction = 3;
                            interstitialAd.show();
                        }
                        else
                        {
                            copyText();
                        }
                    }
                });
            }
        });

        //image change forward on tap, backward on long press
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps only act when maxItemsPerPage is positive. That value is the bound at which
                // the picture index wraps.
                if (AppUtils.maxItemsPerPage > 0)
                {
                    // Tap trace with maxItemsPerPage 5: index 0 becomes 1 and then 2 (img2), later
                    // 3 and 4. From 4 it reaches 5 and wraps to 1 (img1), so taps cycle img2,
                    // img3, img4, img1.
                    if (imageIndex == 0)
                        imageIndex = 1;

                    //forward
                    if (imageIndex <= AppUtils.maxItemsPerPage)
                        imageIndex += 1;
                    if (imageIndex == AppUtils.maxItemsPerPage)
                        imageIndex = 1;

                    //set image from resource
                    String resName = "img" + String.valueOf(imageIndex);
                    // Uses the same name lookup as bindCard, so a name with no drawable gives id
                    // 0.
                    int idimg = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    imageView.setImageResource(idimg);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (AppUtils.maxItemsPerPage > 0)
                {
                    // From 0 or 1 a long press jumps to maxItemsPerPage and steps back, e.g. 5
                    // shows img4, so it wraps from img1 to the last image as taps do.
                    if (imageIndex <= 1)
                        imageIndex = AppUtils.maxItemsPerPage;

                    //backward
                    if (imageIndex >= 0)
                        imageIndex += -1;

                    //set image from resource
                    String resName = "img" + String.valueOf(imageIndex);
                    int idimg = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    imageView.setImageResource(idimg);
                }
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });

        //show hint
        if (AppUtils.getShowCount(context) < 2)
        {
            // The photo hint shows only while the saved show count is below 2, so it appears on
            // the first two openings across launches.
            Toast.makeText(context, getString(R.string.msg_change_photo), Toast.LENGTH_LONG).show();
            AppUtils.saveShowCount(AppUtils.getShowCount(context) + 1, context);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Help opens the home screen. The toolbar up arrow closes this screen with the same slide
        // animation as Back.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_help:
                AppUtils.openHomeActivity(context);
                return true;
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
