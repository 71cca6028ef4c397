// Stand-in for the MercadoPago SDK's card data (see MercadoPagoServices).
package com.mercadopago.model;

/**
 * Only the card number can be read back here, unlike the SDK's class.
 */
public class CardToken {
    private final String cardNumber, expirationMonth, expirationYear, securityCode, cardholderName,
            identificationType, identificationNumber;

    public CardToken(String cardNumber, String expirationMonth, String expirationYear, String securityCode,
                     String cardholderName, String identificationType, String identificationNumber) {
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.securityCode = securityCode;
        this.cardholderName = cardholderName;
        this.identificationType = identificationType;
        this.identificationNumber = identificationNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
