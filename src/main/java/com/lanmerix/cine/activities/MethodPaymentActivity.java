/*
 * Opens the card payment of the Reservation passed as the "reserve" extra. It picks the decidir
 * PaymentDetailsFragment when the reservation's gateway maps to EnumPasarelaPago.decidir and the
 * mp one otherwise. It hands that fragment the Intent's extras and shows it in containerPayment
 * under this screen's own toolbar. Back goes to the shown fragment when it implements
 * OnBackPressedListener, so a payment step decides whether to leave.
 */
package com.lanmerix.cine.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanmerix.cine.R;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.utils.enums.EnumPasarelaPago;

/**
 * Hosts the card payment of a reservation: the gateway's PaymentDetailsFragment, then its result.
 * The Intent's extras are the fragment's arguments. The fragments add to the options menu, so Up
 * reaches them without help.
 */
public class MethodPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method_payment);
        Toolbar toolbar = findViewById(R.id.toolbar_method_payment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The payment-start event is reported and the fragment created only on a fresh start;
        // after recreation the restored fragment is kept and no second event is sent.
        if (savedInstanceState == null) {
            ((CinexoCorpActivity) getApplication()).eventStartPayment();
            Reservation reservation = (Reservation) getIntent().getSerializableExtra("reserve");
            // Every gateway value other than decidir selects the mp fragment.
            Fragment fragment = EnumPasarelaPago.getEnumPasarela(reservation.getPasarelaPago()) == EnumPasarelaPago.decidir
                    ? new com.lanmerix.cine.fragments.decidir.PaymentDetailsFragment()
                    : new com.lanmerix.cine.fragments.mp.PaymentDetailsFragment();
            // Passing the whole extras bundle gives the fragment "reserve" and every other extra
            // under the same keys.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.containerPayment, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerPayment);
        if (fragment instanceof OnBackPressedListener)
            ((OnBackPressedListener) fragment).onBackPressed();
        else
            super.onBackPressed();
    }
}
