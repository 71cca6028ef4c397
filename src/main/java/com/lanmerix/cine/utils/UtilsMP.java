package com.lanmerix.cine.utils;

import android.content.Context;

import com.lanmerix.cine.R;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.models.SeleccionCombo;
import com.mercadopago.model.CardToken;

/**
 * Helpers of the card payment screens.
 */
public class UtilsMP {

    private final Context mContext;
    private final Compra mCompra;

    public UtilsMP(Context context, Compra compra) {
        mContext = context;
        mCompra = compra;
    }

    /**
     * The reservation's amount is shown by the payment host, so the description needs the purchase
     * only.
     */
    public UtilsMP(Context context, Compra compra, Reservation reservation) {
        this(context, compra);
    }

    /**
     * What is paid: each combo chosen as "2 x Combo", or the tickets when no combo is.
     */
    public String getDescriptionItemView() {
        StringBuilder description = new StringBuilder();
        if (mCompra != null) {
            for (SeleccionCombo combo : mCompra.getCombos()) {
                if (combo.getCantidad() == 0) continue;
                if (description.length() > 0) description.append(", ");
                description.append(combo.getCantidad()).append(" x ").append(combo.getNombre());
            }
        }
        return description.length() > 0 ? description.toString() : mContext.getString(R.string.text_entradas);
    }

    public CardToken getCardToken(String cardNumber, String expiresMonth, String expiresYear, String securityCode,
                                  String payerName, String identificationType, String identificationNumber) {
        return new CardToken(cardNumber, expiresMonth, expiresYear, securityCode, payerName,
                identificationType, identificationNumber);
    }
}
