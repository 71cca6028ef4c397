// Stand-in for the Decidir SDK's callback (see DecidirPaymentToken).
package com.android.decidir.sdk.services;

import com.android.decidir.sdk.exceptions.DecidirException;

public interface DecidirCallback<T> {
    void onSuccess(T response);

    void onFailure(DecidirException error);
}
