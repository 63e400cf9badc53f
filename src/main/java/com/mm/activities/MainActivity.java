/*
 * Start screen that gets a photo either from the camera, into a file created beforehand, or from
 * the gallery, then opens EditorActivity with the image's file path. The path is held in
 * mImagePath and kept in the instance state, because the activity can be recreated while the
 * camera app is in front and the capture result must still find its file. A capture that does not
 * return RESULT_OK deletes the file made for it.
 */
package com.mm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.avyapps.makemeold.R;
import com.mm.utils.ExtStorage;
import com.mm.utils.GalleryUtil;
import com.mm.utils.ScrSetAndPubTool;

import java.io.File;

public class MainActivity extends Activity {
    /**
     * Request codes that onActivityResult uses to tell a capture from a gallery pick.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    private static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 2;

    static final String IMAGE_PATH_KEY = MainActivity.class.getPackage().getName() + ".imagePath";

    /**
     * Format passed to ExtStorage when creating the file the camera writes into.
     */
    private static final Bitmap.CompressFormat cameraFileFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Path of the image to edit: set before the camera launches and replaced with the picked
     * image's path after a gallery pick.
     */
    private String mImagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrSetAndPubTool.fullScreenSetUp(this);
        setContentView(R.layout.activity_main);

        // On a device with no camera, the take-photo button is hidden; INVISIBLE keeps its space,
        // so the rest of the layout does not shift.
        if (Camera.getNumberOfCameras() == 0) {
            findViewById(R.id.main_button_take_photo).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(IMAGE_PATH_KEY, mImagePath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mImagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void takePhotoClick(View view) {
        dispatchTakePictureIntent();
    }

    public void selectPhotoClick(View view) {
        dispatchSelectPictureIntent();
    }

    protected void dispatchSelectPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    protected void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app to handle the capture intent, the method returns before creating any file
        // or changing mImagePath.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(MainActivity.this, R.string.no_camera_app_message, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileUri;
        try {
            // The file is created first and passed as EXTRA_OUTPUT so the camera writes into it,
            // and its path is remembered because the result intent is not read for captures.
            fileUri = Uri.fromFile(ExtStorage.getOutputPictureFile(getString(R.string.app_name), cameraFileFormat));
            mImagePath = fileUri.getPath();

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // For a capture, mImagePath already names the written file, so it is only handed
                // to GalleryUtil.
                GalleryUtil.addPic(this, mImagePath);
            }
            if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
                mImagePath = GalleryUtil.getPathFromImageMedia(getContentResolver(), data);
            }

            // Both request codes end here and open the editor with whatever mImagePath holds at
            // this point.
            Intent intent = new Intent(MainActivity.this, EditorActivity.class);
            intent.putExtra(IMAGE_PATH_KEY, mImagePath);
            startActivity(intent);

            Log.d("activityResult", mImagePath);

        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Only a capture cleans up after a non-OK result; a cancelled gallery pick leaves
            // everything as it was.
            File file = new File(mImagePath);
            boolean deleted = file.delete();
            Log.d("file", "deleted = " + deleted);
        }
    }

    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_main, container, false);
        }
    }
}
