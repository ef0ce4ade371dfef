/*
 * Loads a typeface from an asset file and writes it into a static Typeface field, chosen by name
 * through reflection, so later reads of that field return the custom font.
 */
package com.tornevo.cytevia.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // A null target works only for a static field, and any failure here or in loading the
            // asset is caught and logged, leaving the field unchanged.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (final Exception e) {
            Log.e("TypefaceUtil.java",
                    "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
