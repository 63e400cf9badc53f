package com.mm.activities;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.view.View;

import com.avyapps.makemeold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startHidesTakePhotoOnlyWithoutCamera() {
        assertEquals(View.INVISIBLE, start().findViewById(R.id.main_button_take_photo).getVisibility());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertEquals(View.VISIBLE, start().findViewById(R.id.main_button_take_photo).getVisibility());
    }
}
