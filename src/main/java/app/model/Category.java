package app.model;

/**
 * One category of quotes, as listed on the home screen.
 */
public class Category {
    public int CId;
    public String Title;
    public String Image;
}
