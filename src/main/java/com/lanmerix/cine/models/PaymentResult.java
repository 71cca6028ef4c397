package com.lanmerix.cine.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The backend's answer to a payment: its status ("approved" or "rejected") and the redemption code.
 */
public class PaymentResult implements Serializable {

    public static final String APPROVED = "approved";

    @SerializedName("status")
    private String status;
    @SerializedName("codigo_canje")
    private String codigoCanje;

    public boolean isApproved() {
        return APPROVED.equals(status);
    }

    public String getCodigoCanje() {
        return codigoCanje;
    }
}
