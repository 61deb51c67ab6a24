package app.model;

/**
 * One quote of a category.
 */
public class Item {
    public int Id;
    public String Title;
    public String Description;
    public String Image;
    public boolean ShowImage;
}
