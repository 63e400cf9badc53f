/*
 * Loads one typeface from the app's assets into a static field shared across the app, including by
 * TextLayer. It also walks a view tree, depth first, applying that typeface to every TextView it
 * finds. initCstmFonts has to run before the other calls; until then the field is null.
 */
package com.mm.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avyapps.makemeold.R;

/**
 * Class which were be used for initialisation of fonts and setup an each App's font to specified TypeFace.
 */

public class FontsTool {
    /**
     * Null until initCstmFonts runs; setting a null Typeface on a TextView falls back to the
     * default font.
     */
    public static Typeface font_light;

    public static void initCstmFonts(Activity act){
        // The font file name comes from a string resource and is looked up under the "fonts/"
        // asset folder.
        font_light = Typeface.createFromAsset(act.getAssets(), "fonts/"+act.getResources().getString(R.string.main_font));
    }
    public static void setAllTextViewsTypeFace(View view){
        if (view instanceof ViewGroup){
            ViewGroup curViewGroup = (ViewGroup) view;
            int childCount = curViewGroup.getChildCount();
            for(int childIndex=0;childIndex< childCount;childIndex++){
                View curChild = curViewGroup.getChildAt(childIndex);
                if(curChild instanceof TextView)
                {
                    setTypeFace((TextView)curChild);
                }
                if(curChild instanceof ViewGroup){
                    // Recursion reaches TextViews nested at any depth inside child groups.
                    setAllTextViewsTypeFace(curChild);
                }
            }
        }
        else if(view instanceof TextView){
            setTypeFace((TextView)view);
        }
    }
    private static void setTypeFace(TextView textView){
        textView.setTypeface(font_light);
    }
}
