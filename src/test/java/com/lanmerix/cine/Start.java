/*
 * The test has no assertions, so its output is for reading: only bottom-navigation tabs whose
 * views are visible are printed, the snackbar text is read from the window's decor view, and the
 * decor view is drawn into a PNG.
 */
package com.lanmerix.cine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmerix.cine.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: MainActivity against the stand-in backend, under Robolectric. It prints the
 * tabs and any snackbar once the configuration sync has answered, and draws the screen to
 * target/start.png. Surefire runs it only when asked (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation_cartelera);
        // Waiting for the movie tab to show stands for the configuration answer having arrived;
        // before it, tab visibility is not final.
        Backend.waitFor(() -> nav.findViewById(R.id.menu_pelicula).getVisibility() == View.VISIBLE);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            // A tab is found by its menu item's id; items with no view, or with a hidden one, are
            // left out of the printed list.
            View tab = nav.findViewById(item.getItemId());
            if (tab != null && tab.getVisibility() == View.VISIBLE) tabs.append(" [").append(item.getTitle()).append(']');
        }
        System.out.println("Tabs:" + tabs);
        // Gives null when no snackbar is showing, which is printed as "none".
        TextView snackbar = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        System.out.println("Snackbar: " + (snackbar == null ? "none" : snackbar.getText()));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; the quality of 100
        // makes no difference for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
