// Stand-in for the MercadoPago SDK's installment offer (see MercadoPagoServices).
package com.mercadopago.model;

import java.util.List;

public class Installment {
    private final List<PayerCost> payerCosts;

    public Installment(List<PayerCost> payerCosts) {
        this.payerCosts = payerCosts;
    }

    public List<PayerCost> getPayerCosts() {
        return payerCosts;
    }
}
