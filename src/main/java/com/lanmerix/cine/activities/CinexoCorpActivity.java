/*
 * Application subclass that obtains a Firebase Analytics instance at startup, keeps a reference to
 * the foreground activity through lifecycle callbacks, and offers event methods that each build a
 * new Bundle and log it under a named event. onCreate must run before any event method, because
 * every one of them calls logEvent on the instance set there. The params field is shared: each
 * event method replaces it, and onTerminate adds its own key to whatever bundle was built last.
 * The location-permission flow checks the permission against the application context and, when it
 * is missing, asks through the tracked activity under request code 124. attachBaseContext installs
 * MultiDex before anything else runs.
 */
package com.lanmerix.cine.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanmerix.cine.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CinexoCorpActivity extends Application
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Stays null until onCreate runs firebaseAnalyticsInit, so calling an event method earlier
     * would throw a NullPointerException.
     */
    private FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Holds the bundle from the latest event call; the one built in onCreate stays empty until an
     * event method replaces it.
     */
    private Bundle params;
    /**
     * The activity in front, which asks for the permissions: the application context is no Activity.
     */
    private Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first in onCreate so the analytics instance is ready before any activity starts and
        // calls an event method.
        firebaseAnalyticsInit();
        this.params = new Bundle();
        // Both creation and resumption point mActivity at that activity, so after a return from a
        // second screen it again refers to the screen in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Clears only when the destroyed activity is the tracked one; destroying a
                // background activity leaves the foreground reference intact.
                if (mActivity == activity) mActivity = null;
            }
        });
    }

    private void firebaseAnalyticsInit() {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void eventLogin(String metodo) {
        params = new Bundle();
        params.putString("method", metodo);
        mFirebaseAnalytics.logEvent("login", params);
    }

    /**
     * Shares the "login" event name with eventLogin and is told apart only by its parameter key,
     * "fallo_login" instead of "method".
     */
    public void eventLoginFailure(String mensaje) {
        params = new Bundle();
        params.putString("fallo_login", mensaje);
        mFirebaseAnalytics.logEvent("login", params);
    }

    public void eventDetailsMovie(String pelicula) {
        params = new Bundle();
        params.putString("nombre_pelicula", pelicula);
        mFirebaseAnalytics.logEvent("EVENT_DETALLE_PELICULA_MAS_VISTO", params);
    }

    /**
     * dia goes through unchanged, with no range check.
     */
    public void eventMainActivity(int dia) {
        params = new Bundle();
        params.putInt("dia_mas_usada_app", dia);
        mFirebaseAnalytics.logEvent("EVENT_DIAS_MAS_VISITADOS", params);
    }

    public void eventPremiere(String pelicula) {
        params = new Bundle();
        params.putString("nombre_pelicula_estreno", pelicula);
        mFirebaseAnalytics.logEvent("EVENT_EXTRENOS_MAS_VISTOS", params);
    }

    public void eventProfile() {
        params = new Bundle();
        params.putInt("visita_perfil", 1);
        mFirebaseAnalytics.logEvent("EVENT_VISITA_PERFIL", params);
    }

    public void eventMyCoupons() {
        params = new Bundle();
        params.putInt("visita_mis_cupones", 1);
        mFirebaseAnalytics.logEvent("EVENT_VISITA_MIS_CUPONES", params);
    }

    public void eventMyPurchases() {
        params = new Bundle();
        params.putInt("visita_mis_compras", 1);
        mFirebaseAnalytics.logEvent("EVENT_VISITA_MIS_COMPRAS", params);
    }

    /**
     * Logs a fixed visit flag and the given date value together in one event.
     */
    public void eventFuntionsToday(int fecha) {
        params = new Bundle();
        params.putInt("visita_funciones_hoy", 1);
        params.putInt("dia_mas_visitado", fecha);
        mFirebaseAnalytics.logEvent("EVENT_FUNCIONES_DE_HOY", params);
    }

    /**
     * Every EVENT_TARIFAS method logs the same event name and sets a different key to 1, so
     * reports tell the rate-screen steps apart by that key.
     */
    public void eventInitRate() {
        params = new Bundle();
        params.putInt("visita_vista_tarifas", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventSelectRate() {
        params = new Bundle();
        params.putInt("compra_tarifas", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventCloseRate() {
        params = new Bundle();
        params.putInt("cierra_tarifas", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventWithoutInternetRate() {
        params = new Bundle();
        params.putInt("sin_conexion", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventRateEnableFailure() {
        params = new Bundle();
        params.putInt("no_hay_tarifas_habilitadas", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventFinishTimeRate() {
        params = new Bundle();
        params.putInt("tiempo_finalizado", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventClosePresaleRate() {
        params = new Bundle();
        params.putInt("cierra_tarifa_preventa", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    public void eventErrorRate() {
        params = new Bundle();
        params.putInt("error_tarifas", 1);
        mFirebaseAnalytics.logEvent("EVENT_TARIFAS", params);
    }

    /**
     * EVENT_BUTACAS methods follow the same pattern, with one flag key per seat-selection step.
     */
    public void eventInitChairs() {
        params = new Bundle();
        params.putInt("visita_vista_butacas", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventChooseChairs() {
        params = new Bundle();
        params.putInt("fin_selecciona_butacas", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventCloseChooseChairs() {
        params = new Bundle();
        params.putInt("cierra_butacas", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventWithoutInternetChairs() {
        params = new Bundle();
        params.putInt("sin_conexion", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventFinishTimeChairs() {
        params = new Bundle();
        params.putInt("tiempo_finalizado", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventErrorChairs() {
        params = new Bundle();
        params.putInt("no_se_obtienen_butacas", 1);
        mFirebaseAnalytics.logEvent("EVENT_BUTACAS", params);
    }

    public void eventInitCandy() {
        params = new Bundle();
        params.putInt("visita_vista_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_CANDY", params);
    }

    public void eventBuyCandy() {
        params = new Bundle();
        params.putInt("compra_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_CANDY", params);
    }

    public void eventCloseChooseCandy() {
        params = new Bundle();
        params.putInt("cierra_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_CANDY", params);
    }

    public void eventNextCandy() {
        params = new Bundle();
        params.putInt("omite_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_CANDY", params);
    }

    /**
     * Select and close reuse the candy keys "compra_candy" and "cierra_candy", but the
     * EVENT_PREFERENCE_COMBO event name separates them from the candy-screen events.
     */
    public void eventInitCombo() {
        params = new Bundle();
        params.putInt("visita_vista_combos", 1);
        mFirebaseAnalytics.logEvent("EVENT_PREFERENCE_COMBO", params);
    }

    public void eventSelectCombo() {
        params = new Bundle();
        params.putInt("compra_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_PREFERENCE_COMBO", params);
    }

    public void eventCloseCombo() {
        params = new Bundle();
        params.putInt("cierra_candy", 1);
        mFirebaseAnalytics.logEvent("EVENT_PREFERENCE_COMBO", params);
    }

    public void eventWithoutInternetCombo() {
        params = new Bundle();
        params.putInt("sin_conexion", 1);
        mFirebaseAnalytics.logEvent("EVENT_PREFERENCE_COMBO", params);
    }

    public void eventInitBuyDetails() {
        params = new Bundle();
        params.putInt("visita_vista_detalle_compra", 1);
        mFirebaseAnalytics.logEvent("EVENT_DETALLE_COMPRA", params);
    }

    public void eventCloseBuyDetails() {
        params = new Bundle();
        params.putInt("cierra_detalle_compra", 1);
        mFirebaseAnalytics.logEvent("EVENT_DETALLE_COMPRA", params);
    }

    /**
     * Only the exact string "nombre_pelicula" picks that key. ("nombre_pelicula", "X") logs
     * {nombre_pelicula: X}, while ("otro", "42") logs {id_pelicula: 42}. A null titulo throws a
     * NullPointerException from equals.
     */
    public void eventBuyDetails(String titulo, String id) {
        params = new Bundle();
        if (titulo.equals("nombre_pelicula")) {
            params.putString("nombre_pelicula", id);
        } else {
            params.putString("id_pelicula", id);
        }
        mFirebaseAnalytics.logEvent("EVENT_DETALLE_COMPRA", params);
    }

    /**
     * EVENT_PAGO methods mark payment steps, one flag key per step.
     */
    public void eventStartPayment() {
        params = new Bundle();
        params.putInt("empieza_pago", 1);
        mFirebaseAnalytics.logEvent("EVENT_PAGO", params);
    }

    public void eventFinishFailurePayment() {
        params = new Bundle();
        params.putInt("fallo_pago", 1);
        mFirebaseAnalytics.logEvent("EVENT_PAGO", params);
    }

    public void eventFinishSuccessPayment() {
        params = new Bundle();
        params.putInt("pago_exitoso", 1);
        mFirebaseAnalytics.logEvent("EVENT_PAGO", params);
    }

    public void eventReturnMain() {
        params = new Bundle();
        params.putInt("cierra_vista_pago", 1);
        mFirebaseAnalytics.logEvent("EVENT_PAGO", params);
    }

    public void eventReloadURL() {
        params = new Bundle();
        params.putInt("recarga_url_pago", 1);
        mFirebaseAnalytics.logEvent("EVENT_PAGO", params);
    }

    public void eventEcomerceTransaction(String activity) {
        params = new Bundle();
        params.putString("activity", activity);
        mFirebaseAnalytics.logEvent("EVENT_ECOMMERCE_TRANSACTION", params);
    }

    /**
     * Uses Firebase's predefined share event name, with the title passed as the item id.
     */
    public void eventShare(String content_type, String title) {
        params = new Bundle();
        params.putString("content_type", content_type);
        params.putString("item_id", title);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
    }

    @Override
    public void onTerminate() {
        // Adds to the existing params instead of a new bundle, so this event also carries every
        // key that the last event method set.
        params.putString("cierra_app", getPackageName());
        mFirebaseAnalytics.logEvent("EVENT_TERMINATE_APLICATION", params);
        super.onTerminate();
    }

    /**
     * Location Permissions.
     */
    private static final int RC_LOCATION_PERM = 124;
    /**
     * Both hasPermissions and the request use this single-entry array, so only fine location is
     * checked or requested.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read. An empty array calls neither callback, and both callbacks
        // receive null instead of a list of permissions.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                onPermissionsGranted(requestCode, null);
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                onPermissionsDenied(requestCode, null);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * EasyPermissions matches this annotation's code with the request below, so this method can
     * run again once code 124 is granted.
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    public void locationTask() {
        // The permission check works on the application context, but the request goes through
        // mActivity, which is null when no activity is alive.
        if (hasPermissions()) {
            // Have permissions, do the thing!
            Toast.makeText(this, "TODO: Location and Contacts things", Toast.LENGTH_LONG).show();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    mActivity,
                    getString(R.string.rationale_location),
                    RC_LOCATION_PERM,
                    PERMISSIONS);
        }
    }

    private boolean hasPermissions() {
        // Returns true only when every entry in PERMISSIONS is granted.
        return EasyPermissions.hasPermissions(this, PERMISSIONS);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext so the base context is in place; a
            // RuntimeException is printed and startup continues.
            MultiDex.install(this);
        } catch (RuntimeException multiDexException) {
            multiDexException.printStackTrace();
        }
    }
}
