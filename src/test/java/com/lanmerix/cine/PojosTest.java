/*
 * Checks how the app's request and configuration classes map to and from JSON with Gson, that a
 * booking request survives Java serialization, and the baseline shift of two MercadoPago span
 * adjusters. Each test builds its own objects, and the only state shared between tests is the Gson
 * instance.
 */
package com.lanmerix.cine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.remote.pojos.ComplexConfigurationResponse;
import com.lanmerix.cine.remote.pojos.ReservarCompraRequest;
import com.mercadopago.lite.util.SpanAdjuster;
import com.mercadopago.lite.util.SuperscriptSpanAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PojosTest {

    private static final Gson GSON = new Gson();

    /**
     * The gateways text is pasted into the array as it is, so an empty string gives an empty
     * array.
     */
    private ComplexConfiguration configuration(String onlyCandy, String gateways) {
        return GSON.fromJson("{\"datos\":{\"only_candy\":\"" + onlyCandy + "\",\"payment_gateways\":[" + gateways + "]}}",
                ComplexConfigurationResponse.class).getComplexConfiguration();
    }

    @Test
    public void configurationKeepsGatewaysInTheServersOrder() {
        // The decidir entry comes second in the server's list and stays second; getPublicKey reads
        // the "API" field, so "k1" belongs to decidir.
        ComplexConfiguration cc = configuration("1", "{\"API\":\"k2\",\"gateway\":\"mercadopago\"},"
                + "{\"API\":\"k1\",\"URL\":\"u\",\"method\":\"card\",\"gateway\":\"decidir\"}");
        assertTrue(cc.isCandyOnlySell());
        assertEquals(2, cc.getPaymentGateways().size());
        assertEquals("mercadopago", cc.getPaymentGateways().get(0).getGateway());
        assertEquals("k1", cc.getPaymentGateways().get(1).getPublicKey());

        // Zero gateways give an empty list, not null, and an only_candy of "0" reads as false.
        ComplexConfiguration empty = configuration("0", "");
        assertFalse(empty.isCandyOnlySell());
        assertTrue(empty.getPaymentGateways().isEmpty());
    }

    @Test
    public void bookingRequestUsesItsJsonKeys() {
        ReservarCompraRequest.PreferenciaCandy preferencia = new ReservarCompraRequest.PreferenciaCandy();
        preferencia.setQuantity(2);
        ReservarCompraRequest.ProductoCandy producto = new ReservarCompraRequest.ProductoCandy();
        producto.setName("Pochoclo");
        producto.setPreferencesCandies(new ArrayList<>(Collections.singletonList(preferencia)));
        ReservarCompraRequest.Candy candy = new ReservarCompraRequest.Candy();
        candy.setProducts(new ArrayList<>(Collections.singletonList(producto)));
        ReservarCompraRequest.Amount amount = new ReservarCompraRequest.Amount();
        amount.setSaleDiscouns(10);
        ReservarCompraRequest request = new ReservarCompraRequest();
        request.setUUID("u-1");
        request.setAmount(amount);
        request.setCandies(new ArrayList<>(Collections.singletonList(candy)));
        request.setTickets(new ArrayList<>(Collections.singletonList(new ReservarCompraRequest.Ticket())));

        JsonObject json = GSON.toJsonTree(request).getAsJsonObject();
        // Gson writes fields in declaration order, so reordering the class's fields changes this
        // string and breaks the test. complexCode and functionCode are never set yet still appear,
        // which Gson's default null skipping allows only for non-null values.
        assertEquals("[UUID, complexCode, functionCode, amount, ticket, candy]", json.keySet().toString());
        // The setter's name differs from the JSON key, and the key must be saleDiscount.
        assertEquals(10, json.getAsJsonObject("amount").get("saleDiscount").getAsInt());
        // A new Ticket writes only tariffCode, because its null promotion is skipped.
        assertEquals("[tariffCode]", json.getAsJsonArray("ticket").get(0).getAsJsonObject().keySet().toString());
        JsonObject product = json.getAsJsonArray("candy").get(0).getAsJsonObject().getAsJsonArray("product")
                .get(0).getAsJsonObject();
        // Product keys are Spanish even though the setters are English, so the server's names win
        // here.
        assertEquals("[id, nombre, cantidad, preferencias]", product.keySet().toString());
        // The quantity set on the preference is sent as cantidad_seleccionada.
        assertEquals(2, product.getAsJsonArray("preferencias").get(0).getAsJsonObject()
                .get("cantidad_seleccionada").getAsInt());
    }

    @Test
    public void bookingRequestWithCouponAndPromotionSurvivesJavaSerialization() throws Exception {
        // The same JsonObject goes both into the coupon list and into the ticket's promotion, so
        // both paths through the object graph are written.
        JsonObject coupon = GSON.fromJson("{\"codigo\":\"2X1\",\"descuento\":150}", JsonObject.class);
        ReservarCompraRequest.Ticket ticket = new ReservarCompraRequest.Ticket();
        ticket.setPromotion(coupon);
        ReservarCompraRequest request = new ReservarCompraRequest();
        request.setCoupons(new ArrayList<>(Collections.singletonList(coupon)));
        request.setTickets(new ArrayList<>(Collections.singletonList(ticket)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The test passes only if the request and everything it holds can be written by
        // ObjectOutputStream, which otherwise throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(request);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Comparing the Gson JSON of the two objects checks the copied content without relying on
        // equals.
        assertEquals(GSON.toJson(request), GSON.toJson(copy));
    }

    @Test
    public void spansShiftTheBaselineByRatioTimesAscent() {
        TextPaint paint = new TextPaint() {
            @Override
            public float ascent() {
                // A fixed ascent of -20 makes each expected shift a plain multiple of 20.
                return -20f;
            }
        };
        // With a ratio of 0.25: 0.25 x -20 = -5, stored as an int in baselineShift.
        new SpanAdjuster(0.25).updateDrawState(paint);
        assertEquals(-5, paint.baselineShift);
        // This runs on the same paint, so the -15 it asserts is read after the -5 left by the
        // previous call.
        new SuperscriptSpanAdjuster().updateMeasureState(paint);
        assertEquals(-15, paint.baselineShift);
    }
}
