// Stand-in for the Decidir SDK's document types (see DecidirPaymentToken).
package com.android.decidir.sdk.dto;

public enum IdentificationType {
    DNI, CUIL, CUIT, LC, LE, PASAPORTE;

    /** The type named by value, in any case; null for an unknown one. */
    public static IdentificationType forValue(String value) {
        for (IdentificationType type : values()) {
            if (type.name().equalsIgnoreCase(value)) return type;
        }
        return null;
    }
}
