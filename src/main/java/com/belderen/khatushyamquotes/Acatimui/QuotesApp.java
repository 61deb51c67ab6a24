/*
 * Runs once at application start. It loads three shared fonts from assets into static AppUtils
 * fields that the activities read, and initializes the mobile ads SDK with the app id.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.app.Application;
import android.graphics.Typeface;

import app.ui.AppUtils;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.MobileAds;

public class QuotesApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppUtils.regularTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/rinn.ttf");
        AppUtils.boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/rinb.ttf");
        AppUtils.decorativeTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ringv.ttf");

        MobileAds.initialize(this, getApplicationContext().getString(R.string.admobid));

        // Checks whether a specific package is installed. The result is not stored, and any
        // exception is swallowed so startup continues.
        try {
            AppUtils.isPackageInstalled(getApplicationContext(), "com.whatsapp");
        } catch (Exception e) {
        }
    }
}
