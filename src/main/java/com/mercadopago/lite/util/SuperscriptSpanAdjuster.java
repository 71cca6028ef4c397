/*
 * Shifts the baseline by a fraction of the font ascent, by default half of it, so spanned text
 * sits raised like a superscript.
 */
package com.mercadopago.lite.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class SuperscriptSpanAdjuster extends MetricAffectingSpan {
    double ratio = 0.5;

    public SuperscriptSpanAdjuster() {}

    public SuperscriptSpanAdjuster(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        // Ascent -20 with the default ratio 0.5 adds -10 to baselineShift, which lifts the text by
        // 10 pixels.
        p.baselineShift += (int) (p.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.baselineShift += (int) (p.ascent() * ratio);
    }
}
