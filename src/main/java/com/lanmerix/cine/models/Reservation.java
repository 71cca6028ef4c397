/*
 * Carries a reservation's payment data as Gson maps it from JSON, and finds the complex's gateways
 * by name. getDecidirGateway and getMercadoPagoGateway both search payment_gateways for the entry
 * whose gateway text equals the enum constant's name.
 */
package com.lanmerix.cine.models;

import com.google.gson.annotations.SerializedName;
import com.lanmerix.cine.utils.enums.EnumPasarelaPago;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reservation waiting for its payment: the amount, the payer, the gateway that takes it
 * (an EnumPasarelaPago name) and the complex's payment gateways.
 */
public class Reservation implements Serializable {

    @SerializedName("transaction_amount")
    private double transactionAmount;
    @SerializedName("steps")
    private String steps;
    @SerializedName("payer_email")
    private String payerEmail;
    @SerializedName("pasarela_pago")
    private String pasarelaPago;
    @SerializedName("payment_gateways")
    private ArrayList<PaymentGateway> paymentGateways;

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public String getSteps() {
        return steps;
    }

    public String getPayerEmail() {
        return payerEmail;
    }

    public String getPasarelaPago() {
        return pasarelaPago;
    }

    public PaymentGateway getDecidirGateway() {
        return getGateway(EnumPasarelaPago.decidir);
    }

    public PaymentGateway getMercadoPagoGateway() {
        return getGateway(EnumPasarelaPago.mercadopago);
    }

    /**
     * Returns the first gateway whose name equals the constant's name exactly, case included, or
     * null when none does; the list must be set, because the loop reads it without a check.
     */
    private PaymentGateway getGateway(EnumPasarelaPago pasarela) {
        for (PaymentGateway gateway : paymentGateways) {
            if (pasarela.name().equals(gateway.getGateway())) return gateway;
        }
        return null;
    }
}
