/*
 * Callbacks for creating a Mercado Pago card token: the token, or the SDK's ApiException, each
 * passed with a boolean flag.
 */
package com.lanmerix.cine.interfaces;

import com.mercadopago.lite.exceptions.ApiException;
import com.mercadopago.model.Token;

/**
 * Answers of SyncMercadoPago.createTokenMercadoPagoSync.
 */
public interface ISyncCreateTokenCard {

    void onResponseTokenMercadoPago(boolean success, Token token);

    void onFailureTokenMercadoPago(boolean failure, ApiException apiException);
}
