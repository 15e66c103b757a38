/*
 * Keeps every inserted row in memory and gives it its 1-based position as the id appended to the
 * insert URI. A query reads that id back from the URI's last path segment and returns a cursor
 * with at most one row, filled column by column from the projection. Rows are never removed or
 * changed, because delete and update always report zero rows.
 */
package com.solralix.tiger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

/** Stands in for the device's media store (authority "media"): keeps the rows inserted and answers one by its id. */
public class MediaStoreStub extends ContentProvider {
    /**
     * Row n sits at index n - 1. Ids stay stable because rows are only ever appended.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The id is the list size after the add, so the first insert yields .../1 and the second
        // .../2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String id = uri.getLastPathSegment();
        // A non-numeric or too large id leaves the cursor empty but with the projection's columns.
        // For example, with two rows stored, .../3 answers no row. A projected column absent from
        // the row comes back as null.
        if (id != null && id.matches("\\d+") && Integer.parseInt(id) <= rows.size()) {
            ContentValues row = rows.get(Integer.parseInt(id) - 1);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
