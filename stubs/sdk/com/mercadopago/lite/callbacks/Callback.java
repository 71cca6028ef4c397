// Stand-in for the MercadoPago SDK's callback (see MercadoPagoServices).
package com.mercadopago.lite.callbacks;

import com.mercadopago.lite.exceptions.ApiException;

public abstract class Callback<T> {
    public abstract void success(T result);

    public abstract void failure(ApiException apiException);
}
