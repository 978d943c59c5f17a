/*
 * Always gives the platform's default typeface; the context is not consulted.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typeface of article text.
 */
public class TypefaceUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
