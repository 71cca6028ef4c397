package com.lanmerix.cine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cinema.CinemaBackend;
import com.lanmerix.cine.remote.CinexoAPI;

import java.util.function.BooleanSupplier;

/** Test helper: the stand-in backend on this machine, with the app pointed at it. */
public final class Backend {

    private static CinemaBackend backend;

    public static void start() throws Exception {
        if (backend == null) backend = new CinemaBackend(0);
        pointAt(backend.getBaseUrl());
    }

    public static void pointAt(String baseUrl) {
        System.setProperty("cinexo.api.url", baseUrl);
        CinexoAPI.Factory.resetInstance(null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("condition not met in 10 s");
    }
}
