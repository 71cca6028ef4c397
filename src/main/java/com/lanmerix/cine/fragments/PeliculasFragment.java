/*
 * Shows a tab that holds only an empty-state text inside a pull-to-refresh layout, and passes each
 * pull to whoever set the refresh listener. Subclasses change only the text, through getEmptyText.
 */
package com.lanmerix.cine.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmerix.cine.R;

/**
 * The movies tab. There is no source of movies yet, so it shows its empty state; a pull asks the
 * billboard to sync again.
 */
public class PeliculasFragment extends Fragment {

    public interface IRefreshData {
        void onSynchronize();
    }

    private IRefreshData mRefreshListener;

    public void setRefreshListener(IRefreshData refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * Returns a string resource id; ProximasFuncionesFragment overrides it with its own text.
     */
    protected int getEmptyText() {
        return R.string.sin_peliculas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(getEmptyText());
        final SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(() -> {
            // The spinner is stopped at once, because this fragment gets no signal when the sync
            // ends.
            swipeRefresh.setRefreshing(false);
            // With no listener set, a pull only shows and hides the spinner.
            if (mRefreshListener != null) mRefreshListener.onSynchronize();
        });
        return view;
    }
}
