package com.mm;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric lists nested file paths ("hats/a.png") where a device lists only the
 * entries of the folder itself ("hats").
 */
@Implements(AssetManager.class)
public class ShadowDeviceAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // A null listing is passed through unchanged.
        String[] listed = ShadowArscAssetManager14.nativeList(ptr, path);
        if (listed == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String entry : listed) {
            // Only the first path segment is kept, so "hats/a.png" and "hats/b.png" both become
            // "hats". The LinkedHashSet drops the duplicates and keeps first-seen order.
            entries.add(entry.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
