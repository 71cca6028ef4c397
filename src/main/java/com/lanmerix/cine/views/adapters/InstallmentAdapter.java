/*
 * Fills a spinner with MercadoPago PayerCost rows. Both the closed view and each dropdown row come
 * from ArrayAdapter's own views, which bind then relabels. Position 0 always shows the
 * installments hint instead of its item. Every other row shows the installment count, the amount
 * per installment and the total, each with two decimals.
 */
package com.lanmerix.cine.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmerix.cine.R;
import com.lanmerix.cine.utils.MathTools;
import com.mercadopago.model.PayerCost;

import java.util.List;

/**
 * MercadoPago's installment options. Row 0 is the blank placeholder PayerCost and shows a hint;
 * the others show "3 x $40.00 ($120.00)".
 */
public class InstallmentAdapter extends ArrayAdapter<PayerCost> {

    public InstallmentAdapter(Context context, int resource, List<PayerCost> payerCosts) {
        super(context, resource, payerCosts);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View view) {
        PayerCost payerCost = getItem(position);
        // The cast needs the resource passed to the constructor to be a layout whose root is a
        // TextView; ArrayAdapter's own view creation also needs that, since no field id is given.
        TextView text = (TextView) view;
        if (position == 0) {
            text.setText(R.string.text_cuotas);
        } else {
            // Example: 6 installments of 250.5 with a total of 1503 give "6 x $250.50 ($1503.00)";
            // format2f uses Locale.US, so the decimal mark is always a point.
            text.setText(payerCost.getInstallments() + " x $"
                    + MathTools.format2f(payerCost.getInstallmentAmount().doubleValue())
                    + " ($" + MathTools.format2f(payerCost.getTotalAmount().doubleValue()) + ")");
        }
        return view;
    }
}
