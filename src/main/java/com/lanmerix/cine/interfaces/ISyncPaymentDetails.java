/*
 * Callbacks for the Mercado Pago installment options of a payment: the list of Installment
 * entries, or the SDK's ApiException, each passed with a boolean flag.
 */
package com.lanmerix.cine.interfaces;

import com.mercadopago.lite.exceptions.ApiException;
import com.mercadopago.model.Installment;

import java.util.List;

/**
 * Answers of SyncMercadoPago.getInstallmentsMercadoPagoSync.
 */
public interface ISyncPaymentDetails {

    void onResponseInstallmentMP(boolean success, List<Installment> installments);

    void onResponseFailureMP(boolean failure, ApiException apiException);
}
