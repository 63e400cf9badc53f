/*
 * Lists the file names in one asset folder once, at construction, and shows each file as an image
 * row in an AbsListView. Every row has the full width and a fixed height of 100 dp in pixels.
 * getView decodes the asset bitmap on each call, using that same pixel size as the target width
 * and height.
 */
package com.mm.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.utils.BitmapLoader;

import java.io.File;
import java.io.IOException;

public class ImageAdapter extends BaseAdapter {
    /**
     * Row height and decode target, in density-independent pixels, converted to real pixels in the
     * constructor.
     */
    private static final int requiredDIPSize = 100;

    private final Context mContext;
    private String[] files;
    private final String folder;

    private final int mRealSize;

    private final AssetManager assetManager;

    private AbsListView.LayoutParams mImageViewLayoutParams;

    public ImageAdapter(Context c, String folder) {
        mContext = c;

        // Example: at a density of 2.0 this gives 2.0 * 100 = 200 pixels.
        mRealSize = (int) ((mContext.getResources().getDisplayMetrics().density) * requiredDIPSize);

        this.folder = folder;

        // One LayoutParams object is shared by every ImageView this adapter creates.
        mImageViewLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mRealSize);

        assetManager = c.getAssets();

        try {
            // If listing throws, files stays null and getCount reports 0, so the list shows no
            // rows.
            files = assetManager.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return files == null ? 0 : files.length;
    }

    public Object getItem(int position) {
        return getAssetPath(position);
    }

    private String getAssetPath(int position) {
        // Example: folder "a" and entry "b.png" give "a/b.png", the relative path the AssetManager
        // expects.
        return folder + File.separator + files[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(mImageViewLayoutParams);

        } else {
            imageView = (ImageView) convertView;
        }

        // There is no caching here, so each bind of a new or recycled view decodes the asset
        // again.
        Bitmap bm = BitmapLoader.decodeAssetFile(assetManager, getAssetPath(position), mRealSize, mRealSize);

        imageView.setImageBitmap(bm);

        return imageView;
    }
}
