/*
 * Stores favorite channels in SQLite, one row per channel id holding the channel as Gson JSON.
 * Each query goes through the single database that DatabaseManager opens, so init must run before
 * the first handler method.
 */
package proton.tv.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import proton.tv.api.models.catalog.ChannelInfo;

/**
 * Favorite channels in a local SQLite database: one row per channel id, holding the channel as
 * the API sent it. All handlers share the connection that DatabaseManager opens.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITES = "favorites";

    private static final Gson gson = new Gson();

    public DatabaseHandler(Context context) {
        // The application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id as primary key keeps at most one row per channel.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id TEXT PRIMARY KEY, channel TEXT NOT NULL)");
    }

    /**
     * Empty: with only version 1 there is no schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Oldest favorite first.
     */
    public ArrayList<ChannelInfo> getFavorites() {
        ArrayList<ChannelInfo> favorites = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.INSTANCE.database().query(TABLE_FAVORITES,
                new String[]{"channel"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Each row's JSON is turned back into a ChannelInfo.
                favorites.add(gson.fromJson(cursor.getString(0), ChannelInfo.class));
            }
        }
        return favorites;
    }

    public boolean isFavorite(String id) {
        try (Cursor cursor = DatabaseManager.INSTANCE.database().query(TABLE_FAVORITES,
                new String[]{"id"}, "id = ?", new String[]{id}, null, null, null)) {
            // True when a row with this id exists.
            return cursor.moveToFirst();
        }
    }

    public void addFavorite(ChannelInfo channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.id);
        values.put("channel", gson.toJson(channel));
        // On a repeated id, REPLACE deletes the old row and inserts a new one with the fresh JSON.
        DatabaseManager.INSTANCE.database().insertWithOnConflict(TABLE_FAVORITES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(ChannelInfo channel) {
        // Matches on id only, so a changed copy of the channel still removes the stored one.
        DatabaseManager.INSTANCE.database().delete(TABLE_FAVORITES, "id = ?", new String[]{channel.id});
    }

    /**
     * Keeps the app's database open for all handlers. init opens the context's database unless it
     * is open already, and must run before the first query.
     */
    public enum DatabaseManager {
        INSTANCE;

        private SQLiteDatabase database;

        public synchronized void init(Context context) {
            String path = context.getDatabasePath(DATABASE_NAME).getPath();
            // Reopens only when nothing is open, the database was closed, or the context's
            // database path differs.
            if (database == null || !database.isOpen() || !database.getPath().equals(path)) {
                // getWritableDatabase creates the file and table on first use.
                database = new DatabaseHandler(context).getWritableDatabase();
            }
        }

        synchronized SQLiteDatabase database() {
            // Null until init has run.
            return database;
        }
    }
}
