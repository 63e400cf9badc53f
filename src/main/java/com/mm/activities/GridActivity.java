/*
 * Shows the images of one asset pack folder in a grid and returns the tapped image's path to its
 * caller. The folder arrives from EditorActivity under PACK_FOLDER_KEY and goes to ImageAdapter. A
 * tap stores the adapter's item for that position in the launching intent under IMAGE_PATH_KEY and
 * finishes with RESULT_OK, and EditorActivity adds that path as a layer.
 */
package com.mm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.avyapps.makemeold.R;
import com.mm.adapters.ImageAdapter;
import com.mm.utils.ScrSetAndPubTool;

public class GridActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * As a string this equals MainActivity.IMAGE_PATH_KEY, because both are the package name plus
     * ".imagePath".
     */
    public static final String IMAGE_PATH_KEY = GridActivity.class.getPackage().getName() + ".imagePath";

    private GridView gridView;
    private ImageAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrSetAndPubTool.fullScreenSetUp(this);
        setContentView(R.layout.activity_grid);
        ScrSetAndPubTool.setupAdHolder(this);

        String packFolder = getIntent().getExtras().getString(EditorActivity.PACK_FOLDER_KEY);
        // When the folder extra is missing, the screen reports an error and closes before any grid
        // is built.
        if (packFolder == null) {
            Toast.makeText(GridActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initGridView(packFolder);
        }
    }

    private void initGridView(String packFolder) {
        gridView = findViewById(R.id.grid_images_view);
        imagesAdapter = new ImageAdapter(this, packFolder);
        gridView.setAdapter(imagesAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast relies on the adapter's items being path strings; the position indexes the same
        // list the grid displays.
        String selectedImagePath = (String) imagesAdapter.getItem(position);
        Intent resultingIntent = getIntent();
        resultingIntent.putExtra(IMAGE_PATH_KEY, selectedImagePath);
        setResult(RESULT_OK, resultingIntent);
        finish();
    }
}
