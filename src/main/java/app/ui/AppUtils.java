/*
 * Process-wide helpers shared by the screens. They hold mutable static settings and typefaces, and
 * one private SharedPreferences file with a first-launch flag, a show counter and a boolean list
 * state. The rest are one-call actions that build intents, dialogs, clipboard clips and ad
 * requests. The static fields last only for the life of the process, while the preference values
 * survive restarts. Every preference read and write goes through prefs(), so they all share one
 * file.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.belderen.khatushyamquotes.Acatimui.HomeActivity;
import com.belderen.khatushyamquotes.Acatimui.PromoAppsActivity;
import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdRequest;

/**
 * Shared settings, typefaces, saved flags and small actions used by every screen.
 */
public class AppUtils {

    /**
     * AppUtils itself never assigns these, so they stay null until other code sets them.
     */
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    public static Typeface decorativeTypeface;

    /** Number of background images the card steps through, plus one: img1 to img15. */
    public static int maxItemsPerPage = 16;
    /** How many held-back items one load-more releases. */
    public static int itemLimitStep = 1;
    public static int defaultCategoryId = 1;
    /**
     * Plain static flags that reset whenever the process restarts, unlike the preference values
     * further down.
     */
    public static boolean adsShown = false;
    public static boolean rateDialogShown = false;

    /**
     * shareApp sends this as its text, HomeActivity's rateApp opens it, and the tests expect it as
     * the store listing.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.belderen.khatushyamquotes";
    public static String facebookPageId = "100000000000000";
    /**
     * Built once when the class loads, so a later change to facebookPageId does not change this
     * URL.
     */
    public static String facebookUrl = "https://www.facebook.com/" + facebookPageId;
    public static String contactEmail = "support@mail.example";

    private static final String PREFS = "app_prefs";

    /**
     * Every accessor reopens the same private file by name. Android hands back one cached instance
     * per name, so a read sees a value just written with apply().
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Spanned fromHtmlCompat(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the app name; only the text is what a paste yields.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Wrapped in a chooser so the user picks the target each time. The shared text is the store
     * URL, not any quote.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, playStoreUrl);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_to)));
    }

    /**
     * Starts the in-app PromoAppsActivity; no store page is opened here.
     */
    public static void openMarket(Context context) {
        context.startActivity(new Intent(context, PromoAppsActivity.class));
    }

    public static void openHomeActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    public static void showDisclaimer(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.drawer_disclaimer)
                .setMessage(R.string.disclaimer)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isFirstTimeLaunch(Context context) {
        // Defaults to true, so a fresh install or cleared data counts as a first launch until
        // setFirstTimeLaunch(false) is saved.
        return prefs(context).getBoolean("firstTimeLaunch", true);
    }

    public static void setFirstTimeLaunch(boolean firstTime, Context context) {
        prefs(context).edit().putBoolean("firstTimeLaunch", firstTime).apply();
    }

    public static int getShowCount(Context context) {
        // Returns 0 until a count has been saved.
        return prefs(context).getInt("showCount", 0);
    }

    public static void saveShowCount(int count, Context context) {
        prefs(context).edit().putInt("showCount", count).apply();
    }

    /** Whether every item of the last list shown is released, so no load-more is offered. */
    public static boolean isVadEnabled(Context context) {
        // Returns false when nothing has been saved yet.
        return prefs(context).getBoolean("vadState", false);
    }

    public static void saveVadState(boolean allShown, Context context) {
        prefs(context).edit().putBoolean("vadState", allShown).apply();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot see, and that
            // becomes false. Flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
