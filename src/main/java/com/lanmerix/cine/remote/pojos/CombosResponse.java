/*
 * Gson maps the answer's "datos" array into SeleccionCombo objects, and VentaCandyFragment stores
 * that list in the purchase as it is.
 */
package com.lanmerix.cine.remote.pojos;

import com.google.gson.annotations.SerializedName;
import com.lanmerix.cine.models.SeleccionCombo;

import java.util.ArrayList;

/**
 * The complex's combos, under "datos".
 */
public class CombosResponse {

    @SerializedName("datos")
    private ArrayList<SeleccionCombo> combos;

    public ArrayList<SeleccionCombo> getCombos() {
        return combos;
    }
}
