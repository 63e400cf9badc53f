/*
 * Runs as one Robolectric test with no assertions: it resolves the launcher activity, takes it
 * through its lifecycle, and writes its drawn window to a PNG whose path it prints.
 */
package com.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the activity the manifest's MAIN/LAUNCHER intent resolves to,
 * on a device with a camera, and renders its window to target/screens/main.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Registering camera 0 makes the device report a camera; MainActivityTest shows that this
        // decides whether the take-photo button is visible.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so the decor view
        // is laid out and has a nonzero size for the bitmap below.
        View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file path is relative to the working directory, so the absolute form is printed.
        System.out.println(file.getAbsolutePath());
    }
}
