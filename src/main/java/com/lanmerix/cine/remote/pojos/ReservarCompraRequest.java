/*
 * Holds the reservation or purchase body that Gson writes as JSON, with each field named by its
 * SerializedName key. A caller fills the top-level request through its setters and attaches
 * Amount, Ticket and Candy lists. Each Candy holds ProductoCandy entries, and each of those holds
 * PreferenciaCandy choices. The classes have setters only, so they serve for building a request,
 * not reading one. When Java-serialized, the request and Ticket swap themselves for JSON text and
 * come back as a fresh copy parsed by Gson.
 */
package com.lanmerix.cine.remote.pojos;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReservarCompraRequest implements Serializable {

    /**
     * Unset object fields such as UUID stay null, and Gson's default settings leave their keys out
     * of the JSON. Unset long and double fields go out as 0.
     */
    @SerializedName("UUID")
    private String UUID;
    @SerializedName("complexCode")
    private long complexCode;
    @SerializedName("functionCode")
    private long functionCode;
    @SerializedName("gateway")
    private String gateway;
    @SerializedName("processType")
    private String processType;
    /**
     * Coupons and ticket promotions are kept as raw JsonObject, so their contents go out exactly
     * as built, with no typed check here. JsonObject is not Serializable, so Java serialization of
     * the request and of a ticket goes through their Gson JSON (GsonForm).
     */
    @SerializedName("coupons")
    private ArrayList<JsonObject> coupons;
    @SerializedName("customerEmail")
    private String customerEmail;
    @SerializedName("payerEmail")
    private String payerEmail;
    @SerializedName("origin")
    private String origin;
    @SerializedName("amount")
    private Amount amount;
    /**
     * The JSON keys are singular, "ticket" and "candy", even though each holds a list.
     */
    @SerializedName("ticket")
    private ArrayList<Ticket> tickets;
    @SerializedName("candy")
    private ArrayList<Candy> candies;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setComplexCode(long complexCode) {
        this.complexCode = complexCode;
    }

    public void setFunctionCode(long functionCode) {
        this.functionCode = functionCode;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
    }

    public void setCandies(ArrayList<Candy> candies) {
        this.candies = candies;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in the
     * request.
     */
    public void setCoupons(ArrayList<JsonObject> coupons) {
        this.coupons = coupons;
    }

    /**
     * ObjectOutputStream calls this hook. Returning a GsonForm means the stream stores the class
     * and its JSON text instead of this object's fields.
     */
    private Object writeReplace() {
        return new GsonForm(this);
    }

    /**
     * What Java serialization writes in place of a request or a ticket: its class and its Gson
     * JSON, read back into that class.
     */
    private static class GsonForm implements Serializable {
        /**
         * Tells readResolve which class to rebuild: ReservarCompraRequest or Ticket.
         */
        private final Class<?> type;
        private final String json;

        /**
         * Converts the whole object graph to JSON at construction, so nested tickets are already
         * inside the text and their own writeReplace is not reached here.
         */
        GsonForm(Object value) {
            this.type = value.getClass();
            this.json = new Gson().toJson(value);
        }

        /**
         * Runs after deserialization. Gson parses the JSON into a new instance of type, and that
         * instance replaces the GsonForm in the result. Keys Gson left out come back as null
         * fields.
         */
        private Object readResolve() {
            return new Gson().fromJson(json, type);
        }
    }

    /**
     * This class stores whatever the setters receive and computes none of the amounts. No relation
     * between total, ticket, candy and saleDiscouns is enforced here.
     */
    public static class Amount implements Serializable {

        @SerializedName("total")
        private double total;
        @SerializedName("ticket")
        private double ticket; // Costo secuencial del total que representa la sumatoria del costo de todos los tickets
        @SerializedName("candy")
        private double candy; // Costo secuencial del total que representa la sumatoria de todos los costos de caramelera
        /**
         * The field name differs from its JSON key, saleDiscount, and Gson uses the key.
         */
        @SerializedName("saleDiscount")
        private double saleDiscouns;

        public void setTicket(double ticket) {
            this.ticket = ticket;
        }

        public void setCandy(double candy) {
            this.candy = candy;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public void setSaleDiscouns(double saleDiscouns) {
            this.saleDiscouns = saleDiscouns;
        }
    }

    /**
     * A combo in the order: its code, how many were bought, and the chosen products under the JSON
     * key "product".
     */
    public static class Candy implements Serializable {

        @SerializedName("comboCode")
        private long comboCode;
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("product")
        private ArrayList<ProductoCandy> products;

        public void setComboCode(long comboCode) {
            this.comboCode = comboCode;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setProducts(ArrayList<ProductoCandy> products) {
            this.products = products;
        }
    }

    /**
     * Uses Spanish JSON keys such as nombre and cantidad, unlike the English keys of the outer
     * request.
     */
    public static class ProductoCandy implements Serializable{

        @SerializedName("id")
        private long id;
        @SerializedName("nombre")
        private String name;
        @SerializedName("cantidad")
        private int quantity;
        @SerializedName("preferencias")
        private ArrayList<PreferenciaCandy> preferencesCandies;

        public void setId(long id) {
            this.id = id;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreferencesCandies(ArrayList<PreferenciaCandy> preferencesCandies) {
            this.preferencesCandies = preferencesCandies;
        }
    }

    public static class PreferenciaCandy implements Serializable{

        @SerializedName("id")
        private long id;
        @SerializedName("nombre")
        private String name;
        /**
         * The same quantity field is sent as cantidad_seleccionada here, not cantidad as in
         * ProductoCandy.
         */
        @SerializedName("cantidad_seleccionada")
        private int quantity;

        public void setId(long id) {
            this.id = id;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One seat with its tariff code and an optional promotion JsonObject, which is sent as given.
     */
    public static class Ticket implements Serializable {

        @SerializedName("tariffCode")
        private long tariffCode;
        @SerializedName("selectedSeat")
        private String selectedSeat;
        @SerializedName("promotion")
        private JsonObject promotion;

        public void setTariffCode(long tariffCode) {
            this.tariffCode = tariffCode;
        }

        public void setSelectedSeat(String selectedSeat) {
            this.selectedSeat = selectedSeat;
        }

        public void setPromotion(JsonObject promotion) {
            this.promotion = promotion;
        }

        /**
         * Lets a Ticket serialized on its own, outside a request, also go through GsonForm, so
         * readResolve gives back a Ticket.
         */
        private Object writeReplace() {
            return new GsonForm(this);
        }
    }
}
