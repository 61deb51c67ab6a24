/*
 * Shows the Facebook page URL from AppUtils in a JavaScript-enabled WebView with a banner ad
 * underneath. Links open inside the same view, a progress dialog covers each page load, and back
 * walks the WebView history before leaving the activity.
 */
package com.belderen.khatushyamquotes.Acatimui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppUtils;

import com.belderen.khatushyamquotes.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WebViewActivity extends FragmentActivity {

    private WebView webView;
    private AdView adView;

    /**
     * Steps back through pages visited inside the WebView; only with no history left does back
     * close the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setupAdView() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = AppUtils.buildAdRequest();
        adView.loadAd(adRequest);
    }

    private void setupWebView() {
        //Set webview client
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing links to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // One dialog per page, shown when the page starts; resources that load after
                // onPageFinished bring none back.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(view.getContext());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            // Dismissing and clearing the dialog lets the next onPageStarted create a new one; any
            // exception while dismissing is only printed.
            public void onPageFinished(WebView view, String url) {

                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });
        //load the facebook page
        webView.loadUrl(AppUtils.facebookUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreen(this);
        setContentView(R.layout.ouqmxtnw);
        setupAdView();
        webView = findViewById(R.id.webview);
        setupWebView();

    }
}
