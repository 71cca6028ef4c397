package com.lanmerix.cine.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lanmerix.cine.R;
import com.lanmerix.cine.activities.CinexoCorpActivity;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.Reservation;

/**
 * Base of the payment screens: their toasts, the leave dialog and the way back to the method
 * choice. It asks for the options menu, so the action bar's Up reaches the fragment.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The payment failed: the error toast, then back to the method choice.
     */
    public void showToasError(Context context, Compra compra, Reservation reservation) {
        Toast.makeText(context, R.string.msg_error_pago, Toast.LENGTH_LONG).show();
        ((CinexoCorpActivity) context.getApplicationContext()).eventFinishFailurePayment();
        returnSelectMethod(compra, reservation);
    }

    /**
     * No connection: the toast, then the payment screen closes.
     */
    public void showToasWithoutConnection(Context context, Compra compra, ComplexConfiguration config) {
        Toast.makeText(context, R.string.msg_sin_conexion, Toast.LENGTH_LONG).show();
        if (getActivity() != null) getActivity().finish();
    }

    /**
     * Asks whether to leave the payment (back to the method choice) or stay.
     */
    public void showAlertBack(Activity activity, final Compra compra, final Reservation reservation) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_salir_pago)
                .setPositiveButton(R.string.text_salir, (dialog, which) -> returnSelectMethod(compra, reservation))
                .setNegativeButton(R.string.text_quedarme, null)
                .show();
    }

    /**
     * Closes the payment screen and hands the purchase and the reservation back as its result.
     */
    public void returnSelectMethod(Compra compra, Reservation reservation) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent data = new Intent();
        data.putExtra("buy", compra);
        data.putExtra("reserve", reservation);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    public Spanned getSpannedItalicAndBold(int stringRes) {
        return Html.fromHtml("<b><i>" + getString(stringRes) + "</i></b>");
    }
}
