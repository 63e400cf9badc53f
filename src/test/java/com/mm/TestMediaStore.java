/*
 * Answers media-store queries in tests: add records a path under a new images Uri, and query
 * returns a one-column DATA cursor, the shape that GalleryUtil reads back.
 */
package com.mm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Test stand-in for the device's media store: each added file gets a content Uri whose row holds
 * its path in the DATA column.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Static, so add works before any provider exists; onCreate empties it, so register the
     * provider before adding rows or the rows are lost.
     */
    private static final Map<Uri, String> rows = new HashMap<>();

    public static Uri add(String path) {
        // Ids count up from the map size, e.g. the first path gets EXTERNAL_CONTENT_URI/1 and the
        // second /2.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rows.size() + 1));
        rows.put(uri, path);
        return uri;
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
        // An unknown Uri yields an empty cursor, so GalleryUtil's moveToFirst fails and it returns
        // null.
        if (rows.containsKey(uri)) {
            cursor.addRow(new Object[] { rows.get(uri) });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
