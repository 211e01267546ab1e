/*
 * Swaps one of Typeface's static default fonts for a font loaded from the app's assets, through
 * reflection.
 */
package com.belvivia.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Replaces the system typeface that the static field fontName of Typeface holds (such as
     * "SERIF") with the font of the asset fontAsset.
     */
    public static void overrideFont(Context context, String fontName, String fontAsset) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
            Field field = Typeface.class.getDeclaredField(fontName);
            field.setAccessible(true);
            // A null target sets the static field; any failure, such as a missing asset or no
            // field of that name, is only logged and the old typeface stays.
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set " + fontAsset + " as " + fontName, e);
        }
    }
}
