package com.lanmerix.cine.remote.pojos.base;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A backend answer whose payload, under "datos", no screen reads yet: it is kept as Gson's tree.
 */
public class DatosResponse {

    @SerializedName("datos")
    private JsonElement datos;

    public JsonElement getDatos() {
        return datos;
    }
}
