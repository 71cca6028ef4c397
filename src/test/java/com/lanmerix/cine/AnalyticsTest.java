/*
 * Robolectric tests for the application class's analytics events and its location request. The
 * first test compares the exact lines logged under the FirebaseAnalytics tag, in call order. The
 * second starts the local backend, brings up MainActivity, and checks that locationTask asks for
 * fine-location permission through that activity.
 */
package com.lanmerix.cine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lanmerix.cine.activities.CinexoCorpActivity;
import com.lanmerix.cine.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsLogTheirNameAndKeys() {
        CinexoCorpActivity app = (CinexoCorpActivity) RuntimeEnvironment.getApplication();
        // Clearing first keeps log lines from application startup out of the exact list comparison
        // below.
        ShadowLog.clear();
        app.eventLogin("google");
        app.eventSelectRate();
        app.eventBuyDetails("nombre_pelicula", "Dune");
        // The expected list below records this call as id_pelicula=77, not titulo=77.
        app.eventBuyDetails("titulo", "77");
        app.eventShare("pelicula", "Dune");
        app.onTerminate();
        assertEquals(java.util.Arrays.asList(
                "login method=google",
                "EVENT_TARIFAS compra_tarifas=1",
                "EVENT_DETALLE_COMPRA nombre_pelicula=Dune",
                "EVENT_DETALLE_COMPRA id_pelicula=77",
                "share content_type=pelicula item_id=Dune",
                // onTerminate sends the latest event's bundle again, with its own key.
                "EVENT_TERMINATE_APLICATION cierra_app=com.lanmerix.cine content_type=pelicula item_id=Dune"),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void locationTaskAsksThroughTheActivityInFront() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CinexoCorpActivity) RuntimeEnvironment.getApplication()).locationTask();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Checks the request code and the single permission that locationTask passes to the
        // activity in front.
        assertEquals(124, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    }
}
