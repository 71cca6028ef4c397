// Stand-in for the MercadoPago SDK's payment method (see MercadoPagoServices).
package com.mercadopago.model;

import java.io.Serializable;

/**
 * Nothing here sets these fields, so getters give null; the SDK fills them.
 */
public class PaymentMethod implements Serializable {
    private String id, name, paymentTypeId, secureThumbnail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public String getSecureThumbnail() {
        return secureThumbnail;
    }
}
