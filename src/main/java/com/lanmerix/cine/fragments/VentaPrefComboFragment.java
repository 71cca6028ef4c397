/*
 * Shows one combo's preferences as checkboxes fetched from the backend for the complex and the
 * combo, pre-checking those the combo already holds. mPreferencias and mChecks are filled
 * together, so index i of one matches index i of the other. onBackPressed walks both in step to
 * collect the checked preferences, stores them in the combo and hands the purchase and the combo
 * to the host. setData and setBuyOnlycandy must be called before the view is created.
 */
package com.lanmerix.cine.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmerix.cine.R;
import com.lanmerix.cine.activities.CinexoCorpActivity;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.Preferencia;
import com.lanmerix.cine.models.SeleccionCombo;
import com.lanmerix.cine.remote.CinexoAPI;
import com.lanmerix.cine.remote.pojos.PreferenciasResponse;
import com.lanmerix.cine.sync.SyncUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A combo's preferences, to pick from. Back, or the accept button, hands the combo with the picks
 * to onBackVentaCandy.
 */
public class VentaPrefComboFragment extends Fragment implements OnBackPressedListener {

    public interface ICandyOnlySell {
        void onBackVentaCandy(Compra compra, SeleccionCombo combo);
    }

    private Compra mCompra;
    private SeleccionCombo mCombo;
    private ICandyOnlySell mBuyOnlyCandy;
    /**
     * Parallel lists: the preference at each index is the one shown by the checkbox at the same
     * index.
     */
    private final ArrayList<Preferencia> mPreferencias = new ArrayList<>();
    private final ArrayList<CheckBox> mChecks = new ArrayList<>();

    public void setData(Compra compra, SeleccionCombo combo) {
        mCompra = compra;
        mCombo = combo;
    }

    public void setBuyOnlycandy(ICandyOnlySell buyOnlyCandy) {
        mBuyOnlyCandy = buyOnlyCandy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venta_pref_combo, container, false);
        ((CinexoCorpActivity) requireActivity().getApplication()).eventInitCombo();
        ((TextView) view.findViewById(R.id.tv_combo)).setText(mCombo.getNombre());
        // The accept button takes the same path as the back key.
        view.findViewById(R.id.btn_aceptar).setOnClickListener(v -> onBackPressed());
        final LinearLayout llPreferencias = view.findViewById(R.id.ll_preferencias);
        CinexoAPI.Factory.getInstance(requireContext())
                .getPreferenciasPorCombo(String.valueOf(mCompra.getIdComplejo()), String.valueOf(mCombo.getId()))
                .enqueue(SyncUtils.onMain(new Callback<PreferenciasResponse>() {
                    @Override
                    public void onResponse(Call<PreferenciasResponse> call, Response<PreferenciasResponse> response) {
                        // getContext() is null once the fragment is detached, and then there is no
                        // view to add checkboxes to, so the answer is dropped; an error answer
                        // also adds none.
                        if (!response.isSuccessful() || response.body() == null || getContext() == null) return;
                        for (Preferencia preferencia : response.body().getPreferencias()) {
                            CheckBox check = new CheckBox(getContext());
                            check.setText(preferencia.getNombre());
                            // A preference is pre-checked when its id equals that of one already
                            // picked for the combo, so reopening the screen keeps the earlier
                            // picks.
                            for (Preferencia elegida : mCombo.getPreferencias())
                                if (elegida.getId() == preferencia.getId()) check.setChecked(true);
                            llPreferencias.addView(check);
                            // Added in the same iteration as its checkbox, which keeps both lists
                            // the same length and order.
                            mPreferencias.add(preferencia);
                            mChecks.add(check);
                        }
                    }

                    @Override
                    public void onFailure(Call<PreferenciasResponse> call, Throwable t) {
                    }
                }));
        return view;
    }

    /**
     * The combo takes the preferences checked, and goes back to the candy list.
     */
    @Override
    public void onBackPressed() {
        ArrayList<Preferencia> elegidas = new ArrayList<>();
        for (int i = 0; i < mChecks.size(); i++) {
            if (mChecks.get(i).isChecked()) elegidas.add(mPreferencias.get(i));
        }
        // With no checkboxes, for example while the request is pending or after it failed, the
        // combo keeps its previous preferences; with checkboxes but none checked, it gets an empty
        // list.
        if (!mChecks.isEmpty()) mCombo.setPreferencias(elegidas);
        // The host gets the same combo object that setData received, now holding the new picks.
        mBuyOnlyCandy.onBackVentaCandy(mCompra, mCombo);
    }
}
