/*
 * Stores favourite fatwas as id and title rows in one SQLite table and reads them back as Items.
 * Every read goes through the private query method, which fills only the id and title. An Item
 * read this way has no other fields set.
 */
package com.cyriro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyriro.xml.Item;

import java.util.ArrayList;

/**
 * The favourite fatwas (id and title), kept on the device.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public DBHelper(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so each fatwa can be stored at most once.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertItems(int id, String title) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        // For an id that is already stored, SQLiteDatabase.insert logs the conflict and returns
        // -1, and the existing row stays unchanged.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The stored fatwa; its id is null when the fatwa is not a favourite.
     */
    public Item getItem(int id) {
        ArrayList<Item> items = query("id = ?", new String[]{String.valueOf(id)});
        // When nothing matches, an empty Item is returned, so callers test getId() for null rather
        // than the result for null.
        return items.isEmpty() ? new Item() : items.get(0);
    }

    public ArrayList<Item> getAllItems() {
        return query(null, null);
    }

    public void deleteItem(Item item) {
        // The id string is bound as the argument; an Item with a null id matches no row.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{item.getId()});
    }

    private ArrayList<Item> query(String selection, String[] args) {
        ArrayList<Item> items = new ArrayList<>();
        // Rows come back ordered by id, ascending.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title"}, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            Item item = new Item();
            // The integer column is read as a string, because Item keeps its id as a String.
            item.setId(cursor.getString(0));
            item.setTitle(cursor.getString(1));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
