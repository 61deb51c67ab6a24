package app.model;

/**
 * The share/rate footer row of a list, holding its two captions.
 */
public class AppLinks {
    public String ShareApp;
    public String RateApp;

    public AppLinks(String shareApp, String rateApp) {
        ShareApp = shareApp;
        RateApp = rateApp;
    }
}
