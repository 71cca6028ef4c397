/*
 * Callbacks for a payment request: the backend's result on success, its status and message on an
 * error answer, or the throwable when the call itself fails.
 */
package com.lanmerix.cine.interfaces;

import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.remote.pojos.base.InfoResponse;

/**
 * Answers of SyncUtils.procesarPago.
 */
public interface IProcesarPagoResponse {

    void onResponseProcesarPago(boolean success, PaymentResult paymentResult);

    void onResponseFailure(boolean success, InfoResponse response);

    void onFailure(boolean success, Throwable t);
}
