/*
 * Lists the quotes of one category, chosen by the "catid" and "catname" intent extras, and opens a
 * quote in CardDetailActivity when openQuote is called. populateList loads the category's items
 * from DatabaseHelper and keeps as many as the category's item limit allows. It then appends a
 * share/rate entry and installs a new adapter. An interstitial is offered on the ninth opening
 * after each reset and in front of a category reset; pendingAction records which of those to run
 * when the ad closes.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinks;
import app.model.Item;
import app.ui.AppUtils;
import app.ui.DatabaseHelper;
import quotes.adapters.QuoteListAdapter;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class QuoteListActivity extends AppCompatActivity
{
    private RecyclerView recyclerView;
    DatabaseHelper database;
    List<Item> quotes;
    Context context = this;
    /**
     * Deferred action run when the interstitial closes: -1 opens the selected quote, 7 resets the
     * category, and 0 does nothing.
     */
    int pendingAction = 0;

    /**
     * Adapter rows: Item objects for the quotes, followed by one AppLinks entry.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Counts quote openings. It starts at 1, and an ad is considered once it exceeds 8.
     */
    private int adCounter = 1;
    private int categoryId = 1;
    private String categoryName;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private int selectedId;
    /**
     * Number of quotes shown: the category size minus its item limit, or the full size when the
     * limit is 0 or less.
     */
    private int quoteCount;

    /**
     * Rebuilds from scratch: it clears items, reloads from the database and installs a new
     * adapter. This lets it be called again after the limit changes.
     */
    private void populateList()
    {
        quotes = database.getItemsByCategory(categoryId);
        items.clear();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        loadQuotes();
        // Must follow loadQuotes, which sets quoteCount, the insertion index used here.
        addShareRateItem();

        QuoteListAdapter adapter = new QuoteListAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    private void openDetail()
    {
        // CardDetailActivity reads this "id" extra to load the quote.
        Intent i = new Intent(this, CardDetailActivity.class);
        i.putExtra("id", selectedId);
        // Stores the category in the static AppUtils field before the detail screen starts.
        AppUtils.defaultCategoryId = categoryId;
        startActivity(i);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void runPendingAction()
    {
        switch (pendingAction)
        {
            case 0:
                break;
            case -1: //open quote
                openDetail();
                break;
            case 7: //category reset
                // Lowers the stored limit, then populateList recomputes quoteCount so the list
                // reflects the new limit.
                database.decrementItemLimit(categoryId);
                populateList();
                break;
        }
    }

    private void addShareRateItem()
    {
        AppLinks appLinkItem = new AppLinks(getString(R.string.menu_share_caption), getString(R.string.menu_rate_caption));
        // After loadQuotes, items holds exactly quoteCount entries, so index quoteCount appends
        // the share/rate entry at the end.
        items.add(quoteCount, appLinkItem);
    }

    private void loadQuotes()
    {
        // Example: 20 quotes with a limit of 5 give quoteCount 15 and a vad state of false. A
        // limit of 0 gives all 20 quotes and a vad state of true.
        int adSize = database.getItemLimit(categoryId);
        quoteCount = quotes.size() - adSize; //check without ads
        if (adSize > 0)
        {
            AppUtils.saveVadState(false, context);
        }
        else
        {
            AppUtils.saveVadState(true, context);
            quoteCount = quotes.size(); //load without ads
        }

        for (int i = 0; i < quoteCount; i++)
            items.add(quotes.get(i));
    }

    private void setupAds()
    {
        adView = findViewById(R.id.adView);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        // One request object serves the banner, the first interstitial and every reload after an
        // ad closes.
        final AdRequest request = AppUtils.buildAdRequest();
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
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
        setContentView(R.layout.activity_quote_list);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Defaults to category 1 when no "catid" extra was passed.
        categoryId = getIntent().getIntExtra("catid", 1);
        categoryName = getIntent().getStringExtra("catname");

        setupAds();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.fromHtmlCompat(categoryName));

        // Shows the disclaimer once, then clears the first-launch flag.
        if (AppUtils.isFirstTimeLaunch(context))
        {
            AppUtils.showDisclaimer(context);
            AppUtils.setFirstTimeLaunch(false, context);
        }

        // The database and the list view must exist before populateList runs.
        database = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.list);
        populateList();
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
        int id = item.getItemId();

        switch (id) {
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

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Records the quote id first, so openDetail opens the right quote whether it runs now or after
     * the ad.
     */
    public void openQuote(int quoteId)
    {
        this.selectedId = quoteId;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Trace: adCounter starts at 1 and each direct opening adds 1, so the ninth
                // opening sees 9. If an ad is loaded, it shows with the open deferred and the
                // count resets to 1. Otherwise the quote opens and the check repeats on the next
                // opening.
                if (adCounter > 8)
                {
                    if (interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        pendingAction = -1;
                        adCounter = 1;
                    }
                    else
                    {
                        openDetail();
                        adCounter += 1;
                    }
                }
                else
                {
                    adCounter += 1;
                    openDetail();
                }
            }
        });
    }

    public void openAppStoreListing()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(AppUtils.playStoreUrl));
        startActivity(i);
    }

    /**
     * The reset happens only when an interstitial closes. With no ad loaded, the user gets the
     * internet message and a new ad is requested for a later attempt.
     */
    public void requestCategoryReset()
    {
        if (interstitialAd.isLoaded())
        {
            pendingAction = 7;
            interstitialAd.show();
        }
        else
        {
            Toast.makeText(context, R.string.app_internet_msg, Toast.LENGTH_LONG).show();
            interstitialAd.loadAd(AppUtils.buildAdRequest());
        }
    }
}
