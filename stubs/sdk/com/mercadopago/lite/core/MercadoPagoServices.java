// Stand-in for the MercadoPago SDK's services, which no registry here serves. Installments are
// computed from the amount given. Billing stand-in: it refuses every card token (unpaid) unless a
// test's own call to issueTokens(true) lets it issue them.
package com.mercadopago.lite.core;

import android.content.Context;

import com.mercadopago.lite.callbacks.Callback;
import com.mercadopago.lite.exceptions.ApiException;
import com.mercadopago.model.CardToken;
import com.mercadopago.model.Installment;
import com.mercadopago.model.PayerCost;
import com.mercadopago.model.Token;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MercadoPagoServices {

    /** Installments offered and the surcharge on the amount for each. */
    private static final int[] INSTALLMENTS = {1, 3, 6, 12};
    private static final String[] SURCHARGES = {"1", "1.10", "1.20", "1.35"};

    private static boolean issuesTokens = false;

    /** For tests only: whether tokens are issued (true) or refused as unpaid (false). */
    public static void issueTokens(boolean issue) {
        issuesTokens = issue;
    }

    public MercadoPagoServices(Context context, String publicKey) {
    }

    public void getInstallments(String bin, BigDecimal amount, Long issuerId, String paymentMethodId,
                                Callback<List<Installment>> callback) {
        if (bin == null || !bin.matches("\\d{6,}")) {
            callback.failure(new ApiException("invalid bin"));
            return;
        }
        ArrayList<PayerCost> payerCosts = new ArrayList<>();
        for (int i = 0; i < INSTALLMENTS.length; i++) {
            BigDecimal total = amount.multiply(new BigDecimal(SURCHARGES[i])).setScale(2, RoundingMode.HALF_UP);
            payerCosts.add(new PayerCost(INSTALLMENTS[i],
                    total.divide(BigDecimal.valueOf(INSTALLMENTS[i]), 2, RoundingMode.HALF_UP), total));
        }
        callback.success(Collections.singletonList(new Installment(payerCosts)));
    }

    public void createToken(CardToken cardToken, Callback<Token> callback) {
        if (!issuesTokens) {
            callback.failure(new ApiException("card token refused"));
        } else if (!cardToken.getCardNumber().matches("\\d{13,19}")) {
            callback.failure(new ApiException("invalid card number"));
        } else {
            callback.success(new Token(UUID.randomUUID().toString().replace("-", "")));
        }
    }
}
