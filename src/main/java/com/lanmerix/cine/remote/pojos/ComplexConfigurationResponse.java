/*
 * Turns the complex configuration JSON, whose fields sit under a "datos" object, into the app's
 * ComplexConfiguration model. Gson fills the two nested holder classes from the JSON keys.
 * getComplexConfiguration then copies each value across and calls getPaymentGateway to rebuild the
 * gateway list. Values pass through as the strings the server sent, with no parsing and no
 * defaults.
 */
package com.lanmerix.cine.remote.pojos;

import com.google.gson.annotations.SerializedName;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.PaymentGateway;

import java.util.ArrayList;

public class ComplexConfigurationResponse {

    /**
     * Filled by Gson from the "datos" key, and left null when the response has no such key.
     */
    @SerializedName("datos")
    private DataResponse dataResponse;

    /**
     * Builds a new ComplexConfiguration on each call, so edits to the result never reach this
     * response. It requires dataResponse to be non-null; otherwise the first getter call throws
     * NullPointerException. Flags such as online_sale and only_candy are passed on as strings with
     * no conversion.
     */
    public ComplexConfiguration getComplexConfiguration()
    {
        ComplexConfiguration complexConfiguration = new ComplexConfiguration();
        complexConfiguration.setUrl(dataResponse.getUrl());
        complexConfiguration.setOnlineSales(dataResponse.getOnlineSales());
        complexConfiguration.setOnlyCandy(dataResponse.getOnlyCandy());
        complexConfiguration.setOnlineCandySale(dataResponse.getOnlineCandySale());
        complexConfiguration.setSaleMpCustomCheckout(dataResponse.getSaleMpCustomCheckout());
        complexConfiguration.setPaymentGateways(getPaymentGateway());
        return complexConfiguration;
    }

    /**
     * Maps each PaymentGatewayResponse to a new PaymentGateway in JSON order. An empty
     * payment_gateways array gives an empty list. A missing array leaves the field null, and the
     * for-each loop then throws NullPointerException.
     */
    private ArrayList<PaymentGateway> getPaymentGateway ()
    {
        ArrayList<PaymentGateway> paymentGateways = new ArrayList<>();
        for (PaymentGatewayResponse item : dataResponse.getPaymentGateways())
        {
            PaymentGateway paymentGateway = new PaymentGateway();
            paymentGateway.setAPI(item.getAPI());
            paymentGateway.setURL(item.getURL());
            paymentGateway.setGateway(item.getGateway());
            paymentGateway.setMethod(item.getMethod());
            paymentGateways.add(paymentGateway);
        }
        return paymentGateways;
    }

    /**
     * Gson writes these fields straight from the JSON keys named in SerializedName. The getters
     * are how the outer class reads them.
     */
    class DataResponse {

        @SerializedName("url")
        private String url;
        @SerializedName("online_sale")
        private String onlineSales;
        @SerializedName("only_candy")
        private String onlyCandy;
        @SerializedName("online_candy_sale")
        private String onlineCandySale;
        @SerializedName("sale_mp_custom_checkout")
        private String saleMpCustomCheckout;
        @SerializedName("payment_gateways")
        private ArrayList<PaymentGatewayResponse> paymentGateways;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getOnlineSales() {
            return onlineSales;
        }

        public void setOnlineSales(String onlineSales) {
            this.onlineSales = onlineSales;
        }

        public String getOnlineCandySale() {
            return onlineCandySale;
        }

        public void setOnlineCandySale(String onlineCandySale) {
            this.onlineCandySale = onlineCandySale;
        }

        public String getSaleMpCustomCheckout() {
            return saleMpCustomCheckout;
        }

        public void setSaleMpCustomCheckout(String saleMpCustomCheckout) {
            this.saleMpCustomCheckout = saleMpCustomCheckout;
        }

        public ArrayList<PaymentGatewayResponse> getPaymentGateways() {
            return paymentGateways;
        }

        public void setPaymentGateways(ArrayList<PaymentGatewayResponse> paymentGateways) {
            this.paymentGateways = paymentGateways;
        }

        public String getOnlyCandy() {
            return onlyCandy;
        }

        public void setOnlyCandy(String onlyCandy) {
            this.onlyCandy = onlyCandy;
        }
    }

    /**
     * One entry of payment_gateways. The API and URL keys are upper case in the JSON and must
     * match exactly for Gson to fill them.
     */
    class PaymentGatewayResponse {

        @SerializedName("API")
        private String API;
        @SerializedName("URL")
        private String URL;
        @SerializedName("method")
        private String method;
        @SerializedName("gateway")
        private String gateway;


        public String getAPI() {
            return API;
        }

        public void setAPI(String API) {
            this.API = API;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }
    }
}
