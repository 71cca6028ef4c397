/*
 * Uses a MockWebServer to check the method, path and body that each CinexoAPI call sends. It then
 * parses one combos reply and checks that resetting the factory drops the cached instance. Calls
 * and expected lines are paired by index, and the server answers each call with an empty JSON
 * object so that execute returns. Backend.pointAt sets the base URL before getInstance, because
 * the factory builds the client from it.
 */
package com.lanmerix.cine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.lanmerix.cine.remote.CinexoAPI;
import com.lanmerix.cine.remote.pojos.CombosResponse;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

public class CinexoAPITest {

    @Test
    public void eachCallSendsItsRequestUnderTheConfiguredUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Backend.pointAt(server.url("/api/").toString());
        // A null context is passed; the second getInstance must return the same object, which
        // shows that the factory caches one instance until it is reset.
        CinexoAPI api = CinexoAPI.Factory.getInstance(null);
        assertSame(api, CinexoAPI.Factory.getInstance(null));

        List<Call<?>> calls = Arrays.asList(
                api.validateInput("p1"),
                api.getCupones("ana@example.com", "408"),
                api.addCouponToUser("c1"),
                api.getPreferenciasPorCombo("408", "11"),
                api.getPromociones("408"),
                api.getButacas("5", "408"),
                api.getTarifas("5", "408"),
                api.getCombos("408"),
                api.getComplexConfiguration(408),
                api.getIfUserIsClient("ana@example.com", "408"),
                api.getDataClient(408, "ana"),
                api.saveDataClient("ana@example.com", "408", "Ana", "Perez", "a.png", "30123456", "555"),
                api.getComprasCliente(408, "ana"),
                api.procesarPago("tok", 3, null, "visa", 3600.5, "2", "450799", "mercadopago",
                        "ana@example.com", "Ana Perez", "30123456"));
        // Each line is the method, the path with any query, and the form body. Form values are
        // URL-encoded, so @ becomes %40 and a space becomes %20. The procesarPago line has no
        // issuer field because null was passed, and Retrofit skips null form fields. GET lines end
        // with a space because their body is empty.
        List<String> expected = Arrays.asList(
                "POST /api/promocion/validar datos_promocion=p1",
                "POST /api/cupon/obtenerPorComplejo email_cliente=ana%40example.com&complejo_id=408",
                "POST /api/cupon/agregarAlUsuario datos=c1",
                "POST /api/combo/obtenerPreferenciasPorCombo complejo_id=408&idCombo=11",
                "POST /api/promocion/obtenerPorComplejo complejo_id=408",
                "POST /api/butaca/obtenerDisponiblesPorFuncion funcion_id=5&complejo_id=408",
                "POST /api/funcion/obtenerDatosPorId funcion_id=5&complejo_id=408",
                "POST /api/combo/obtenerPorComplejo complejo_id=408",
                "GET /api/complejo/408/configuration ",
                "POST /api/client/getclient email_client=ana%40example.com&complejo_id=408",
                "GET /api/cliente/obtenerClientePorEmailIdODni?complejo_id=408&dato_cliente=ana ",
                "POST /api/client/updateClient email_client=ana%40example.com&complejo_id=408&name_client=Ana"
                        + "&lastname_client=Perez&url_avatar_client=a.png&dni_client=30123456&te_client=555",
                "GET /api/cliente/obtenerComprasCliente?complejo_id=408&dato_cliente=ana ",
                "POST /api/pago/procesar token=tok&cuotas=3&payment_method_id=visa&monto=3600.5&pasos=2&bin=450799"
                        + "&pasarela=mercadopago&email_pagador=ana%40example.com&nombre_pagador=Ana%20Perez&dni_pagador=30123456");
        for (int i = 0; i < calls.size(); i++) {
            // Enqueuing one reply per call keeps each request matched with its expected line;
            // takeRequest returns requests in arrival order.
            server.enqueue(new MockResponse().setBody("{}"));
            calls.get(i).execute();
            RecordedRequest request = server.takeRequest();
            // The body is read as UTF-8 text, which is empty for the GET calls.
            assertEquals(expected.get(i), request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        }

        // The reply puts the list under datos, and the keys precio and con_preferencias must map
        // to getPrecio and isConPreferencias.
        server.enqueue(new MockResponse().setBody(
                "{\"datos\":[{\"id\":11,\"nombre\":\"Combo Pochoclo\",\"precio\":1500.5,\"con_preferencias\":true}]}"));
        CombosResponse combos = api.getCombos("408").execute().body();
        assertEquals("Combo Pochoclo", combos.getCombos().get(0).getNombre());
        // A delta of 0 requires exactly the double 1500.5.
        assertEquals(1500.5, combos.getCombos().get(0).getPrecio(), 0);
        assertEquals(true, combos.getCombos().get(0).isConPreferencias());

        // resetInstance(null) clears the cached API, so the next getInstance builds a new one;
        // Backend.pointAt relies on this same step.
        CinexoAPI.Factory.resetInstance(null);
        assertNotSame(api, CinexoAPI.Factory.getInstance(null));
        server.shutdown();
    }
}
