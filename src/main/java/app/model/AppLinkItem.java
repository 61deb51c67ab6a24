package app.model;

/**
 * Another app: its caption and its package id on the store.
 */
public class AppLinkItem {
    private String caption;
    private String link;

    public AppLinkItem(String caption, String link) {
        this.caption = caption;
        this.link = link;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }
}
