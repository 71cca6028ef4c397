package com.lanmerix.cine.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A purchase in progress: the complex, whether it sells candy only, and the complex's combos with
 * the quantity chosen of each.
 */
public class Compra implements Serializable {

    private long idComplejo;
    private boolean candyOnlySell;
    private ArrayList<SeleccionCombo> combos = new ArrayList<>();

    public long getIdComplejo() {
        return idComplejo;
    }

    public void setIdComplejo(long idComplejo) {
        this.idComplejo = idComplejo;
    }

    public void setCandyOnlySell(boolean candyOnlySell) {
        this.candyOnlySell = candyOnlySell;
    }

    public ArrayList<SeleccionCombo> getCombos() {
        return combos;
    }

    public void setCombos(ArrayList<SeleccionCombo> combos) {
        this.combos = combos;
    }

    /**
     * Sum of price times quantity of every combo.
     */
    public double getTotal() {
        double total = 0;
        for (SeleccionCombo combo : combos) {
            total += combo.getPrecio() * combo.getCantidad();
        }
        return total;
    }
}
