/*
 * Hosts a photo editor for one image and controls it from a button bar in a ViewFlipper whose
 * children at indices 0, 1 and 2 serve as the main actions, confirm/cancel, and a row of
 * image-pack buttons built at runtime from asset folders. The image path comes from MainActivity.
 * Text from AddTextActivity and asset images from GridActivity return through onActivityResult,
 * are added to the editor as layers, and switch the bar to confirm/cancel. Save and share both
 * write the editor's image to a new JPEG file and pass it to GalleryUtil.addPic. Its scan callback
 * stores the content Uri, so a later share can reuse that file while the editor reports no
 * changes.
 */
package com.mm.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.avyapps.makemeold.R;
import com.mm.utils.ExtStorage;
import com.mm.utils.GalleryUtil;
import com.mm.utils.ScrSetAndPubTool;
import com.mm.views.CstmPhotoEditor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class EditorActivity extends Activity implements View.OnClickListener {
    private static final String TAG = EditorActivity.class.getSimpleName();

    /**
     * GridActivity reads the asset folder to list under this key; the value is "imagePacks/" plus
     * a pack name, so a pack folder named x gives "imagePacks/x".
     */
    static final String PACK_FOLDER_KEY = EditorActivity.class.getName() + ".packFolderKey";
    /**
     * Asset folder whose subfolder names each become one add-image button; a name is used only if
     * a drawable resource with the same name exists.
     */
    private static final String IMAGE_PACKS_DIR = "imagePacks";

    /**
     * Flipper child indices that onBackPressed, onClick and onActivityResult switch to, so they
     * must follow the order of the flipper's children.
     */
    private static final int BUTTONS_MAIN_VIEW_ID = 0;
    private static final int BUTTONS_CONFIRM_CANCEL_ID = 1;
    private static final int BUTTONS_ADD_IMAGE_ID = 2;
    /**
     * Suffix appended to a pack name to find its pressed-state drawable, e.g. pack "x" looks up
     * drawable "x_press".
     */
    private static final String BUTTONS_PRESSED_SUFFIX = "_press";

    /**
     * Request codes that onActivityResult uses to tell the text result from the asset-image
     * result; the two values only need to differ.
     */
    private static final int SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE = 0;
    private static final int ADD_TEXT_REQUEST_CODE = 1;

    /**
     * One format for saved files and the share MIME type, so what is written and what is announced
     * always agree.
     */
    private static final Bitmap.CompressFormat formatToSave = Bitmap.CompressFormat.JPEG;

    private CstmPhotoEditor photoEditorView;
    private ViewFlipper viewflipper;

    /**
     * Set asynchronously by the media scan callback, so it stays null until the first scan
     * finishes and a share started before then writes a new file.
     */
    private Uri lastSavedImageMediaUri = null;

    private int adMobCounter = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrSetAndPubTool.fullScreenSetUp(this);
        setContentView(R.layout.activity_editor);

        ScrSetAndPubTool.adMobSetUp(this);
        ScrSetAndPubTool.setupAdHolder(this);

        photoEditorView = findViewById(R.id.photo_editor);

        // Without a path there is nothing to edit, so the activity reports an error and finishes;
        // the flipper, listeners and pack buttons are wired only in the else branch.
        String imagePath = getIntent().getStringExtra(MainActivity.IMAGE_PATH_KEY);
        if (imagePath == null) {
            Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            photoEditorView.setImagePath(imagePath);

            viewflipper = findViewById(R.id.editor_viewflipper);
            // These slide animations play on every later setDisplayedChild call.
            viewflipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            viewflipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
            findViewById(R.id.editor_button_add_image).setOnClickListener(this);
            findViewById(R.id.editor_button_add_text).setOnClickListener(this);
            findViewById(R.id.editor_button_cancel).setOnClickListener(this);
            findViewById(R.id.editor_button_confirm).setOnClickListener(this);
            findViewById(R.id.editor_button_move).setOnClickListener(this);
            findViewById(R.id.editor_button_save).setOnClickListener(this);
            findViewById(R.id.editor_button_share).setOnClickListener(this);
            addButtons();
        }
    }

    /**
     * Builds one square button per pack subfolder, each opening GridActivity on that folder. Its
     * background is a StateListDrawable with an optional pressed image and a required normal
     * image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addButtons() {
        LinearLayout addImageButtonsLayout = findViewById(R.id.add_image_layout);
        Resources resources = getResources();
        try {
            String[] imagePacks = getAssets().list(IMAGE_PACKS_DIR);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(
                    R.dimen.editor_btn_side), (int) getResources().getDimension(R.dimen.editor_btn_side));

            for (int i = 0; i < imagePacks.length; i++) {
                StateListDrawable buttonDrawable = new StateListDrawable();
                final String packName = imagePacks[i];
                // getIdentifier returns 0 when no drawable has that name; the pressed image is
                // optional, so its absence is only logged.
                int drawablePressedID = resources.getIdentifier(packName + BUTTONS_PRESSED_SUFFIX, "drawable",
                        getPackageName());
                if (drawablePressedID != 0) {
                    Drawable drawablePressed = resources.getDrawable(drawablePressedID);
                    buttonDrawable.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
                } else {
                    Log.d(TAG, packName + BUTTONS_PRESSED_SUFFIX + " drawable not found");
                }

                int drawableNormalID = resources.getIdentifier(packName, "drawable", getPackageName());
                // A pack with no normal drawable gets no button at all, even if its pressed
                // drawable was found.
                if (drawableNormalID == 0) {
                    Log.d(TAG, packName + " drawable not found");
                    continue;
                }

                Drawable drawableNormal = resources.getDrawable(drawableNormalID);
                // StateListDrawable uses the first state that matches, so the wildcard must be
                // added after the pressed state, or it would match every state, including pressed.
                buttonDrawable.addState(StateSet.WILD_CARD, drawableNormal);

                Button addImageButton = new Button(this);
                // setBackground exists only from API 16; older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    addImageButton.setBackground(buttonDrawable);
                } else {
                    addImageButton.setBackgroundDrawable(buttonDrawable);
                }
                addImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EditorActivity.this, GridActivity.class);
                        // packName is a fresh final variable in each iteration, so each listener
                        // captures its own folder rather than the last one.
                        intent.putExtra(PACK_FOLDER_KEY, IMAGE_PACKS_DIR + File.separator + packName);
                        startActivityForResult(intent, SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE);
                    }
                });
                // Every button shares one LayoutParams whose width and height are both the
                // editor_btn_side dimension.
                addImageButtonsLayout.addView(addImageButton, layoutParams);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the bar. From confirm/cancel it discards the pending change exactly
        // like Cancel. From the pack row it returns to the main page. Only from the main page does
        // it leave the activity.
        switch (viewflipper.getDisplayedChild()) {
        case BUTTONS_MAIN_VIEW_ID:
            super.onBackPressed();
            break;
        case BUTTONS_CONFIRM_CANCEL_ID:
            cancelButtonAction();
            break;
        case BUTTONS_ADD_IMAGE_ID:
            viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.editor_button_add_image:
            viewflipper.setDisplayedChild(BUTTONS_ADD_IMAGE_ID);
            break;
        case R.id.editor_button_add_text:
            Intent intent = new Intent(this, AddTextActivity.class);
            startActivityForResult(intent, ADD_TEXT_REQUEST_CODE);
            break;
        case R.id.editor_button_move:
            // The bar switches to confirm/cancel first, so the move the editor starts can then be
            // committed or dropped.
            viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
            photoEditorView.move();
            break;
        case R.id.editor_button_share:
            // The interstitial call comes before the work it precedes, for both share and save.
            ScrSetAndPubTool.callInterstitial();
            shareImage();
            break;
        case R.id.editor_button_save:
            ScrSetAndPubTool.callInterstitial();
            saveImage();
            break;
        case R.id.editor_button_confirm:
            // Confirm and cancel both return to the main page; they differ only in whether the
            // editor commits or reverts.
            viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
            photoEditorView.confirm();
            break;
        case R.id.editor_button_cancel:
            cancelButtonAction();
            break;
        }
    }

    /**
     * Shared by the Cancel button and the back key so both end the pending edit the same way.
     */
    private void cancelButtonAction() {
        viewflipper.setDisplayedChild(BUTTONS_MAIN_VIEW_ID);
        photoEditorView.cancel();
    }

    private void saveImage() {
        try {
            File file = ExtStorage.getOutputPictureFile(getString(R.string.app_name), formatToSave);
            boolean saved = photoEditorView.saveImage(file, formatToSave);
            if (saved) {
                GalleryUtil.addPic(EditorActivity.this, file, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // This may run after the method has returned; shareImage later relies on
                        // this Uri.
                        lastSavedImageMediaUri = uri;
                    }
                });
                Toast.makeText(EditorActivity.this,
                        getString(R.string.image_was_saved_message,
                                file.getParentFile().getName() + File.separator + file.getName()), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT)
                        .show();
                file.delete();
            }
        } catch (Exception ex) {
            Toast.makeText(EditorActivity.this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void shareImage() {
        // The stored file is reused only when the editor reports no changes and the Uri still
        // points to an existing file; otherwise a fresh file is written.
        if (!photoEditorView.isChanged()
                && GalleryUtil.isContentUriFileExists(getContentResolver(), lastSavedImageMediaUri)) {
            shareImage(lastSavedImageMediaUri);
        } else {
            try {
                File file = ExtStorage.getOutputPictureFile(getString(R.string.app_name), formatToSave);
                boolean saved = photoEditorView.saveImage(file, formatToSave);
                if (saved) {
                    GalleryUtil.addPic(EditorActivity.this, file, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            lastSavedImageMediaUri = uri;
                            // Sharing starts inside the scan callback because the content Uri
                            // exists only after the scan completes.
                            shareImage(uri);
                        }
                    });
                } else {
                    Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT)
                            .show();
                    file.delete();
                }
            } catch (Exception ex) {
                Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT)
                        .show();
                ex.printStackTrace();
            }
        }

    }

    /**
     * A null extra means the returning activity did not supply its value; the user is told, and
     * the caller skips adding a layer.
     */
    private boolean isResultOk(String result) {
        if (result == null) {
            Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are only logged and leave the editor and bar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ADD_TEXT_REQUEST_CODE:
                String result = data.getStringExtra(AddTextActivity.TEXT_KEY);
                if (isResultOk(result)) {
                    // The new layer is shown on the confirm/cancel page, so it can be kept or
                    // dropped like a move.
                    viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
                    photoEditorView.addTextLayer(result);
                }
                break;
            case SELECT_IMAGE_FROM_ASSETS_REQUEST_CODE:
                // This reuses the result variable declared in the first case, since every case of
                // a switch shares one scope.
                result = data.getStringExtra(GridActivity.IMAGE_PATH_KEY);
                if (isResultOk(result)) {
                    viewflipper.setDisplayedChild(BUTTONS_CONFIRM_CANCEL_ID);
                    photoEditorView.addLayerFromAsset(result);
                }
                break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            Log.d("activityResult", "User cancelled the image capture");
        } else {
            Log.d("activityResult", "Image capture failed");
        }
    }

    /**
     * Opens a chooser with the image Uri as EXTRA_STREAM. The MIME type comes from formatToSave:
     * "JPEG" lowercased with Locale.US gives "image/jpeg", and a fixed locale keeps lowercasing
     * the same on every device language.
     */
    private void shareImage(Uri uri) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/"
                + formatToSave.name().toLowerCase(Locale.US));

        startActivity(Intent.createChooser(share,
                getString(R.string.what_to_use_for_share)));
    }

}
