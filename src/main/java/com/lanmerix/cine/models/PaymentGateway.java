package com.lanmerix.cine.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment gateway of the complex: its API key, URL, gateway name (an EnumPasarelaPago name) and
 * method.
 */
public class PaymentGateway implements Serializable {

    @SerializedName("API")
    private String API;
    @SerializedName("URL")
    private String URL;
    @SerializedName("gateway")
    private String gateway;
    @SerializedName("method")
    private String method;

    public void setAPI(String API) {
        this.API = API;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getGateway() {
        return gateway;
    }

    /**
     * The gateway's API key is the public key its SDK takes.
     */
    public String getPublicKey() {
        return API;
    }
}
