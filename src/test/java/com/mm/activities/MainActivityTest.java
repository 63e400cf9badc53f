/*
 * Checks MainActivity's two ways into the editor: taking a photo through a camera app, and picking
 * one from the media store. Each ends in an EditorActivity intent that carries a file path under
 * IMAGE_PATH_KEY. Robolectric shadows supply the camera hardware, the camera app, the storage
 * state, the scanner and the media-store provider.
 */
package com.mm.activities;

import static com.mm.activities.EditorActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.avyapps.makemeold.R;
import com.mm.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call builds a fresh activity and runs it through setup() to resume.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Registers an app for ACTION_IMAGE_CAPTURE, so the package manager can resolve the capture
     * intent.
     */
    private void installCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.name = "Camera";
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "camera.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Consumes the next started intent and checks that it targets EditorActivity with the given
     * path.
     */
    private static void assertOpensEditor(ShadowActivity main, String path) {
        Intent editor = main.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra(MainActivity.IMAGE_PATH_KEY));
    }

    @Test
    public void startHidesTakePhotoOnlyWithoutCamera() {
        // With no camera info the button is INVISIBLE; an activity started after camera 0 is added
        // shows it.
        assertEquals(View.INVISIBLE, start().findViewById(R.id.main_button_take_photo).getVisibility());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertEquals(View.VISIBLE, start().findViewById(R.id.main_button_take_photo).getVisibility());
    }

    @Test
    public void takePhotoOpensEditorOnTheScannedFileAndDeletesItOnCancel() {
        // Mounted storage lets ExtStorage create the output file before the camera app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installCameraApp();
        MainActivity main = start();

        main.findViewById(R.id.main_button_take_photo).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT points to a file that already exists, ends in .jpg, and sits in the
        // app_name album under Pictures.
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(file.exists());
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                text(R.string.app_name)), file.getParentFile());
        // The camera writes to the given file, so an empty result intent is enough; the file is
        // then scanned once and opened in the editor.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singleton(file.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        assertOpensEditor(shadowOf(main), file.getPath());

        main.findViewById(R.id.main_button_take_photo).performClick();
        capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // Each capture gets a new temp file, and cancelling deletes it.
        File cancelled = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertFalse(cancelled.equals(file));
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.exists());
    }

    @Test
    public void takePhotoWithoutCameraAppOrStorageToastsAndStartsNothing() {
        MainActivity main = start();
        main.findViewById(R.id.main_button_take_photo).performClick();
        // With no camera app resolved, the press only shows a toast.
        assertEquals(text(R.string.no_camera_app_message), ShadowToast.getTextOfLatestToast());

        installCameraApp();
        // A camera app is present but storage was never set to mounted, so no file can be made,
        // the other toast shows, and no activity starts.
        main.findViewById(R.id.main_button_take_photo).performClick();
        assertEquals(text(R.string.no_file_created_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pickPhotoOpensEditorOnThePickedFilePath() {
        // Registering the provider runs onCreate, which empties TestMediaStore, so the row must be
        // added after it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        Uri picked = TestMediaStore.add("/storage/DCIM/picked.jpg");
        MainActivity main = start();

        main.findViewById(R.id.main_button_select_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked Uri comes back as the result data and is resolved to its DATA path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertOpensEditor(shadowOf(main), "/storage/DCIM/picked.jpg");
    }
}
