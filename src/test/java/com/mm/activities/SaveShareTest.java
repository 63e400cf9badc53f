/*
 * Checks EditorActivity's save and share buttons. Saving writes the rendered editor view as a JPEG
 * into the app_name album and scans it. Sharing sends that file's media Uri through a chooser. A
 * SharedPreferences counter paces interstitial ad requests.
 */
package com.mm.activities;

import static com.mm.activities.EditorActivityTest.PHOTO;
import static com.mm.activities.EditorActivityTest.click;
import static com.mm.activities.EditorActivityTest.openEditor;
import static com.mm.activities.EditorActivityTest.photoFile;
import static com.mm.activities.EditorActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.avyapps.makemeold.R;
import com.mm.ShadowScannerReportsUri;
import com.mm.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /**
     * The same album folder where MainActivityTest expects captured photos.
     */
    private static File album() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                text(R.string.app_name));
    }

    @Test
    public void saveWritesTheEditedViewAsJpegAndScansIt() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        click(editor, R.id.editor_button_save);

        File[] saved = album().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(Collections.singleton(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
        // The toast's %1$s is filled with the album name, a slash and the file name.
        assertEquals(text(R.string.image_was_saved_message).replace("%1$s",
                text(R.string.app_name) + "/" + saved[0].getName()), ShadowToast.getTextOfLatestToast());
        View view = editor.findViewById(R.id.photo_editor);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The image has the view's size rather than the 100 by 100 photo's, so what is saved is
        // the drawn view.
        assertEquals(view.getWidth(), image.getWidth());
        assertEquals(view.getHeight(), image.getHeight());
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // JPEG is lossy, so the centre is checked against ranges rather than exact PHOTO.
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
    }

    @Test
    public void saveWithoutStorageToasts() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        click(editor, R.id.editor_button_save);
        // Storage is left unmounted here, so no file can be made.
        assertEquals(text(R.string.no_file_created_message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Consumes the next started intent, checks that it is a chooser wrapping an image/jpeg
     * ACTION_SEND, and returns its EXTRA_STREAM.
     */
    private static Uri sharedUri(EditorActivity editor) {
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    @Config(shadows = ShadowScannerReportsUri.class)
    public void shareSendsTheScannedUriAndSavesAgainOnlyAfterAChange() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());

        click(editor, R.id.editor_button_share);
        Uri first = sharedUri(editor);
        assertEquals(1, album().listFiles().length);
        // A second share with no edit in between reuses the first Uri and writes no new file.
        click(editor, R.id.editor_button_share);
        assertEquals(first, sharedUri(editor));
        assertEquals(1, album().listFiles().length);

        // Entering move mode and confirming counts as a change, so the next share saves a second
        // file with a new Uri.
        click(editor, R.id.editor_button_move);
        click(editor, R.id.editor_button_confirm);
        click(editor, R.id.editor_button_share);
        assertNotEquals(first, sharedUri(editor));
        assertEquals(2, album().listFiles().length);
    }

    @Test
    public void everyThirdSaveOrShareAsksForAnInterstitial() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        SharedPreferences counter = editor.getSharedPreferences("ADMOB_CNT", 0);
        // The counter after each press reads 2 when absent and goes 1, 0, then back to 2 and 1;
        // storage stays unmounted, yet each press still moves it.
        int[] expected = { 1, 0, 2, 1 };
        for (int press = 0; press < expected.length; press++) {
            click(editor, press % 2 == 0 ? R.id.editor_button_save : R.id.editor_button_share);
            assertEquals(expected[press], counter.getInt("ADMOB_CNT", 2));
            // Logs accumulate, so once the reload is logged on the third press the check stays
            // true for the fourth.
            boolean asked = ShadowLog.getLogsForTag("ADCNT").stream().anyMatch(log -> log.msg.contains("ReLoad"));
            assertEquals(press >= 2, asked);
        }
    }
}
