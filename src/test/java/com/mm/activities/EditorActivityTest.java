/*
 * Drives EditorActivity under Robolectric: each test opens it on a generated solid-blue PNG,
 * presses its buttons, feeds back results from GridActivity and AddTextActivity, sends built touch
 * gestures, and checks pixels of the rendered photo_editor view and which ViewFlipper child is
 * shown. In these tests, child 2 is the add-image panel and child 1 shows while a layer is pending
 * or move mode is on; cancel or confirm returns to child 0. MainActivityTest and SaveShareTest
 * reuse the package-visible static helpers.
 */
package com.mm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.avyapps.makemeold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Each photo pixel is pure blue; a rendered pixel of 0 means transparent, with nothing drawn
     * there.
     */
    static final int PHOTO = Color.BLUE;
    /** The colour of assets/imagePacks/stickers/green.png. */
    static final int STICKER = Color.rgb(67, 160, 71);

    /**
     * Writes a width by height PNG filled with PHOTO into the cache dir under a fresh temp name,
     * so repeated calls never overwrite each other.
     */
    static File photoFile(int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * setup() leaves the editor resumed with its views laid out, ready for render.
     */
    static EditorActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra(MainActivity.IMAGE_PATH_KEY, path);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /**
     * Bitmap.createBitmap throws when either side is 0, so the view must already be measured.
     */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int panel(Activity editor) {
        return ((ViewFlipper) editor.findViewById(R.id.editor_viewflipper)).getDisplayedChild();
    }

    private static int pixel(Activity editor, int x, int y) {
        return render(editor.findViewById(R.id.photo_editor)).getPixel(x, y);
    }

    /** Adds the first sticker of the pack through the add-image panel and GridActivity. */
    private static void addSticker(EditorActivity editor) {
        // Opens the add-image panel; its first child is the pack button, and pressing it starts
        // GridActivity for a result.
        click(editor, R.id.editor_button_add_image);
        ((ViewGroup) editor.findViewById(R.id.add_image_layout)).getChildAt(0).performClick();
        // The request intent both builds the grid and is later matched by receiveResult, so the
        // editor's onActivityResult sees the request code it used.
        Intent gridIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, gridIntent).setup().get();
        GridView images = grid.findViewById(R.id.grid_images_view);
        assertEquals(2, images.getChildCount());
        // Picking item 0 makes the grid set a result and finish.
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertTrue(grid.isFinishing());
        shadowOf(editor).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /**
     * Sends one gesture: at(step) gives the pointers' coordinates {x0, y0[, x1, y1]} for steps
     * 0..steps.
     */
    private static void gesture(View view, int steps, IntFunction<float[]> at) {
        // Every event in one gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        // Two numbers per pointer: a 2-element array is a one-finger drag, and a 4-element array
        // is a two-finger pinch or turn.
        int pointers = at.apply(0).length / 2;
        send(view, down, 0, MotionEvent.ACTION_DOWN, 1, at.apply(0));
        if (pointers == 2) {
            // The second finger lands at the step-0 position; pointer index 1 goes in the action's
            // index bits.
            send(view, down, 1, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                    at.apply(0));
        }
        // Each tick adds 20 ms. With steps = 10 and two fingers, DOWN is tick 0, POINTER_DOWN is
        // 1, the MOVEs are 2 to 11, POINTER_UP is 12 and UP is 13; a one-finger gesture skips
        // ticks 1 and 12.
        for (int step = 1; step <= steps; step++) {
            send(view, down, step + 1, MotionEvent.ACTION_MOVE, pointers, at.apply(step));
        }
        if (pointers == 2) {
            // The second finger lifts first, so the final UP carries only pointer 0 and reads just
            // the first two numbers of the last step.
            send(view, down, steps + 2, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    2, at.apply(steps));
        }
        send(view, down, steps + 3, MotionEvent.ACTION_UP, 1, at.apply(steps));
    }

    private static void send(View view, long down, int tick, int action, int pointers, float[] xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event goes straight to the view's dispatchTouchEvent, with meta, button, device,
        // edge, source and flag values of 0 and precisions of 1.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * tick, action, pointers, properties, coords, 0, 0,
                1, 1, 0, 0, 0, 0));
    }

    @Test
    public void openShowsThePhotoFittedAndCentred() throws IOException {
        // A 100 by 50 photo is wider than it is tall, so it should show empty bands above and
        // below.
        EditorActivity editor = openEditor(photoFile(100, 50).getPath());
        View view = editor.findViewById(R.id.photo_editor);
        Bitmap screen = render(view);
        // For example, a 320 by 400 view gives scale min(3.2, 8) = 3.2, so the photo spans 320 by
        // 160 with left 0, top 120, right 320 and bottom 280.
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 50f);
        int left = Math.round((view.getWidth() - 100 * scale) / 2);
        int top = Math.round((view.getHeight() - 50 * scale) / 2);
        int right = Math.round(left + 100 * scale);
        int bottom = Math.round(top + 50 * scale);
        // Ensures the row three pixels above the photo lies inside the view.
        assertTrue(top > 3);
        // Samples sit a pixel or more inside or outside the computed edges, which allows for
        // rounding.
        assertEquals(PHOTO, screen.getPixel(left + 1, top + 2));
        assertEquals(PHOTO, screen.getPixel(right - 2, bottom - 3));
        assertEquals(0, screen.getPixel(view.getWidth() / 2, top - 3));
        assertEquals(0, screen.getPixel(view.getWidth() / 2, bottom + 2));
        assertEquals(0, panel(editor));
    }

    @Test
    public void openWithoutPathOrImageToasts() throws IOException {
        Intent noPath = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        // Only create() is run, since the editor toasts and finishes there when there is no path.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, noPath).create().get();
        assertEquals(text(R.string.something_went_wrong_sorry_message), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // An empty file named .jpg cannot be decoded, so the editor gives the load-failure toast
        // and draws no photo.
        File notAnImage = File.createTempFile("notAnImage", ".jpg",
                RuntimeEnvironment.getApplication().getCacheDir());
        editor = openEditor(notAnImage.getPath());
        assertEquals(text(R.string.failed_to_load_image_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pixel(editor, 50, 50));

        // Without a photo, a pinch in move mode (seen by the scale and rotate listeners) scales the
        // sticker about the view's centre.
        addSticker(editor);
        click(editor, R.id.editor_button_confirm);
        click(editor, R.id.editor_button_move);
        // The fingers start 200 px apart at (60,200) and (260,200) and end 400 px apart, doubling
        // the span about x = 160.
        gesture(editor.findViewById(R.id.photo_editor), 10,
                step -> new float[] { 60 - 10 * step, 200, 260 + 10 * step, 200 });
        click(editor, R.id.editor_button_confirm);
        assertNotEquals(STICKER, pixel(editor, 90, 90));
    }

    @Test
    public void stickerFromPackIsAddedPendingThenCancelledOrConfirmed() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        click(editor, R.id.editor_button_add_image);
        assertEquals(2, panel(editor));
        View packButton = ((ViewGroup) editor.findViewById(R.id.add_image_layout)).getChildAt(0);
        // Reads the top-left pixel of the background's current state drawable; the pressed state
        // must show a different bitmap.
        int normal = ((BitmapDrawable) packButton.getBackground().getCurrent()).getBitmap().getPixel(0, 0);
        packButton.setPressed(true);
        assertNotEquals(normal, ((BitmapDrawable) packButton.getBackground().getCurrent()).getBitmap().getPixel(0, 0));

        addSticker(editor);
        // The picked sticker is pending on child 1 and drawn at the top left, covering (48,48);
        // cancel drops it, while the second pick is confirmed and stays.
        assertEquals(1, panel(editor));
        assertEquals(STICKER, pixel(editor, 48, 48));
        click(editor, R.id.editor_button_cancel);
        assertEquals(0, panel(editor));
        assertNotEquals(STICKER, pixel(editor, 48, 48));

        addSticker(editor);
        click(editor, R.id.editor_button_confirm);
        assertEquals(0, panel(editor));
        assertEquals(STICKER, pixel(editor, 48, 48));
    }

    @Test
    public void textIsRefusedWhenEmptyElseAddedPending() throws IOException {
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        click(addText, R.id.add_text_button);
        assertEquals(text(R.string.text_can_t_be_empty_message), ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());
        ((EditText) addText.findViewById(R.id.add_text_edittext)).setText("Hello");
        click(addText, R.id.add_text_button);
        assertTrue(addText.isFinishing());
        // This result intent is delivered below to the editor as AddTextActivity's answer.
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hello", result.getStringExtra(AddTextActivity.TEXT_KEY));

        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        click(editor, R.id.editor_button_add_text);
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AddTextActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, panel(editor));
        // More than 50 strongly red pixels show the pending text was drawn, and cancel must bring
        // the count to 0.
        assertTrue(redPixels(editor) > 50);
        click(editor, R.id.editor_button_cancel);
        assertEquals(0, redPixels(editor));
    }

    /**
     * Counts pixels with red above 200 and blue below 100 in the block x 100..249, y 50..109, at
     * most 9,000 pixels; blue photo pixels and transparent pixels have red 0 and never count.
     */
    private static int redPixels(Activity editor) {
        Bitmap screen = render(editor.findViewById(R.id.photo_editor));
        int red = 0;
        for (int x = 100; x < 250; x++) {
            for (int y = 50; y < 110; y++) {
                red += Color.red(screen.getPixel(x, y)) > 200 && Color.blue(screen.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    public void gesturesMoveScaleAndRotateThePendingLayer() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        View view = editor.findViewById(R.id.photo_editor);
        addSticker(editor);

        // One finger dragged from (48,48) to (148,148) in ten 10 px steps moves the pending
        // sticker 100 px on each axis.
        gesture(view, 10, step -> new float[] { 48 + 10 * step, 48 + 10 * step });
        assertEquals(STICKER, pixel(editor, 148, 148));
        assertNotEquals(STICKER, pixel(editor, 48, 48));
        click(editor, R.id.editor_button_cancel);

        addSticker(editor);
        assertNotEquals(STICKER, pixel(editor, 110, 110));
        // The span grows from 200 to 400 px about (160,200), so the sticker grows until it covers
        // (110,110).
        gesture(view, 10, step -> new float[] { 60 - 10 * step, 200, 260 + 10 * step, 200 });
        assertEquals(STICKER, pixel(editor, 110, 110));
        click(editor, R.id.editor_button_cancel);

        addSticker(editor);
        assertEquals(STICKER, pixel(editor, 3, 3));
        // Fingers turning 30 degrees clockwise on screen turn the sticker clockwise about its centre.
        gesture(view, 6, step -> {
            // Six 5-degree steps reach 30 degrees; the fingers stay 200 px apart about (160,200),
            // so only the angle changes.
            double angle = Math.toRadians(5 * step);
            float dx = (float) (100 * Math.cos(angle));
            float dy = (float) (100 * Math.sin(angle));
            return new float[] { 160 - dx, 200 - dy, 160 + dx, 200 + dy };
        });
        assertNotEquals(STICKER, pixel(editor, 3, 3));
        assertEquals(STICKER, pixel(editor, 48, 48));
        assertEquals(STICKER, pixel(editor, 60, 105));
    }

    @Test
    public void moveModeMovesEveryLayerAndCancelRestoresThem() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        View view = editor.findViewById(R.id.photo_editor);
        addSticker(editor);
        click(editor, R.id.editor_button_confirm);
        // The vertical centre row, where the fitted photo covers x = 20.
        int photoY = view.getHeight() / 2;
        assertEquals(PHOTO, pixel(editor, 20, photoY));

        click(editor, R.id.editor_button_move);
        assertEquals(1, panel(editor));
        // One finger drags 100 px right, and every layer shifts with it: the photo leaves x = 20
        // and the sticker moves from (48,48) to (148,48).
        gesture(view, 10, step -> new float[] { 160 + 10 * step, 200 });
        assertEquals(0, pixel(editor, 20, photoY));
        assertEquals(STICKER, pixel(editor, 148, 48));
        // Cancel in move mode puts every layer back; the confirm below keeps the shift.
        click(editor, R.id.editor_button_cancel);
        assertEquals(PHOTO, pixel(editor, 20, photoY));
        assertEquals(STICKER, pixel(editor, 48, 48));

        click(editor, R.id.editor_button_move);
        gesture(view, 10, step -> new float[] { 160 + 10 * step, 200 });
        click(editor, R.id.editor_button_confirm);
        assertEquals(0, pixel(editor, 20, photoY));
        assertEquals(STICKER, pixel(editor, 148, 48));
    }

    @Test
    public void backCancelsThePendingLayerThenLeavesThePanelsThenTheEditor() throws IOException {
        EditorActivity editor = openEditor(photoFile(100, 100).getPath());
        addSticker(editor);
        editor.onBackPressed();
        assertEquals(0, panel(editor));
        assertNotEquals(STICKER, pixel(editor, 48, 48));
        click(editor, R.id.editor_button_add_image);
        // Back from the add-image panel returns to child 0 without finishing; only a back press on
        // child 0 finishes the editor.
        editor.onBackPressed();
        assertEquals(0, panel(editor));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
