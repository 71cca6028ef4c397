/*
 * Robolectric tests of MainActivity's billboard, run against the CinemaBackend that Backend.start
 * launches and points the app at. Each test launches the activity and runs the main looper until
 * the sync shows the movies tab. It then checks the bottom-navigation tabs, the top snackbar, the
 * ApplicationData preferences and the analytics log lines. The tests cover the online path with
 * navigation and refresh, no connection, a sync HTTP error, a failed call, and the candy screen
 * with combo preferences.
 */
package com.lanmerix.cine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmerix.cine.activities.MainActivity;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.fragments.PeliculasFragment;
import com.lanmerix.cine.fragments.ProximasFuncionesFragment;
import com.lanmerix.cine.fragments.VentaCandyFragment;
import com.lanmerix.cine.fragments.VentaPrefComboFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillboardTest {

    /**
     * Set by launch; the helpers below read these fields, so each test must call launch before
     * using them.
     */
    private MainActivity activity;
    private BottomNavigationView nav;

    @Before
    public void setUp() throws Exception {
        // Backend.start creates the backend only once per JVM but resets the API factory each
        // time. A test that repoints the URL therefore does not carry over into the next test.
        Backend.start();
    }

    /**
     * Opens the same preference file that ApplicationData uses, so tests can read and reset
     * DATA_UP_TO_DATE directly.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ApplicationData", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity and waits until the sync has shown the movies tab. */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = activity.findViewById(R.id.navigation_cartelera);
        // Waits both for the movies tab to be visible and for PeliculasFragment to be in the
        // container; Backend.waitFor fails the test after ten seconds.
        Backend.waitFor(() -> nav.findViewById(R.id.menu_pelicula).getVisibility() == View.VISIBLE
                && shown() instanceof PeliculasFragment);
    }

    /**
     * The fragment at android.R.id.content is the host, and the tab screens live in its child
     * manager under fragment_container, so the lookup goes two levels down.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private boolean tabShown(int id) {
        // A tab removed from the menu gives null here and counts as not shown.
        View tab = nav.findViewById(id);
        return tab != null && tab.getVisibility() == View.VISIBLE;
    }

    private String snackbar() {
        // Searches the whole decor view for the snackbar text; null means no snackbar is on
        // screen.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private void assertTopSnackbar(int message) {
        assertEquals(activity.getString(message), snackbar());
        // The text's grandparent is taken as the snackbar view whose layout gravity
        // CustomSnackBarUtils sets to TOP.
        View bar = (View) activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text).getParent().getParent();
        assertEquals(android.view.Gravity.TOP, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
    }

    @Test
    public void onlineShowsEveryTabAndNavigates() throws Exception {
        launch();
        assertTrue(tabShown(R.id.menu_pelicula) && tabShown(R.id.menu_funcion) && tabShown(R.id.menu_candy));
        assertTrue(prefs().getBoolean(ApplicationData.DATA_UP_TO_DATE, false));
        assertTrue(ApplicationData.getComplejoActual(activity).contains("408"));
        // Online, neither the no-connection message nor the sync-error message may appear.
        assertNull(snackbar());

        // setSelectedItemId runs the selection listener just as a tap would, which swaps the child
        // fragment.
        nav.setSelectedItemId(R.id.menu_funcion);
        Backend.waitFor(() -> shown() instanceof ProximasFuncionesFragment);
        // Up returns to the movies tab.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Backend.waitFor(() -> shown() instanceof PeliculasFragment);

        // A pull re-syncs: the sync answers again with the movies tab selected anew.
        Fragment before = shown();
        SwipeRefreshLayout swipe = before.getView().findViewById(R.id.swipe_refresh);
        // The flag is cleared first, so the later assertion proves that this refresh set it again,
        // not the launch.
        prefs().edit().putBoolean(ApplicationData.DATA_UP_TO_DATE, false).commit();
        // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
        // field is read by reflection; calling onRefresh on it acts as a pull.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Requiring a different instance from before tells the re-sync's new PeliculasFragment
        // apart from the one already shown.
        Backend.waitFor(() -> shown() != before && shown() instanceof PeliculasFragment);
        assertTrue(prefs().getBoolean(ApplicationData.DATA_UP_TO_DATE, false));

        // With the movies tab at the front, back finishes the activity instead of changing tabs.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsNoConnectionAndNoCandy() throws Exception {
        // Setting the active network to null makes the app see no connection from the moment it
        // starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertTopSnackbar(R.string.msg_sin_conexion);
        assertTrue(tabShown(R.id.menu_pelicula) && tabShown(R.id.menu_funcion));
        // findItem returning null means the candy item was removed from the menu, not just hidden.
        assertNull(nav.getMenu().findItem(R.id.menu_candy));
    }

    @Test
    public void syncErrorOrFailureShowsErrorAndNoCandy() throws Exception {
        // An unknown complex: HTTP 404.
        ApplicationData.setComplejoActual(RuntimeEnvironment.getApplication(), "{\"idUltracine\":999}");
        // The stored complex id 999 is unknown to the backend, so the sync takes its HTTP-error
        // branch.
        launch();
        assertTopSnackbar(R.string.msg_error_al_sincronizar);
        assertNull(nav.getMenu().findItem(R.id.menu_candy));
        // getBoolean defaults to true here, so this passes only if the flag was actually written
        // as false.
        assertFalse(prefs().getBoolean(ApplicationData.DATA_UP_TO_DATE, true));

        // No server at all: the call fails.
        Backend.pointAt("http://127.0.0.1:9/api/");
        // The flag is set to true first, so the check below shows that the failed call itself
        // cleared it.
        prefs().edit().putBoolean(ApplicationData.DATA_UP_TO_DATE, true).commit();
        launch();
        // Only the text is compared here; the top gravity was already checked in the first half.
        assertEquals(activity.getString(R.string.msg_error_al_sincronizar), snackbar());
        assertNull(nav.getMenu().findItem(R.id.menu_candy));
        assertFalse(prefs().getBoolean(ApplicationData.DATA_UP_TO_DATE, true));
    }

    private LinearLayout combos() {
        // The combo rows of the shown candy fragment, one child view per combo; the test expects
        // three rows from the backend.
        return shown().getView().findViewById(R.id.ll_combos);
    }

    private String total() {
        return ((TextView) shown().getView().findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void candyListsCombosAndTakesPreferences() throws Exception {
        launch();
        nav.setSelectedItemId(R.id.menu_candy);
        // Waits until all three combo rows exist, which happens only after the combos request
        // answers.
        Backend.waitFor(() -> shown() instanceof VentaCandyFragment && combos().getChildCount() == 3);
        View nachos = combos().getChildAt(1);
        assertEquals("Combo Nachos", ((TextView) nachos.findViewById(R.id.tv_nombre)).getText().toString());
        assertEquals("$1800.00", ((TextView) nachos.findViewById(R.id.tv_precio)).getText().toString());
        // Plus, plus, minus takes the quantity from 0 to 1 to 2 to 1, so the total holds one
        // Nachos at 1800.00; each click re-reads the row through combos().
        nachos.findViewById(R.id.btn_mas).performClick();
        combos().getChildAt(1).findViewById(R.id.btn_mas).performClick();
        combos().getChildAt(1).findViewById(R.id.btn_menos).performClick();
        assertEquals("1", ((TextView) combos().getChildAt(1).findViewById(R.id.tv_cantidad)).getText().toString());
        assertEquals("Total: $1800.00", total());

        // Combo Pochoclo has preferences: raising it opens them.
        VentaCandyFragment candy = (VentaCandyFragment) shown();
        combos().getChildAt(0).findViewById(R.id.btn_mas).performClick();
        Fragment cartelera = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The preference screen is added to the host's child manager, not shown in
        // fragment_container, so the wait searches every child fragment for one whose view lists
        // three options.
        Backend.waitFor(() -> cartelera.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VentaPrefComboFragment && f.getView() != null
                        && ((LinearLayout) f.getView().findViewById(R.id.ll_preferencias)).getChildCount() == 3));
        VentaPrefComboFragment prefs = (VentaPrefComboFragment) cartelera.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof VentaPrefComboFragment).findFirst().get();
        // The candy screen is hidden, not removed, so its quantities survive while preferences are
        // chosen.
        assertTrue(candy.isHidden());
        LinearLayout options = prefs.getView().findViewById(R.id.ll_preferencias);
        assertEquals("Pochoclo dulce", ((CheckBox) options.getChildAt(0)).getText().toString());
        ((CheckBox) options.getChildAt(0)).setChecked(true);
        ((CheckBox) options.getChildAt(2)).setChecked(true);

        // With the preference screen open, back removes it and shows the candy screen again
        // instead of finishing the activity.
        activity.onBackPressed();
        Backend.waitFor(() -> !candy.isHidden() && !prefs.isAdded());
        assertFalse(activity.isFinishing());
        View pochoclo = candy.getView().findViewById(R.id.ll_combos);
        assertEquals("1", ((TextView) ((LinearLayout) pochoclo).getChildAt(0).findViewById(R.id.tv_cantidad)).getText().toString());
        // Example: 3300.00 minus the 1800.00 Nachos leaves 1500.00 for one Pochoclo with its two
        // checked options.
        assertEquals("Total: $3300.00", ((TextView) candy.getView().findViewById(R.id.tv_total)).getText().toString());

        // Each event is checked as a substring of the whole log, since other events are logged
        // around it.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events.contains("EVENT_CANDY visita_vista_candy=1"));
        assertTrue(events.contains("EVENT_PREFERENCE_COMBO visita_vista_combos=1"));

        // The close button leaves the candy screen and goes back to the movies tab.
        candy.getView().findViewById(R.id.btn_cerrar).performClick();
        Backend.waitFor(() -> shown() instanceof PeliculasFragment);
    }
}
