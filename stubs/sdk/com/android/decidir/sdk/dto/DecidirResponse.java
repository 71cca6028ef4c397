// Stand-in for the Decidir SDK's answer: the HTTP status and its result (see DecidirPaymentToken).
package com.android.decidir.sdk.dto;

public class DecidirResponse<T> {
    private final int status;
    private final T result;

    public DecidirResponse(int status, T result) {
        this.status = status;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
