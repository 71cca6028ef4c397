// Stand-in for the MercadoPago SDK's error (see MercadoPagoServices).
package com.mercadopago.lite.exceptions;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
