package com.lanmerix.cine.utils.enums;

/**
 * The payment gateways, by the names the backend gives them.
 */
public enum EnumPasarelaPago {
    decidir, mercadopago;

    /**
     * The gateway named pasarela in any case; null for an unknown one.
     */
    public static EnumPasarelaPago getEnumPasarela(String pasarela) {
        for (EnumPasarelaPago value : values()) {
            if (value.name().equalsIgnoreCase(pasarela)) return value;
        }
        return null;
    }
}
