package com.mm;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's media scanner, which Robolectric never lets report: each scanned
 * file gets a row in TestMediaStore and the listener its content Uri.
 */
@Implements(MediaScannerConnection.class)
public class ShadowScannerReportsUri {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            // The listener is called once per path, in order, so it must not be null under this
            // shadow.
            callback.onScanCompleted(path, TestMediaStore.add(path));
        }
    }
}
