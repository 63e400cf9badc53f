package com.mm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Links picture files with the device's media store: hands new files to the media scanner and
 * turns media Uris back into file paths.
 */
public class GalleryUtil {

    public static void addPic(Context context, String path) {
        addPic(context, new File(path), null);
    }

    /**
     * The listener gets the file's content Uri once the scanner has added it.
     */
    public static void addPic(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        // With null MIME types, the scanner infers the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, listener);
    }

    /**
     * False for a null Uri, a Uri with no row, or a row whose file has been deleted.
     */
    public static boolean isContentUriFileExists(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = queryPath(resolver, uri);
        return path != null && new File(path).exists();
    }

    /**
     * The file path of the media Uri that a picker returned, or null when it can't be read.
     */
    public static String getPathFromImageMedia(ContentResolver resolver, Intent data) {
        Uri uri = data == null ? null : data.getData();
        return uri == null ? null : queryPath(resolver, uri);
    }

    private static String queryPath(ContentResolver resolver, Uri uri) {
        // The DATA column holds the file path. It is the only column projected, so it is read at
        // index 0.
        Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        // The resolver can return null instead of a cursor.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor, meaning no row for the Uri, gives null. The cursor is closed on
            // every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
