// Stand-in for the Decidir SDK's error (see DecidirPaymentToken).
package com.android.decidir.sdk.exceptions;

public class DecidirException extends Exception {
    public DecidirException(String message) {
        super(message);
    }
}
