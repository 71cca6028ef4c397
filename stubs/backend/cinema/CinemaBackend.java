// Stand-in for the cinema backend, a server that can't be had here: a JDK HttpServer on this
// machine that answers the calls the app makes, from complejo-408.json beside it (configuration,
// combos and preferences of each complex) and from what is posted (the payment). Unknown complex,
// combo or path: HTTP 404; a payment without token or amount: HTTP 400.
package cinema;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CinemaBackend {

    private static final Pattern CONFIGURATION = Pattern.compile("/api/complejo/(\\d+)/configuration");

    private final JsonObject complejos;
    private final HttpServer server;

    /** Starts on 127.0.0.1 at port (0: any free port). */
    public CinemaBackend(int port) throws IOException {
        complejos = JsonParser.parseReader(new InputStreamReader(
                CinemaBackend.class.getResourceAsStream("complejo-408.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app takes in the system property cinexo.api.url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        Matcher configuration = CONFIGURATION.matcher(path);
        JsonObject complejo = null;
        if (configuration.matches()) {
            complejo = complejo(configuration.group(1));
        } else if (form.containsKey("complejo_id")) {
            complejo = complejo(form.get("complejo_id"));
        }
        if (configuration.matches() && complejo != null) {
            answer(exchange, 200, datos(complejo.get("configuracion")));
        } else if (path.equals("/api/combo/obtenerPorComplejo") && complejo != null) {
            answer(exchange, 200, datos(complejo.get("combos")));
        } else if (path.equals("/api/combo/obtenerPreferenciasPorCombo") && complejo != null
                && hasCombo(complejo, form.get("idCombo"))) {
            JsonElement preferencias = complejo.getAsJsonObject("preferencias").get(form.get("idCombo"));
            answer(exchange, 200, datos(preferencias == null ? new JsonArray() : preferencias));
        } else if (path.equals("/api/pago/procesar")) {
            pay(exchange, form);
        } else {
            answer(exchange, 404, info("No encontrado: " + path));
        }
    }

    /** Approves a payment that has a token and an amount; its redemption code is made from them. */
    private void pay(HttpExchange exchange, Map<String, String> form) throws IOException {
        String token = form.get("token"), monto = form.get("monto");
        if (token == null || token.isEmpty() || monto == null || Double.parseDouble(monto) <= 0) {
            answer(exchange, 400, info("Pago sin token o sin monto"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", "approved");
        result.addProperty("codigo_canje", redemptionCode(token + "|" + monto + "|" + form.get("email_pagador")));
        answer(exchange, 200, result);
    }

    static String redemptionCode(String request) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(request.getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) code.append(String.format("%02X", hash[i]));
            return code.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject complejo(String id) {
        return complejos.has(id) ? complejos.getAsJsonObject(id) : null;
    }

    private static boolean hasCombo(JsonObject complejo, String idCombo) {
        for (JsonElement combo : complejo.getAsJsonArray("combos")) {
            if (combo.getAsJsonObject().get("id").getAsString().equals(idCombo)) return true;
        }
        return false;
    }

    private static JsonObject datos(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("estado", "ok");
        body.add("datos", payload);
        return body;
    }

    private static JsonObject info(String mensaje) {
        JsonObject body = new JsonObject();
        body.addProperty("estado", "error");
        body.addProperty("mensaje", mensaje);
        return body;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
