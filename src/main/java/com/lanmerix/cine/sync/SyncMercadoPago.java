/*
 * Wraps one MercadoPagoServices client, built from a context and a public key, and forwards its
 * asynchronous answers to the caller's listener. Each method starts one request and returns at
 * once. Success and failure go to separate listener methods, each called with true as the first
 * argument. The installment lookup sends only the card's first six digits, while token creation
 * passes the CardToken through unchanged.
 */
package com.lanmerix.cine.sync;

import android.content.Context;

import com.lanmerix.cine.interfaces.ISyncCreateTokenCard;
import com.lanmerix.cine.interfaces.ISyncPaymentDetails;
import com.mercadopago.lite.callbacks.Callback;
import com.mercadopago.lite.core.MercadoPagoServices;
import com.mercadopago.lite.exceptions.ApiException;
import com.mercadopago.model.CardToken;
import com.mercadopago.model.Installment;
import com.mercadopago.model.Token;

import java.math.BigDecimal;
import java.util.List;

/**
 * MercadoPago calls, with the complex's public key, whose answers go to a listener.
 */
public class SyncMercadoPago {

    /**
     * Created once in the constructor, so every call made through one SyncMercadoPago uses the
     * same public key.
     */
    private final MercadoPagoServices mServices;

    public SyncMercadoPago(Context context, String publicKey) {
        mServices = new MercadoPagoServices(context, publicKey);
    }

    /**
     * The installments for the amount with the card whose number starts with the bin.
     */
    public void getInstallmentsMercadoPagoSync(final ISyncPaymentDetails listener, String cardNumber, BigDecimal amount,
                                               Long issuerId, String paymentMethodId) {
        // Example: "4507990000000000" gives the bin "450799", and a number of six or fewer
        // characters is sent whole; a null cardNumber throws NullPointerException here, before any
        // request starts.
        String bin = cardNumber.length() > 6 ? cardNumber.substring(0, 6) : cardNumber;
        mServices.getInstallments(bin, amount, issuerId, paymentMethodId, new Callback<List<Installment>>() {
            @Override
            public void success(List<Installment> installments) {
                listener.onResponseInstallmentMP(true, installments);
            }

            @Override
            public void failure(ApiException apiException) {
                listener.onResponseFailureMP(true, apiException);
            }
        });
    }

    public void createTokenMercadoPagoSync(final ISyncCreateTokenCard listener, CardToken cardToken) {
        mServices.createToken(cardToken, new Callback<Token>() {
            @Override
            public void success(Token token) {
                listener.onResponseTokenMercadoPago(true, token);
            }

            @Override
            public void failure(ApiException apiException) {
                listener.onFailureTokenMercadoPago(true, apiException);
            }
        });
    }
}
