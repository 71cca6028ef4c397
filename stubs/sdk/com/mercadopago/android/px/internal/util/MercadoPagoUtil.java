// Stand-in for the MercadoPago SDK's card icons (see MercadoPagoServices): it has no card art, so
// every payment method gets the platform's generic placeholder.
package com.mercadopago.android.px.internal.util;

import android.content.Context;

public class MercadoPagoUtil {
    public static int getPaymentMethodIcon(Context context, String paymentMethodId) {
        return android.R.drawable.ic_menu_info_details;
    }
}
