package com.lanmerix.cine.models;

/**
 * A cinema complex, stored as Gson JSON in ApplicationData. idUltracine is the id the API takes.
 */
public class Complejo {

    private long idUltracine;

    public Complejo(long idUltracine) {
        this.idUltracine = idUltracine;
    }

    public long getIdUltracine() {
        return idUltracine;
    }
}
