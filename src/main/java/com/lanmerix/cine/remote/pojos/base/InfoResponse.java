package com.lanmerix.cine.remote.pojos.base;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's status and message, sent with an HTTP error.
 */
public class InfoResponse {

    @SerializedName("estado")
    private String estado;
    @SerializedName("mensaje")
    private String mensaje;
}
