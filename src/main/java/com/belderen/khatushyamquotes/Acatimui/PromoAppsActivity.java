/*
 * Lists other apps in a two-column grid, with a banner ad and buttons to share this app and to
 * rate it in the store. onCreate sets up the ad, the toolbar and both buttons, then builds the
 * GridLayoutManager and the spacing decoration. Finally, loadPromoApps fills the fixed list and
 * attaches the adapter and the layout manager together.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinkItem;
import app.ui.AppUtils;
import app.ui.GridSpacingDecoration;
import quotes.adapters.AppListAdapter;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class PromoAppsActivity extends AppCompatActivity
{
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private TextView rateText;
    private TextView shareText;
    private AdView adView;
    private Context context = this;

    List<AppLinkItem> promoApps;

    /**
     * Converts density-independent pixels to whole pixels using the screen density. For example, 8
     * dp at density 2.0 gives 16 px after rounding.
     */
    private int dpToPx(int dp)
    {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Builds the list in display order. Each entry pairs a title with a package name, and
     * AppListAdapter receives the whole list along with the context.
     */
    private void loadPromoApps()
    {
        promoApps = new ArrayList<AppLinkItem>();
        promoApps.add(new AppLinkItem("Radhe Krishna Shayari HD Wallpaper","com.belderen.radhekrishanwallpapershayari"));
        promoApps.add(new AppLinkItem("Bala Ji Bhakti Shayari","com.belderen.balajibhaktishayaristatus"));
        promoApps.add(new AppLinkItem("Bhagavad Gita- Hindi Quotes","com.belderen.geetagyanhindiquotes"));
        promoApps.add(new AppLinkItem("New Year Wishes 2020","com.belderen.newyearhindishayari"));
        promoApps.add(new AppLinkItem("हनुमान चालीसा in Hindi","com.belderen.hanumanchalisamp3aarti"));
        promoApps.add(new AppLinkItem("शनि चालीसा offline mp3","com.belderen.shanichalisamp3aarti"));
        promoApps.add(new AppLinkItem("रामदेव चालीसा offline mp3","com.belderen.ramdevchalisamp3aarti"));
        promoApps.add(new AppLinkItem("Ganesh Chalisa in Hindi","com.belderen.ganeshchalisamp3aarti"));
        promoApps.add(new AppLinkItem("राम चालीसा Offline mp3","com.belderen.ramchalisamp3aarti"));

        RecyclerView.Adapter adapter = new AppListAdapter(context, promoApps);
        recyclerView.setAdapter(adapter);
        // Uses the layoutManager built in onCreate, so onCreate must create it before calling this
        // method.
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAds()
    {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = AppUtils.buildAdRequest();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_promo_apps);

        // Loads the banner with AppUtils.buildAdRequest, the same way the other screens do.
        setupAds();
        rateText = findViewById(R.id.txtExitRate);
        shareText = findViewById(R.id.txtExitShare);
        shareText.setTypeface(AppUtils.regularTypeface);
        rateText.setTypeface(AppUtils.regularTypeface);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.fromHtmlCompat(getString(R.string.menu_more_apps)));

        shareText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sharing the app, including its message, is left to AppUtils.shareApp.
                AppUtils.shareApp(context);
            }
        });
        rateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the store listing through ACTION_VIEW on AppUtils.playStoreUrl. If no app
                // can handle the URL, startActivity throws.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(AppUtils.playStoreUrl));
                startActivity(i);
            }
        });

        context = this;
        recyclerView = findViewById(R.id.list);
        int spanCount = 2; // 2 columns
        // Spacing comes from the column_spacing dimension in pixels. spanCount is passed to both
        // the decoration and the GridLayoutManager, so both describe the same two columns.
        int spacing = getResources().getDimensionPixelSize(R.dimen.column_spacing);
        boolean includeEdge = true;

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        loadPromoApps();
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
            // Help opens the home screen. Up finishes this screen with the slide-out animation.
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
