package com.lanmerix.cine.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A preference a combo offers, such as a flavour or a drink.
 */
public class Preferencia implements Serializable {

    @SerializedName("id")
    private long id;
    @SerializedName("nombre")
    private String nombre;

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
