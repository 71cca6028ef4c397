// Stand-in for the Decidir SDK's issued token (see DecidirPaymentToken).
package com.android.decidir.sdk.dto;

public class PaymentTokenResponse {
    private final String id, bin;

    public PaymentTokenResponse(String id, String bin) {
        this.id = id;
        this.bin = bin;
    }

    public String getId() {
        return id;
    }

    public String getBin() {
        return bin;
    }
}
