// Stand-in for the MercadoPago SDK's card issuer (see MercadoPagoServices).
package com.mercadopago.model;

import java.io.Serializable;

public class Issuer implements Serializable {
    private Long id;

    public Long getId() {
        return id;
    }
}
