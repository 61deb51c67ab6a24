/*
 * Opens a private SQLite database named quotes.db and, on first creation only, builds it by
 * running the statements of the quotes.sql asset. The readers map rows to Category and Item
 * objects. Each category row carries an ItemLimit count that getItemLimit reads and
 * decrementItemLimit lowers by AppUtils.itemLimitStep. Because that change is written to the
 * database, it outlasts both the screen and the process.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Category;
import app.model.Item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories and quotes. The schema and seed rows ship in assets/quotes.sql; each category
 * keeps how many of its last items are still held back.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "quotes.db";
    /**
     * SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so an
     * installed copy never re-reads a changed seed asset.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each line is run as one whole statement, so every statement in the asset must sit on a
        // single line. Blank lines are skipped. Lines whose very first characters are -- are
        // skipped; the -- check is made on the untrimmed line.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("quotes.sql"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("--"))
                    db.execSQL(line);
            }
        } catch (IOException e) {
            // Unchecked so it can leave onCreate, which cannot throw IOException. A missing or
            // unreadable asset fails creation instead of leaving an empty database.
            throw new IllegalStateException("Cannot read the seed data", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The column order must match the SELECT lists of getItem and getItemsByCategory: Id, Title,
     * Description, Image, ShowImage. Any nonzero ShowImage reads as true.
     */
    private static Item readItem(Cursor cursor) {
        Item item = new Item();
        item.Id = cursor.getInt(0);
        item.Title = cursor.getString(1);
        item.Description = cursor.getString(2);
        item.Image = cursor.getString(3);
        item.ShowImage = cursor.getInt(4) != 0;
        return item;
    }

    public Item getItem(int id) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT Id, Title, Description, Image, ShowImage FROM item WHERE Id = ?",
                new String[]{String.valueOf(id)})) {
            // Returns null when no row has that id.
            return cursor.moveToFirst() ? readItem(cursor) : null;
        }
    }

    /**
     * Returns every item of the category in Id order, held-back ones included. An unknown cid
     * gives an empty list.
     */
    public List<Item> getItemsByCategory(int cid) {
        List<Item> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT Id, Title, Description, Image, ShowImage FROM item WHERE CId = ? ORDER BY Id",
                new String[]{String.valueOf(cid)})) {
            while (cursor.moveToNext())
                items.add(readItem(cursor));
        }
        return items;
    }

    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT CId, Title, Image FROM category ORDER BY CId", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.CId = cursor.getInt(0);
                category.Title = cursor.getString(1);
                category.Image = cursor.getString(2);
                categories.add(category);
            }
        }
        return categories;
    }

    /** How many of the category's last items are held back; 0 for an unknown category. */
    public int getItemLimit(int cid) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT ItemLimit FROM category WHERE CId = ?", new String[]{String.valueOf(cid)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Releases AppUtils.itemLimitStep more items of the category, kept in the database. */
    public void decrementItemLimit(int cid) {
        // With the step of 1, a seeded limit of 3 becomes 2. An unknown cid matches no row, so
        // nothing changes.
        getWritableDatabase().execSQL("UPDATE category SET ItemLimit = ItemLimit - ? WHERE CId = ?",
                new Object[]{AppUtils.itemLimitStep, cid});
    }
}
