/*
 * Holds a complex's configuration and carries it between components as a Parcelable. The five text
 * fields and the gateway list are written in a fixed order and read back in that same order by the
 * Parcel constructor, which CREATOR calls. Only isCandyOnlySell reads a flag: it is true when
 * onlyCandy is exactly "1".
 */
package com.lanmerix.cine.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The complex's configuration. The sale flags keep the text the server sent ("1" is on).
 */
public class ComplexConfiguration implements Parcelable {

    private String url;
    private String onlineSales;
    private String onlyCandy;
    private String onlineCandySale;
    private String saleMpCustomCheckout;
    private ArrayList<PaymentGateway> paymentGateways;

    public ComplexConfiguration() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a new field has to go in the same
     * place in both methods.
     */
    protected ComplexConfiguration(Parcel in) {
        url = in.readString();
        onlineSales = in.readString();
        onlyCandy = in.readString();
        onlineCandySale = in.readString();
        saleMpCustomCheckout = in.readString();
        // The class loader lets the parcel rebuild the PaymentGateway entries, which writeList
        // stores as Serializable values.
        paymentGateways = in.readArrayList(PaymentGateway.class.getClassLoader());
    }

    public static final Creator<ComplexConfiguration> CREATOR = new Creator<ComplexConfiguration>() {
        @Override
        public ComplexConfiguration createFromParcel(Parcel in) {
            return new ComplexConfiguration(in);
        }

        @Override
        public ComplexConfiguration[] newArray(int size) {
            return new ComplexConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(onlineSales);
        dest.writeString(onlyCandy);
        dest.writeString(onlineCandySale);
        dest.writeString(saleMpCustomCheckout);
        dest.writeList(paymentGateways);
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so 0.
        return 0;
    }

    public boolean isCandyOnlySell() {
        // Any other value, including null or "true", gives false.
        return "1".equals(onlyCandy);
    }

    public ArrayList<PaymentGateway> getPaymentGateways() {
        return paymentGateways;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnlineSales(String onlineSales) {
        this.onlineSales = onlineSales;
    }

    public void setOnlyCandy(String onlyCandy) {
        this.onlyCandy = onlyCandy;
    }

    public void setOnlineCandySale(String onlineCandySale) {
        this.onlineCandySale = onlineCandySale;
    }

    public void setSaleMpCustomCheckout(String saleMpCustomCheckout) {
        this.saleMpCustomCheckout = saleMpCustomCheckout;
    }

    public void setPaymentGateways(ArrayList<PaymentGateway> paymentGateways) {
        this.paymentGateways = paymentGateways;
    }
}
