/*
 * Shows the items of one category as a two-column grid, with a share/rate entry after the visible
 * items, and hosts the navigation drawer, a banner ad and an interstitial ad. onCreate reads the
 * category from the launching intent, sets up ads, toolbar and drawer, then builds the list from
 * DatabaseHelper through setupRecycler, loadItems and addShareRateItem. User actions are coded
 * into the shared pendingAction field and carried out by performPendingAction, either at once
 * (drawer items) or from the interstitial's onAdClosed when an ad is shown first (item opens, list
 * reload). dataSource and recyclerView must exist before setupRecycler runs.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quotes.adapters.CategoryListAdapter;
import app.model.AppLinks;
import app.model.Item;
import app.ui.AppUtils;
import app.ui.DatabaseHelper;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Position in listItems where the share/rate entry goes; loadItems sets it to the number of
     * items shown, so the entry always lands at the end.
     */
    private int promoIndex;
    /**
     * Every item of the current category as read from the database; only the first promoIndex of
     * them are copied into listItems.
     */
    List<Item> items;
    DatabaseHelper dataSource;
    /**
     * The activity itself, kept so anonymous listeners and AppUtils helpers can use it.
     */
    Context context = this;
    private RecyclerView recyclerView;
    /**
     * Action code for performPendingAction: -1 open item, 0 share, 1 or 2 store listing, 3
     * Facebook page, 4 other apps, 5 feedback mail, 6 disclaimer, 7 privacy policy, 8 reload; -2
     * is set after a reload and matches no case.
     */
    int pendingAction = 0;
    private InterstitialAd interstitialAd;
    /**
     * Holds both Item and AppLinks objects, hence the Object element type; this is the list the
     * adapter displays.
     */
    private List<Object> listItems = new ArrayList<>();
    private AdView adView;
    /**
     * Counts item opens since the last interstitial; starts at 1 and is reset to 1 whenever an ad
     * is shown from openItemWithAd.
     */
    private int adCounter = 1;
    private CharSequence title;
    /**
     * Default category 1, replaced in onCreate by the "catid" intent extra when present.
     */
    private int categoryId = 1;
    /**
     * Id of the item to open, stored by openItemWithAd so openItem can read it later, possibly
     * only after an ad has been closed.
     */
    private int itemId;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;

    /**
     * Rebuilds the whole list from the database and attaches a fresh adapter; called once from
     * onCreate and again on each reload. Clearing listItems first keeps a reload from duplicating
     * entries, and loadItems must run before addShareRateItem because it computes promoIndex.
     * Example: 20 items with a limit of 5 give promoIndex 15, so 15 items plus the share/rate
     * entry, 16 cells.
     */
    private void setupRecycler() {
        items = dataSource.getItemsByCategory(categoryId);
        listItems.clear();

        // Recycler setup ...
        recyclerView.setHasFixedSize(true);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        loadItems(); // save into global list items
        addShareRateItem(); //just share - rate - other app section

        CategoryListAdapter listAdapter = new CategoryListAdapter(this, listItems);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Opens the detail screen for the item whose id is in the itemId field, so callers set that
     * field first.
     */
    private void openItem() {

        Intent intent = new Intent(this, CardDetailActivity.class);
        intent.putExtra("id", itemId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Shows the built-in HTML policy in a WebView inside a dialog that cannot be dismissed by
     * tapping outside or pressing back.
     */
    private void showPrivacyPolicy() {
        String policy = "<p><strong>ExampleStudio Mobile App Privacy Statement: </strong></p>\n" +
                "<p>ExampleStudio published this app as a Free app and the SERVICE is provided by ExampleStudio at no cost and is intended for use as is.</p>\n" +
                "<p>This page is used to inform visitors regarding our policies with the collection, use, and disclosure of Personal Information if anyone decided to use our Service.</p>\n" +
                "<p>If you choose to use our Service, then you agree to the collection and use of information in relation to this policy. The Personal Information that we collect is used for providing and improving the Service. We will not use or share your information with anyone except as described in this Privacy Policy.</p>\n" +
                "<p>The terms used in this Privacy Policy have the same meanings as in our Terms and Conditions, which is accessible at Inspiring Success Stories in life unless otherwise defined in this Privacy Policy.</p>\n" +
                "<p><strong>Information Collection and Use</strong></p>\n" +
                "<p>For a better experience, while using our Service, we may require you to provide us with certain personally identifiable information. The information that we request will be retained by us and used as described in this privacy policy.</p>\n" +
                "<p>The app does use third party services that may collect information used to identify you.</p>\n" +
                "<p>Link to privacy policy of third party service providers used by the app</p>\n" +
                "<ul>\n" +
                "<li><a class=\"dhtgD\" href=\"https://www.google.com/policies/privacy/\" target=\"_blank\"><strong>Google Play Services</strong></a></li>\n" +
                "<li><a class=\"dhtgD\" href=\"https://support.google.com/admob/answer/6128543?hl=en\" target=\"_blank\"><strong>AdMob</strong></a></li>\n" +
                "</ul>\n" +
                "<p><strong><u>CHILDREN</u></strong></p>\n" +
                "<p>We protect the privacy of kids under 13 and don&rsquo;t collect more information than we need.</p>\n" +
                "<p>We collect personal contact info only with parental consent, except as authorized by law, and collect certain info automatically.</p>\n" +
                "<p>Parents can ask us to update or delete their children&rsquo;s information. Apps may contain advertising, but interest-based advertising isn&rsquo;t allowed on sites or apps directed primarily to kids.</p>\n" +
                "<p>We do not use the Application to knowingly solicit data from or market to children under the age of 13. If a parent or guardian becomes aware that his or her child has provided us with information without their consent, he or she should contact us at support[@]mail.example. We will delete such information from our files within a reasonable time.</p>\n" +
                "<p><strong><u>CONTACT DETAILS.</u></strong></p>\n" +
                "<p>You may need to submit personal contact info (name, address, phone, e-mail, etc.) to register, participate in a promotion, get updates, or make a purchase.</p>\n" +
                "<p>We respect your choices about receiving promotional messages from us.</p>\n" +
                "<p>We don&rsquo;t access your contact list, photos or video files absent consent.</p>\n" +
                "<p><strong><u>LOCATION INFO.</u></strong></p>\n" +
                "<p>We collect general location info (e.g., zip code), but not specific address absent consent.</p>\n" +
                "<p><strong><u>COOKIES AND TECHNOLOGY.</u></strong></p>\n" +
                "<p>We, agents, 3rd party service providers, app providers, analytics companies and ad networks collect some info automatically using technology.</p>\n" +
                "<p>We collect device and network info, like unique identifiers (UDID, mobile or IP address), type of device, browser settings, operating system, referring domain, language preferences, mode of connecting to the Internet, and other information.</p>\n" +
                "<p>Cookies and web beacons may be used with web-delivered content and at app-accessible websites.</p>\n" +
                "<p>Third parties collect device identifiers, like mobile UDID or IP address, and info on your activities to analyze usage, or to deliver targeted ads to those 13+.</p>\n" +
                "<p>Tools are available to help you control some technologies.</p>\n" +
                "<p><strong><u>USE</u></strong><u>.</u></p>\n" +
                "<p>Info collected is used to provide and improve products and services, fulfill requests, understand consumers, optimize functionality, and manage content and advertising.</p>\n" +
                "<p><strong><u>SECURITY</u></strong><u>.</u></p>\n" +
                "<p>We are concerned about safeguarding the confidentiality of your information. We provide physical, electronic, and procedural safeguards to protect information we process and maintain. For example, we limit access to this information to authorized employees and contractors who need to know that information in order to operate, develop or improve our Application. Please be aware that, although we endeavor provide reasonable security for information we process and maintain, no security system can prevent all potential security breaches.</p>\n" +
                "<p><strong><u>LINKS.</u></strong></p>\n" +
                "<p>Apps may link to or use content from the Internet, including content offered by third parties that we do not control and whose privacy and data collection practices may differ from ours, including social media or networking sites.</p>\n" +
                "<p><strong><u>APP CONTROLS.</u></strong></p>\n" +
                "<p>Your device may allow you to block or manage push notifications, location information, in-app purchases, geo-tagging of photos or videos, or ability to access the web.</p>\n" +
                "<p><strong><u>APPS</u></strong></p>\n" +
                "<p>When downloading an App (or using an App that relies on online features made available through your mobile platform), the app store will collect certain device and app-related information. Example Studio does not control the data collection or privacy practices of those stores. You should review the privacy policy and terms of use of any mobile application store before downloading or using any app and review and use available controls and settings on your device to reflect your preferences.</p>\n" +
                "<p><strong><u>LOCATION INFORMATION</u></strong></p>\n" +
                "<p>For some Services, we or our third party service and content providers and analytics companies may collect location information, including location information provided either by a mobile device interacting with one of our Apps or associated with your IP address or Wi-Fi network. These features might enable you to engage in activities like find a nearby store or play certain games, for example. You can generally limit or prohibit the collection of location information by using the built-in settings on your mobile device. You will typically be notified if the App or service collects location information and given a chance to agree. We do not permit collection of precise location information (actual address) in mobile Apps without your consent. Child-directed Apps do not collect precise location information.</p>\n" +
                "";
        // The dialog needs the activity context rather than the application context so it can
        // attach to this window.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        WebView webView = new WebView(context);
        webView.loadData(policy, "text/html", "utf-8");
        builder.setView(webView);
        builder.setTitle(getResources().getString(R.string.drawer_privacy));
        builder.setCancelable(false);
        builder.setNegativeButton("नहीं", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining closes this screen.
                finish();
            }
        });
        builder.setPositiveButton("सहमत हूँ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Accepting clears the first-launch flag, so onCreate does not show the policy on
                // later launches.
                AppUtils.setFirstTimeLaunch(false, context);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs the action coded in pendingAction; called directly from the drawer and from the
     * interstitial's onAdClosed, so it also finishes work that waited for an ad.
     */
    private void performPendingAction() {
        //execute action
        switch (pendingAction) {
            case -1: //open item
                openItem();
                break;
            case 0: //share
                AppUtils.shareApp(context);
                break;
            // Update and rate both fall through to the store listing.
            case 1: //update
            case 2: //rate up
                openStoreListing();
                break;
            // getFacebookUrl picks an app deep link or the web URL; if starting the activity
            // throws, for example because nothing handles the link, the page opens in
            // WebViewActivity instead.
            case 3: //facebook page
                //check the facebook app installed -- if not then open it in the browser
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = getFacebookUrl(context);
                    facebookIntent.setData(Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    //open in webview
                    startActivity(new Intent(this, WebViewActivity.class));
                }
                break;
            case 4: //other app
                AppUtils.openMarket(context);
                break;
            // Builds a mail intent whose body ends with OS version, app version and device
            // details; the app version comes from this package's PackageInfo, and any failure is
            // only logged, so no chooser appears.
            case 5: //feedback
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtils.contactEmail});
                Email.putExtra(Intent.EXTRA_CC, "");
                String versionName;
                PackageInfo pInfo;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = pInfo.versionName;
                    Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " ऍप के लिए आपका सुझाव");
                    Email.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: "
                            + Build.VERSION.RELEASE + "\n aanmtu Version: " + versionName + "\n Device Brand: " + Build.BRAND +
                            "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
                    Email.setType("message/rfc822");
                    startActivity(Intent.createChooser(Email, "Choose an Email client :"));
                } catch (Exception e) {
                    Log.d("OpenFeedback", e.getMessage());
                }
                break;
            case 6: //disclaimer
                AppUtils.showDisclaimer(context);
                break;
            case 7: //privacy
                showPrivacyPolicy();
                break;
            // After the database call, setupRecycler reads the item limit again; a smaller limit
            // means a larger promoIndex and more visible items. Example: 20 items, limit falling
            // from 5 to 4, shows 16 items instead of 15. Setting -2 afterwards keeps a later ad
            // close from reloading again.
            case 8: //reload data
                //refresh recyclerview with new data
                dataSource.decrementItemLimit(categoryId);
                setupRecycler();
                pendingAction = -2;
                break;
        }

        // Each action closes the drawer when done, including when the code matches no case.
        drawerLayout.closeDrawers();
    }


    /**
     * Builds the share/rate entry from two string resources and inserts it at promoIndex; since
     * listItems then holds exactly promoIndex items, the insert appends.
     */
    private void addShareRateItem() {
        AppLinks applinks = new AppLinks(getString(R.string.menu_share_caption), getString(R.string.menu_rate_caption));
        listItems.add(promoIndex, applinks); // data to list
    }

    /**
     * Copies the first promoIndex items into listItems, where promoIndex is the total count minus
     * the stored limit for this category. Example: 20 items, limit 5, promoIndex 15, items 0 to 14
     * copied. A limit of zero or below shows every item and stores true through saveVadState; a
     * positive limit stores false.
     */
    private void loadItems() {

        int featuredCount = dataSource.getItemLimit(categoryId);
        promoIndex = items.size() - featuredCount;

        //store the ad state
        if (featuredCount <= 0) {
            promoIndex = items.size();
            AppUtils.saveVadState(true, context);
        } else {
            AppUtils.saveVadState(false, context);
        }

        //add the items before the promo index to the list
        for (int i = 0; i < promoIndex; i++) {
            listItems.add(items.get(i));
        }
    }

    /**
     * One AdRequest serves the banner and the interstitial. The interstitial starts loading here
     * so it may be ready by the time openItemWithAd or showAdForRefresh checks isLoaded.
     */
    private void setupAds() {
        adView = findViewById(R.id.adView);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        AdRequest adRequest = AppUtils.buildAdRequest();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The pending action runs only once the ad is closed, then the next interstitial
                // is requested so one is ready for the following show.
                performPendingAction();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Returns a Facebook link for the page: when the Facebook app is installed, a version code at
     * or above the threshold gets a facewebmodal link wrapping the web URL and older versions get
     * a page-id link; when the package is not found, the plain web URL.
     */
    public String getFacebookUrl(Context context) {
        String url;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                url = "fb://facewebmodal/f?href=" + AppUtils.facebookUrl;
            } else { //older versions of fb app
                url = "fb://page/" + AppUtils.facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            url = AppUtils.facebookUrl; //normal web url
        }
        return url;
    }


    /**
     * Maps each drawer entry to an action code and runs it at once without an ad; ids not listed
     * return false before any action runs. Returning false means the entry is not shown as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        getDelegate().invalidateOptionsMenu();
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_update_app:
                pendingAction = 1;
                break;
            case R.id.nav_feedback:
                pendingAction = 5;
                break;

            case R.id.nav_rate:
                pendingAction = 2;
                break;

            case R.id.nav_share:
                pendingAction = 0;
                break;

            case R.id.nav_facebook:
                pendingAction = 3;
                break;

            case R.id.nav_other_app:
                pendingAction = 4;
                break;

            case R.id.nav_policy:
                pendingAction = 7;
                break;

            case R.id.nav_disclaimer:
                pendingAction = 6;
                break;
            default:
                return false;
        }

        performPendingAction();

        return false;
    }

    /**
     * Opens the given item, showing an interstitial first once the counter has passed 8. Starting
     * at 1, calls one to eight each add 1 and open directly, and the ninth finds 9: a loaded ad is
     * shown, the code becomes -1 and the item opens from onAdClosed. If no ad is loaded the item
     * opens at once and the counter keeps growing, so the next call tries again.
     */
    public void openItemWithAd(int itemId) {

        this.itemId = itemId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //show an ad once the counter has passed 8
                if (adCounter > 8) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        pendingAction = -1;
                        adCounter = 1; //reset back to 1
                    } else {
                        //no ad just open the item
                        openItem();
                        ++adCounter;
                    }

                } else {
                    ++adCounter;
                    openItem();
                }
            }
        });
    }

    /**
     * A reload happens only through the ad: code 8 is stored and performPendingAction runs the
     * reload when the ad closes. Without a loaded ad the user gets a message and a new ad load
     * starts, but the list stays as it is.
     */
    public void showAdForRefresh() {

        if (interstitialAd.isLoaded()) {
            pendingAction = 8; // for refresh the recycler view
            interstitialAd.show();
        } else {
            //if no internet then just make a toast message
            Toast.makeText(context, R.string.app_internet_msg, Toast.LENGTH_LONG).show();
            interstitialAd.loadAd(AppUtils.buildAdRequest()); // load again ....
        }
    }

    /**
     * When AppUtils.adsShown is set, back leaves with a slide transition. Otherwise the root of
     * the task asks for confirmation, offering to rate, stay or exit; a screen that is not the
     * root goes back normally.
     */
    @Override
    public void onBackPressed() {

        if (AppUtils.adsShown) {
            super.onBackPressed();
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            if (isTaskRoot()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.exit_caption));
                builder.setCancelable(false);

                builder.setNeutralButton("रेटिंग करें", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStoreListing();
                    }
                });
                builder.setNegativeButton("नहीं", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("हाँ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //finish the activity
                        finish();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters: ads and toolbar are set up before the drawer toggle, which needs the toolbar,
     * and dataSource and recyclerView are assigned before setupRecycler, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);

        setContentView(R.layout.upnunrxg);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        title = getTitle();

        //check the intent passed from last activity or not so we know what the category to load data
        categoryId = getIntent().getIntExtra("catid", 1);

        setupAds();
        setupToolbar();

        //check the first time launch status
        if (AppUtils.isFirstTimeLaunch(context) && AppUtils.rateDialogShown) {
            AppUtils.showDisclaimer(context);
        }

        if (AppUtils.isFirstTimeLaunch(context)) {
            showPrivacyPolicy();
        }

        //setup navigation drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //set value to recyclerview
        dataSource = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.list);
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The help entry opens the home screen through AppUtils; runOnUiThread runs the action
     * immediately when already on the UI thread. Every item is then passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help:
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.openHomeActivity(context);
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    //open the play store listing
    public void openStoreListing() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.playStoreUrl)));
    }

    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Keeps the title and pushes it to the action bar that setupToolbar installs.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

}
