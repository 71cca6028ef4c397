/*
 * Moves spanned text up or down by a fraction of the font ascent, both when the text is measured
 * and when it is drawn.
 */
package com.mercadopago.lite.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class SpanAdjuster extends MetricAffectingSpan {
    double ratio = 0.5;

    public SpanAdjuster(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        // Ascent is negative, so a positive ratio raises the text. Ascent -15 with ratio 0.5 gives
        // -7.5, which truncates to -7.
        p.baselineShift += (int) (p.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.baselineShift += (int) (p.ascent() * ratio);
    }
}
