package com.lanmerix.cine.utils.enums;

/**
 * MercadoPago's payment types.
 */
public enum EnumUtilsMP {
    credit_card, debit_card
}
