/*
 * Robolectric test that initCstmFonts loads font_light from a live activity and that
 * setAllTextViewsTypeFace then walks a view tree, including a nested layout, and gives that
 * typeface to each TextView and TextView subclass.
 */
package com.mm.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontsToolTest {

    @Test
    public void appFontGoesToEveryTextViewOfANestedTree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontsTool.initCstmFonts(activity);
        // Guards the assertSame checks below, which would otherwise pass with null on both sides.
        assertNotNull(FontsTool.font_light);

        LinearLayout root = new LinearLayout(activity);
        LinearLayout nested = new LinearLayout(activity);
        TextView label = new TextView(activity);
        Button button = new Button(activity);
        EditText field = new EditText(activity);
        root.addView(label);
        root.addView(nested);
        // Button and EditText extend TextView and sit one level down, so the walk must recurse
        // into child layouts and accept subclasses.
        nested.addView(button);
        nested.addView(field);
        FontsTool.setAllTextViewsTypeFace(root);
        // assertSame demands the very same Typeface instance, not merely an equal one.
        assertSame(FontsTool.font_light, label.getTypeface());
        assertSame(FontsTool.font_light, button.getTypeface());
        assertSame(FontsTool.font_light, field.getTypeface());
    }
}
