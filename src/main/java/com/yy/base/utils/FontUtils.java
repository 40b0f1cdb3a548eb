/*
 * getTypeFace loads a font from the application's assets only on the first request for its
 * FontType and keeps the result in a shared EnumMap, so every later call returns that same
 * Typeface; setFontType simply applies a Typeface to a view.
 */
package com.yy.base.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.yy.base.env.RuntimeContext;

import java.util.EnumMap;
import java.util.Map;

/** The app's custom fonts, loaded from assets/fonts/&lt;name&gt;.ttf; the default font if absent. */
public final class FontUtils {
    private static final Map<FontType, Typeface> sCache = new EnumMap<>(FontType.class);

    private FontUtils() {
    }

    /**
     * Each constant's name is the asset file name, so renaming one changes the file looked up.
     */
    public enum FontType {
        CaptainAmerica, DINMittelschriftAlternate
    }

    public static synchronized Typeface getTypeFace(FontType type) {
        Typeface typeface = sCache.get(type);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(RuntimeContext.sApplicationContext.getAssets(),
                        "fonts/" + type.name() + ".ttf");
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            // A failed load is stored as Typeface.DEFAULT as well, so it is not retried.
            sCache.put(type, typeface);
        }
        return typeface;
    }

    public static void setFontType(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
