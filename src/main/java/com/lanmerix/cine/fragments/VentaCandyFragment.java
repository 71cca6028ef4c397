/*
 * Lists the complex's combos in a plain LinearLayout, each row with its price, its quantity and
 * plus and minus buttons, with the purchase total below. The Compra set with setData is the shared
 * state. Combos are fetched into it only when it has none, and every quantity change or returned
 * combo is written into it and then redrawn by showCombos. setData and setBuyOnlycandy must be
 * called before the view is created, and setRefreshData before the first pull, since each is used
 * without a null check.
 */
package com.lanmerix.cine.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmerix.cine.R;
import com.lanmerix.cine.activities.CinexoCorpActivity;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.SeleccionCombo;
import com.lanmerix.cine.remote.CinexoAPI;
import com.lanmerix.cine.remote.pojos.CombosResponse;
import com.lanmerix.cine.sync.SyncUtils;
import com.lanmerix.cine.utils.MathTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Candy-only sale: the complex's combos with the quantity of each and the total. Raising a combo
 * that has preferences opens them (onGoToPreferenciasCombo); updateCombo takes the combo back.
 */
public class VentaCandyFragment extends Fragment {

    /**
     * Callbacks to the host: one opens a combo's preferences, the other closes the candy sale.
     */
    public interface ICandyOnlySell {
        void onGoToPreferenciasCombo(Compra compra, SeleccionCombo combo);

        void onReturnItemPelicula();
    }

    public interface IRefreshData {
        void onSynchronize();
    }

    /**
     * The purchase being edited. The host owns it, and this fragment changes its combos in place.
     */
    private Compra mCompra;
    private ComplexConfiguration mComplexConfig;
    private ICandyOnlySell mBuyOnlyCandy;
    private IRefreshData mRefreshData;

    private LinearLayout llCombos;
    private TextView tvTotal;

    public void setData(Compra compra) {
        mCompra = compra;
    }

    public void setComplexConfig(ComplexConfiguration complexConfig) {
        mComplexConfig = complexConfig;
    }

    public void setBuyOnlycandy(ICandyOnlySell buyOnlyCandy) {
        mBuyOnlyCandy = buyOnlyCandy;
    }

    public void setRefreshData(IRefreshData refreshData) {
        mRefreshData = refreshData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venta_candy, container, false);
        ((CinexoCorpActivity) requireActivity().getApplication()).eventInitCandy();
        llCombos = view.findViewById(R.id.ll_combos);
        tvTotal = view.findViewById(R.id.tv_total);
        view.findViewById(R.id.btn_cerrar).setOnClickListener(v -> mBuyOnlyCandy.onReturnItemPelicula());
        final SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> {
            // The spinner is stopped at once; the sync reports nothing back to this fragment.
            swipeRefresh.setRefreshing(false);
            mRefreshData.onSynchronize();
        });
        // Combos already in the purchase, for example on return from the preferences screen, are
        // shown as they are and keep their quantities; only an empty list triggers a fetch.
        if (mCompra.getCombos().isEmpty()) loadCombos();
        else showCombos();
        return view;
    }

    private void loadCombos() {
        // The complex id is sent as text, and the callback goes through SyncUtils.onMain before
        // Retrofit gets it.
        CinexoAPI.Factory.getInstance(requireContext())
                .getCombos(String.valueOf(mCompra.getIdComplejo()))
                .enqueue(SyncUtils.onMain(new Callback<CombosResponse>() {
                    @Override
                    public void onResponse(Call<CombosResponse> call, Response<CombosResponse> response) {
                        // A failed status or an empty body leaves the purchase without combos and
                        // the screen without rows, and onFailure ignores a network error the same
                        // way; a later pull or visit fetches again.
                        if (response.isSuccessful() && response.body() != null) {
                            mCompra.setCombos(response.body().getCombos());
                            showCombos();
                        }
                    }

                    @Override
                    public void onFailure(Call<CombosResponse> call, Throwable t) {
                    }
                }));
    }

    /**
     * Takes back a combo with its chosen preferences: its row and the total are shown again.
     */
    public void updateCombo(SeleccionCombo combo) {
        // Matches by id and puts the passed object in place of every entry with that id, so its
        // quantity and preferences become the purchase's.
        for (int i = 0; i < mCompra.getCombos().size(); i++) {
            if (mCompra.getCombos().get(i).getId() == combo.getId()) mCompra.getCombos().set(i, combo);
        }
        // When the view is gone the purchase is still updated, and onCreateView shows it later
        // without a fetch, because the list is no longer empty.
        if (getView() != null) showCombos();
    }

    private void showCombos() {
        // Every redraw rebuilds all rows from the purchase, so a row never holds state of its own.
        llCombos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(llCombos.getContext());
        for (final SeleccionCombo combo : mCompra.getCombos()) {
            View row = inflater.inflate(R.layout.item_combo, llCombos, false);
            ((TextView) row.findViewById(R.id.tv_nombre)).setText(combo.getNombre());
            ((TextView) row.findViewById(R.id.tv_precio)).setText("$" + MathTools.format2f(combo.getPrecio()));
            ((TextView) row.findViewById(R.id.tv_cantidad)).setText(String.valueOf(combo.getCantidad()));
            // The quantity rises before the preferences open, so the combo handed over already
            // counts this unit; for example, going from 1 to 2 opens the preferences with cantidad
            // 2.
            row.findViewById(R.id.btn_mas).setOnClickListener(v -> {
                combo.setCantidad(combo.getCantidad() + 1);
                if (combo.isConPreferencias()) mBuyOnlyCandy.onGoToPreferenciasCombo(mCompra, combo);
                showCombos();
            });
            row.findViewById(R.id.btn_menos).setOnClickListener(v -> {
                // A quantity never goes below zero: at 0 the minus button only redraws.
                if (combo.getCantidad() > 0) combo.setCantidad(combo.getCantidad() - 1);
                showCombos();
            });
            llCombos.addView(row);
        }
        // Compra.getTotal sums price times quantity. For example, two combos at 150 and one at 80
        // give 380, formatted by MathTools.format2f into the text_total string.
        tvTotal.setText(getString(R.string.text_total, MathTools.format2f(mCompra.getTotal())));
    }
}
