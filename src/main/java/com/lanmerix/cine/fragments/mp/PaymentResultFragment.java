/*
 * Shows the outcome of a payment passed as a PaymentResult under "payment_result_object", and
 * reports a success or failure event to the application. On approval it also shows the redemption
 * code and opens CodigoCanjeFragment as a dialog, with the purchase description built from the
 * "buy" argument. On rejection only the text changes. Back, which reaches it through
 * OnBackPressedListener, ends the hosting activity with RESULT_OK whatever the outcome.
 */
package com.lanmerix.cine.fragments.mp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmerix.cine.R;
import com.lanmerix.cine.activities.CinexoCorpActivity;
import com.lanmerix.cine.fragments.CodigoCanjeFragment;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.utils.UtilsMP;

/**
 * The result of a card payment of either gateway, from the "payment_result_object" argument. An
 * approved payment opens the redemption code; back closes the payment screen as done.
 */
public class PaymentResultFragment extends Fragment implements OnBackPressedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_result, container, false);
        PaymentResult result = (PaymentResult) getArguments().getSerializable("payment_result_object");
        CinexoCorpActivity app = (CinexoCorpActivity) requireActivity().getApplication();
        TextView tvResultado = view.findViewById(R.id.tv_resultado);
        // Only the status "approved" counts as approved; any other status, or none, shows the
        // rejection.
        if (result.isApproved()) {
            app.eventFinishSuccessPayment();
            tvResultado.setText(R.string.pago_aprobado);
            ((TextView) view.findViewById(R.id.tv_codigo)).setText(result.getCodigoCanje());
            CodigoCanjeFragment codigoCanje = new CodigoCanjeFragment();
            codigoCanje.setData(new UtilsMP(requireContext(), (Compra) getArguments().getSerializable("buy"))
                    .getDescriptionItemView(), "", result.getCodigoCanje());
            // Shown through the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            codigoCanje.show(getChildFragmentManager(), "codigo_canje");
        } else {
            app.eventFinishFailurePayment();
            tvResultado.setText(R.string.pago_rechazado);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set for both outcomes, so the caller cannot tell approval from rejection by
        // the result code alone.
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
