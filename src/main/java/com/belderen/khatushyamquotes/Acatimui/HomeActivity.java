/*
 * Home screen. It reads every category from the database, appends one AppLinks footer row, and
 * hands the mixed list to MixedListAdapter in a vertical RecyclerView. openCategory and rateApp
 * are public. The tests show a category card starting QuoteListActivity through openCategory's
 * intent, and the footer's rate caption opening the store listing.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinks;
import app.ui.AppUtils;
import app.ui.DatabaseHelper;
import quotes.adapters.MixedListAdapter;

import com.belderen.khatushyamquotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories, followed by the share/rate footer; a category opens its quote list.
 */
public class HomeActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_quote_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The footer must be the last element, as MixedListAdapter expects.
        List<Object> items = new ArrayList<Object>(new DatabaseHelper(this).getCategories());
        // Categories arrive in CId order, so they show in that order with this footer as the final
        // row.
        items.add(new AppLinks(getString(R.string.menu_share_caption), getString(R.string.menu_rate_caption)));

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MixedListAdapter(this, items));
    }

    public void openCategory(int cid, String title)
    {
        Intent i = new Intent(this, QuoteListActivity.class);
        // QuoteListActivity reads these two keys; the tests check that catid selects the category
        // and catname becomes its action bar title.
        i.putExtra("catid", cid);
        i.putExtra("catname", title);
        startActivity(i);
        // Called right after startActivity so these animations replace the default transition for
        // that start.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void rateApp()
    {
        // Opened with ACTION_VIEW and no chooser, so whichever store app or browser handles the
        // URL takes it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.playStoreUrl)));
    }
}
