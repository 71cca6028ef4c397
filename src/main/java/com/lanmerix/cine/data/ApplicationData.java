/*
 * Reads and writes a few app settings in one private SharedPreferences file. Each call fetches the
 * preferences through prefs(context), so this class holds no instance or state of its own.
 */
package com.lanmerix.cine.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences: the theme, the chosen complex (as Gson JSON) and whether
 * the complex's data was synced.
 */
public class ApplicationData {

    private static final String PREFS = "ApplicationData";
    public static final String THEME_DARK = "theme_dark";
    public static final String COMPLEJO_ACTUAL = "complejo_actual";
    public static final String DATA_UP_TO_DATE = "data_up_to_date";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getThemeDark(Context context) {
        return prefs(context).getBoolean(THEME_DARK, false);
    }

    public static String getComplejoActual(Context context) {
        // An empty string means no complex has been stored yet; MainActivity checks for it on
        // launch.
        return prefs(context).getString(COMPLEJO_ACTUAL, "");
    }

    public static void setComplejoActual(Context context, String complejoJson) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        prefs(context).edit().putString(COMPLEJO_ACTUAL, complejoJson).apply();
    }

    public static void setDataUpToDate(Context context, boolean upToDate) {
        prefs(context).edit().putBoolean(DATA_UP_TO_DATE, upToDate).apply();
    }
}
