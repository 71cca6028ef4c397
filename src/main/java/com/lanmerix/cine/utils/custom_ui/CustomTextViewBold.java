/*
 * After the parent constructor applies the XML attributes, the current typeface is reused with the
 * bold style, so a family set in XML keeps applying.
 */
package com.lanmerix.cine.utils.custom_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * A CustomTextView shown in bold.
 */
public class CustomTextViewBold extends CustomTextView {

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
