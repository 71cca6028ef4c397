/*
 * Gson maps the "datos" array into Preferencia objects, each of which VentaPrefComboFragment turns
 * into a checkbox; an answer without "datos" gives null here.
 */
package com.lanmerix.cine.remote.pojos;

import com.google.gson.annotations.SerializedName;
import com.lanmerix.cine.models.Preferencia;

import java.util.ArrayList;

/**
 * The preferences a combo offers, under "datos".
 */
public class PreferenciasResponse {

    @SerializedName("datos")
    private ArrayList<Preferencia> preferencias;

    public ArrayList<Preferencia> getPreferencias() {
        return preferencias;
    }
}
