// Stand-in for the Decidir payment SDK, which no registry here serves. Billing stand-in: it refuses
// every card token (unpaid) unless a test's own call to issueTokens(true) lets it issue them.
package com.android.decidir.sdk;

import android.content.Context;

import com.android.decidir.sdk.dto.DecidirResponse;
import com.android.decidir.sdk.dto.PaymentToken;
import com.android.decidir.sdk.dto.PaymentTokenResponse;
import com.android.decidir.sdk.exceptions.DecidirException;
import com.android.decidir.sdk.services.DecidirCallback;

import java.util.UUID;

public class DecidirPaymentToken {

    private static boolean issuesTokens = false;

    /** For tests only: whether tokens are issued (true) or refused as unpaid (false). */
    public static void issueTokens(boolean issue) {
        issuesTokens = issue;
    }

    public DecidirPaymentToken(String publicKey, String url) {
    }

    public void createPaymentToken(PaymentToken token, Context context, boolean unused, int timeout,
                                   DecidirCallback<DecidirResponse<PaymentTokenResponse>> callback) {
        String number = token.getCard_number();
        if (!issuesTokens) {
            callback.onFailure(new DecidirException("402: payment token refused"));
        } else if (number == null || !number.matches("\\d{13,19}")) {
            callback.onSuccess(new DecidirResponse<PaymentTokenResponse>(400, null));
        } else {
            callback.onSuccess(new DecidirResponse<>(201,
                    new PaymentTokenResponse(UUID.randomUUID().toString(), number.substring(0, 6))));
        }
    }
}
