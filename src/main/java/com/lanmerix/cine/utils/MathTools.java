package com.lanmerix.cine.utils;

import java.util.Locale;

public class MathTools {

    /**
     * The number with two decimals, such as "1500.50".
     */
    public static String format2f(double number) {
        return String.format(Locale.US, "%.2f", number);
    }
}
