/*
 * Acts as the content provider for the authority media in the tests. picture writes a PNG into the
 * cache directory, stores its path in the static path field and registers this provider. After
 * that, query answers every URI with one row built from path, and insert records whatever the app
 * saves. The static state is shared by all tests, so picture clears inserts, and a test can set
 * path to null afterwards to get the display-name row instead.
 */
package com.elririo.bitmapfilter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The media provider of the tests: answers _data and title of the picture, or with path null only
 * a display name, as a provider without file paths does, and keeps inserts.
 */
public class MediaProvider extends ContentProvider {
    static String path;
    static final List<ContentValues> inserts = new ArrayList<ContentValues>();

    /** Writes a w x h PNG with varied pixels, titled "photo", and registers the provider. */
    static String picture(int w, int h) throws Exception {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = Color.rgb(i % 256, i / 7 % 256, 100);
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getPath();
        inserts.clear();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        return path;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The URI, projection and selection are ignored; the column set depends only on whether
        // path is null.
        MatrixCursor cursor = new MatrixCursor(path == null ? new String[] {"_display_name"} : new String[] {"_data", "title"});
        cursor.addRow(path == null ? new Object[] {"photo.png"} : new Object[] {path, "photo"});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserts.add(values);
        // Ids follow insert order, starting at 1.
        return ContentUris.withAppendedId(uri, inserts.size());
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
