/*
 * Holds a combo as Gson maps it from the backend, together with what the user chose for it.
 */
package com.lanmerix.cine.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A combo as the backend lists it, with the quantity chosen and the preferences picked for it.
 */
public class SeleccionCombo implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("nombre")
    private String nombre;
    @SerializedName("precio")
    private double precio;
    @SerializedName("con_preferencias")
    private boolean conPreferencias;

    /**
     * Has no SerializedName, so Gson reads it under its own name; when the answer lacks it, it
     * stays 0, the starting quantity.
     */
    private int cantidad;
    /**
     * Starts as an empty list so the preferences screen can loop over it before any pick; Gson
     * replaces it only when the answer carries this field.
     */
    private ArrayList<Preferencia> preferencias = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public double getPrecio() {
        return precio;
    }

    public boolean isConPreferencias() {
        return conPreferencias;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public ArrayList<Preferencia> getPreferencias() {
        return preferencias;
    }

    public void setPreferencias(ArrayList<Preferencia> preferencias) {
        this.preferencias = preferencias;
    }
}
