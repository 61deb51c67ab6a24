/*
 * Shows a splash layout for three seconds on a background thread, then opens the next screen and
 * finishes. HomeActivity is chosen when AppUtils.adsShown is set, otherwise CategoryListActivity;
 * the new activity starts with clear-top and new-task flags.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppUtils;

import com.belderen.khatushyamquotes.R;

public class SplashActivity extends FragmentActivity {

    private void startSplash(final int[] galleryItems) {

        // The loop runs a single pass: waited goes from 0 to 3000 after one 3000 ms sleep and the
        // condition then fails.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waited < 3000) {
                        sleep(3000);
                        waited += 3000;

                    }
                } catch (InterruptedException e) {

                    e.printStackTrace();
                } finally {
                    Intent i;
                    if (AppUtils.adsShown)
                        i = new Intent(SplashActivity.this, HomeActivity.class);
                    else
                        i = new Intent(SplashActivity.this, CategoryListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Finishing removes the splash, so back does not return to it.
                    finish();
                }
            }
        };

        splashTread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uhblf);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        int[] galleryItems = {
                R.drawable.img1,
                R.drawable.img2,
                R.drawable.img3,
                R.drawable.img4,
                R.drawable.img5,
                R.drawable.img6,
                R.drawable.img7,
                R.drawable.img8,
                R.drawable.img9,
                R.drawable.img10,
                R.drawable.img11,
                R.drawable.img12,
                R.drawable.img13,
                R.drawable.img14,
                R.drawable.img15,
        };

        startSplash(galleryItems);
    }
}
