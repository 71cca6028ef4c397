package com.lanmerix.cine.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class AttrsUtils {

    /**
     * The text colour that reads on the theme's background: white on dark, black on light.
     */
    public static int getContrastColor(Context context, boolean dark) {
        return dark ? Color.WHITE : Color.BLACK;
    }

    /**
     * The colour that the context's theme gives the attribute attr.
     */
    public static int getColorAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
