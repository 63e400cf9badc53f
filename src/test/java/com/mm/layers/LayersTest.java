/*
 * Robolectric tests of layer editing state: a LayerWithCenter's centre must track its matrix and
 * later moves, and a TextLayer's drawing must return to its last confirmed state on cancel. In
 * both cases cancel rolls back only the changes made since the latest confirm.
 */
package com.mm.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {

    /**
     * Renders the layer onto a fresh 400x300 bitmap so that two states can be compared pixel by
     * pixel with sameAs.
     */
    private static Bitmap drawn(Layer layer) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void centresFollowScaleTranslateAndMovesUntilCancel() {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        matrix.postTranslate(10, 10);
        LayerWithCenter layer = new LayerWithCenter(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), matrix);
        // The 100x200 bitmap's centre (50,100) scaled by 0.5 is (25,50), and the translate by 10
        // gives (35,60).
        assertEquals(new PointF(35, 60), layer.getCenter());

        layer.move(5, -5);
        // (35+5, 60-5).
        assertEquals(new PointF(40, 55), layer.getCenter());
        layer.confirm();
        layer.move(100, 100);
        // Only the unconfirmed (100,100) move is dropped, so the centre stays at the confirmed
        // (40,55).
        layer.cancel();
        assertEquals(new PointF(40, 55), layer.getCenter());
    }

    @Test
    public void textLayerCancelRestoresItsSizeAndPlaceConfirmKeepsThem() {
        TextLayer text = new TextLayer("Hello");
        text.move(100, 100);
        text.confirm();
        Bitmap before = drawn(text);

        text.scale(2, 100, 100);
        text.rotate(30, 100, 100);
        // Proves the transforms change the image, so the restore check below cannot pass
        // trivially.
        assertFalse(before.sameAs(drawn(text)));
        text.cancel();
        assertTrue(before.sameAs(drawn(text)));

        text.scale(2, 100, 100);
        Bitmap scaled = drawn(text);
        text.confirm();
        // The scale was confirmed, so this cancel has nothing to undo.
        text.cancel();
        assertTrue(scaled.sameAs(drawn(text)));
    }
}
