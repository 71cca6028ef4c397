package com.lanmerix.cine.fragments;

import com.lanmerix.cine.R;

/**
 * The upcoming shows tab: the movies tab's empty state and pull, with its own text.
 */
public class ProximasFuncionesFragment extends PeliculasFragment {

    public interface IRefreshData extends PeliculasFragment.IRefreshData {
    }

    @Override
    protected int getEmptyText() {
        return R.string.sin_funciones;
    }
}
