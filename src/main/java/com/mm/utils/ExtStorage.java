package com.mm.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Makes new picture files in an album folder under the public pictures folder of the external
 * storage.
 */
public class ExtStorage {

    /**
     * Creates a new, uniquely named file with the format's extension; throws when the storage is
     * not mounted or no file can be made.
     */
    public static File getOutputPictureFile(String albumName, Bitmap.CompressFormat format) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new IOException("external storage is not mounted");
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!album.isDirectory() && !album.mkdirs()) {
            throw new IOException("can't create " + album);
        }
        // JPEG maps to "jpg" rather than "jpeg". Other formats use their lower-cased enum name,
        // and Locale.US keeps that name ASCII in every locale.
        String extension = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase(Locale.US);
        // createTempFile puts generated characters between the prefix and suffix, so calls never
        // collide. The empty file exists on disk when this returns.
        return File.createTempFile("IMG_", "." + extension, album);
    }
}
