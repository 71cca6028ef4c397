/*
 * Hosts a bottom navigation bar whose tabs swap movies, upcoming showtimes and a candy-only sale
 * into fragment_container as child fragments. onCreateView reads the current complex from
 * ApplicationData as JSON and then calls syncComplexConfiguration. That sync, if connected, asks
 * SyncUtils for the complex configuration and answers through onResponseComplexConfiguration or
 * onFailure. Those callbacks decide whether the candy tab exists and then select the movies tab.
 * All tabs start hidden in onActivityCreated and only showItems reveals them. Inside the candy
 * sale, VentaPrefComboFragment is laid over VentaCandyFragment, and openPreferenceCombo decides
 * where a back press goes.
 */
package com.lanmerix.cine.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.lanmerix.cine.R;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.interfaces.ISyncComplexConfiguration;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.Complejo;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.SeleccionCombo;
import com.lanmerix.cine.sync.SyncUtils;
import com.lanmerix.cine.utils.CustomSnackBarUtils;
import com.lanmerix.cine.utils.InternetUtils;

public class CarteleraNuevaFragment extends Fragment implements ISyncComplexConfiguration,
		VentaCandyFragment.ICandyOnlySell, VentaPrefComboFragment.ICandyOnlySell, VentaCandyFragment.IRefreshData,
		PeliculasFragment.IRefreshData, ProximasFuncionesFragment.IRefreshData, OnBackPressedListener {

	/**
	 * Application context taken in onCreateView; used for ApplicationData, SyncUtils and
	 * snackbars.
	 */
	private Context mContext;
	/**
	 * Set only by a successful response that allows candy-only sales; each new VentaCandyFragment
	 * receives it when the candy tab is chosen.
	 */
	private ComplexConfiguration mComplexconfig;
	/**
	 * Stays null when ApplicationData holds an empty complex string.
	 */
	private Complejo mComplejo;
	private BottomNavigationView bottomNavigationView;
	private VentaCandyFragment ventaCandyFragment = null;
	private VentaPrefComboFragment ventaPrefComboFragment = null;
	/**
	 * Set when syncComplexConfiguration finds no connection, so onActivityCreated can still reveal
	 * the movie and showtime tabs without any server response.
	 */
	private boolean isWithouConection = false;
	/**
	 * True from onGoToPreferenciasCombo until onBackVentaCandy, while the combo preference screen
	 * covers the candy sale.
	 */
	private boolean openPreferenceCombo = false;

	public CarteleraNuevaFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstancesState){
		super.onCreate(savedInstancesState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();

		/**
		 * Setting theme layout on the base of application data. */
		final View rootView;
		// The same layout is inflated in both branches; only the theme changes, through a cloned
		// inflater whose context wraps the activity with DarkTheme or LightTheme.
		if (ApplicationData.getThemeDark(mContext))
			rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
					R.style.DarkTheme)).inflate(R.layout.cartelera_fragment, container, false);
		else
			rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
					R.style.LightTheme)).inflate(R.layout.cartelera_fragment, container, false);

		/**
		 * Obtener Complejo */
		Gson mGson = new Gson();
		String myComplex = ApplicationData.getComplejoActual(mContext);
		if (!myComplex.isEmpty())
			mComplejo = mGson.fromJson(myComplex, Complejo.class);

		/**
		 * Sincronizar configuracion
		 * */
		syncComplexConfiguration();

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so getView returns the inflated layout that holds the
		// navigation bar.
		bottomNavigationView = getView().findViewById(R.id.navigation_cartelera);
		bottomNavigationView.inflateMenu(R.menu.cartelera_menu);
		// Each selection builds a fresh child fragment, replaces whatever fills fragment_container
		// and adds the change to the child back stack. commitAllowingStateLoss lets the switch go
		// through even after state has been saved.
		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				FragmentManager fragmentManager = getChildFragmentManager();
				PeliculasFragment peliculasFragment;
				ProximasFuncionesFragment proximasFuncionesFragment;
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				switch (item.getItemId()) {
					case R.id.menu_candy:
						/**
						 * Venta de solo Candy */
						Compra compra = new Compra();
						// The candy-only purchase carries only the complex id and the candy-only
						// flag. The config passed next is whatever mComplexconfig holds at this
						// moment.
						compra.setIdComplejo(mComplejo.getIdUltracine());
						compra.setCandyOnlySell(true);
						ventaCandyFragment = new VentaCandyFragment();
						ventaCandyFragment.setData(compra);
						ventaCandyFragment.setComplexConfig(mComplexconfig);
						// This fragment is both callbacks, so the candy screen can open combo
						// preferences through it and ask it to resynchronize.
						ventaCandyFragment.setBuyOnlycandy(CarteleraNuevaFragment.this);
						ventaCandyFragment.setRefreshData(CarteleraNuevaFragment.this);
						fragmentTransaction.replace(R.id.fragment_container, ventaCandyFragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commitAllowingStateLoss();
						return true;
					case R.id.menu_funcion:
						proximasFuncionesFragment = new ProximasFuncionesFragment();
						proximasFuncionesFragment.setRefreshListener(CarteleraNuevaFragment.this);
						fragmentTransaction.replace(R.id.fragment_container, proximasFuncionesFragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commitAllowingStateLoss();
						return true;
					case R.id.menu_pelicula:
						peliculasFragment = new PeliculasFragment();
						peliculasFragment.setRefreshListener(CarteleraNuevaFragment.this);
						fragmentTransaction.replace(R.id.fragment_container, peliculasFragment);
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.commitAllowingStateLoss();
						return true;
					default:
						// Returning false tells BottomNavigationView not to mark an unknown item
						// as selected.
						return false;
				}
			}
		});

		// All three tabs stay hidden until a configuration result arrives or no connection is
		// found.
		bottomNavigationView.findViewById(R.id.menu_funcion).setVisibility(View.GONE);
		bottomNavigationView.findViewById(R.id.menu_pelicula).setVisibility(View.GONE);
		bottomNavigationView.findViewById(R.id.menu_candy).setVisibility(View.GONE);

		// Offline case: syncComplexConfiguration already ran in onCreateView and set the flag, so
		// the tabs are revealed here without the candy item.
		if (isWithouConection) {
			showItems(false);
		}
	}

	/**
	 * Show o hide items on bottom navigation menu.
	 * @param show
	 */
	private void showItems(boolean show) {
		/*
		If show is true, show all items on bottom navigation menu.
		If show is false, remove candy item from bottom navigation menu.
		 */
		if (show) {
			bottomNavigationView.findViewById(R.id.menu_funcion).setVisibility(View.VISIBLE);
			bottomNavigationView.findViewById(R.id.menu_pelicula).setVisibility(View.VISIBLE);
			// After showItems(false) has removed the candy item, findViewById returns null and
			// setVisibility throws. The catch then rebuilds the item at order 3 with its title and
			// icon.
			try {
				bottomNavigationView.findViewById(R.id.menu_candy).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				MenuItem item = bottomNavigationView.getMenu().add(Menu.NONE, R.id.menu_candy, 3,
						getString(R.string.tab_candy));
				item.setIcon(R.drawable.ic_candy_menu);
			}
		} else {
			bottomNavigationView.findViewById(R.id.menu_funcion).setVisibility(View.VISIBLE);
			bottomNavigationView.findViewById(R.id.menu_pelicula).setVisibility(View.VISIBLE);
			// The candy item is removed from the menu, not just hidden, which is why the show
			// branch may have to add it back.
			bottomNavigationView.getMenu().removeItem(R.id.menu_candy);
		}

		/**
		 * If fragment no adeed close this. */
		if (!isAdded()) return;
		// Selecting the movies tab fires the listener above, which loads a new PeliculasFragment.
		// As a result, every sync result ends with the movies tab shown.
		bottomNavigationView.setSelectedItemId(R.id.menu_pelicula);

	}

	/**
	 * Obtener informacion del complejo actual.
	 */
	private void syncComplexConfiguration() {
		// Offline, no request is made; the flag is set and a top snackbar reports the missing
		// connection.
		if (InternetUtils.connected(getActivity())) {
			SyncUtils syncUtils = new SyncUtils(mContext);
			// The result comes back through onResponseComplexConfiguration or onFailure on this
			// fragment.
			syncUtils.getComplexCofiguration(this, mComplejo.getIdUltracine());
		} else {
			isWithouConection = true;
			CustomSnackBarUtils.Builder.getInstance()
					.buildFragment(R.string.msg_sin_conexion, getActivity(), getView(), mContext)
					.showFragmentMultipleBarTop(2);
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				// The home button returns to the movies tab; super still runs and its result is
				// returned.
				bottomNavigationView.setSelectedItemId(R.id.menu_pelicula);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResponseComplexConfiguration(boolean success, ComplexConfiguration cc) {
		// A successful response marks the data up to date. The candy tab appears only when the
		// configuration allows candy-only sales.
		if (success) {
			ApplicationData.setDataUpToDate(mContext, true);
			if (cc.isCandyOnlySell()) {
				showItems(true);
				bottomNavigationView.findViewById(R.id.menu_candy).setVisibility(View.VISIBLE);
				// The configuration is stored only in this branch, so an earlier value stays in
				// place when candy-only sales are off.
				mComplexconfig = cc;
			} else {
				showItems(false);
			}
		} else {
			// An unsuccessful response is handled like onFailure: data marked stale, error
			// snackbar, and tabs shown without candy.
			ApplicationData.setDataUpToDate(mContext, false);
			CustomSnackBarUtils.Builder.getInstance()
					.buildFragment(R.string.msg_error_al_sincronizar, getActivity(), getView(), mContext)
					.showFragmentMultipleBarTop(2);
			showItems(false);
		}
	}

	@Override
	public void onFailure(boolean success, Throwable ex) {
		ApplicationData.setDataUpToDate(mContext, false);
		CustomSnackBarUtils.Builder.getInstance()
				.buildFragment(R.string.msg_error_al_sincronizar, getActivity(), getView(), mContext)
				.showFragmentMultipleBarTop(2);
		showItems(false);
	}

	@Override
	public void onGoToPreferenciasCombo(Compra compra, SeleccionCombo combo) {
		/**
		 * Show fragment preference combo. */
		ventaPrefComboFragment = new VentaPrefComboFragment();
		ventaPrefComboFragment.setData(compra, combo);
		ventaPrefComboFragment.setBuyOnlycandy(CarteleraNuevaFragment.this);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// add is used instead of replace, so VentaCandyFragment stays alive but hidden and keeps
		// its selections until onBackVentaCandy shows it again.
		ft.add(R.id.fragment_container,ventaPrefComboFragment).addToBackStack(null).show(ventaPrefComboFragment).hide(ventaCandyFragment);
		ft.commit();

		openPreferenceCombo = true;

	}

	@Override
	public void onBackVentaCandy(Compra compra, SeleccionCombo combo) {
		// When no candy fragment is held, a new one is built from compra. In either case
		// updateCombo hands it the combo chosen on the preference screen.
		if (ventaCandyFragment == null) {
			ventaCandyFragment = new VentaCandyFragment();
			ventaCandyFragment.setData(compra);
		}
		ventaCandyFragment.updateCombo(combo);
		/**
		 * Show candy fragment and remove preference combo. */
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(ventaCandyFragment).remove(ventaPrefComboFragment);
		ft.commit();

		openPreferenceCombo = false;
	}

	@Override
	public void onReturnItemPelicula() {
		// A child's request to return to movies is routed through the navigation bar, so the
		// listener performs the fragment swap.
		bottomNavigationView.setSelectedItemId(R.id.menu_pelicula);
	}

	@Override
	public void onSynchronize() {
		// A child's refresh request repeats the whole sync, including tab visibility and
		// reselecting the movies tab.
		syncComplexConfiguration();
	}

	@Override
	public void onBackPressed() {
		// While the combo preferences are open, the back press goes to that fragment. Otherwise
		// the hosting activity finishes, and the child back stack is not popped here.
		if (openPreferenceCombo)
			ventaPrefComboFragment.onBackPressed();
		else
			getActivity().finish();
	}

}
