/*
 * Keeps inserted videos in an in-memory SQLite table. Unlike the platform media provider, it
 * ignores the URI when querying and never deletes or updates rows.
 */
package com.dordevio.vrepic.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * stand-in for the phone's media provider (authority "media"): keeps the phone's videos in an
 * in-memory SQLite table with the MediaStore columns that Bridge asks for.
 */
public class PhoneMediaProvider extends ContentProvider
{
    private SQLiteDatabase database;

    @Override
    public boolean onCreate()
    {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                         + " title TEXT, duration INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder)
    {
        return database.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return ContentUris.withAppendedId(uri, database.insert("video", null, values));
    }

    @Override
    public String getType(final Uri uri)
    {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs)
    {
        return 0;
    }
}
