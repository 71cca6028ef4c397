package com.lanmerix.cine.remote;

import android.content.Context;

import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.remote.pojos.AddCouponResponse;
import com.lanmerix.cine.remote.pojos.ButacasResponse;
import com.lanmerix.cine.remote.pojos.ClientDataResponse;
import com.lanmerix.cine.remote.pojos.CombosResponse;
import com.lanmerix.cine.remote.pojos.ComplexConfigurationResponse;
import com.lanmerix.cine.remote.pojos.ComprasClienteResponse;
import com.lanmerix.cine.remote.pojos.CuponesResponse;
import com.lanmerix.cine.remote.pojos.ExistClientResponse;
import com.lanmerix.cine.remote.pojos.PreferenciasResponse;
import com.lanmerix.cine.remote.pojos.PromocionesResponse;
import com.lanmerix.cine.remote.pojos.TarifasResponse;
import com.lanmerix.cine.remote.pojos.ValidacionesResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the cinema backend. Paths have no leading slash, so each one resolves under
 * the "api/" segment of the base URL. Form and query keys go out exactly as spelled, including
 * both "email_cliente" and "email_client".
 */
public interface CinexoAPI {

    // Se programa el método para realizar validaciones de promociones
    @FormUrlEncoded
    @POST("promocion/validar")
    Call<ValidacionesResponse> validateInput(
            @Field("datos_promocion") String datosPromocion);

    // Se programa el método para obtener los cupones de un usuario
    @FormUrlEncoded
    @POST("cupon/obtenerPorComplejo")
    Call<CuponesResponse> getCupones(
            @Field("email_cliente") String email_cliente,
            @Field("complejo_id") String complejo_id);

    // Se programa el método para agregar un cupón a un usuario
    @FormUrlEncoded
    @POST("cupon/agregarAlUsuario")
    Call<AddCouponResponse> addCouponToUser(
            @Field("datos") String datos);

    // Se programa el método para obtener las preferencias por los Combos
    @FormUrlEncoded
    @POST("combo/obtenerPreferenciasPorCombo")
    Call<PreferenciasResponse> getPreferenciasPorCombo(
            @Field("complejo_id") String complejo_id,
            @Field("idCombo") String idCombo);

    // Se programa el método para obtener las promociones por complejo
    @FormUrlEncoded
    @POST("promocion/obtenerPorComplejo")
    Call<PromocionesResponse> getPromociones(@Field("complejo_id") String complejo_id);

    // Se programa el método para obtener las Butacas
    @FormUrlEncoded
    @POST("butaca/obtenerDisponiblesPorFuncion")
    Call<ButacasResponse> getButacas(
            @Field("funcion_id") String funcion_id,
            @Field("complejo_id") String complejo_id);

    // Se programa el método para obtener las Tarifas
    @FormUrlEncoded
    @POST("funcion/obtenerDatosPorId")
    Call<TarifasResponse> getTarifas(
            @Field("funcion_id") String funcion_id,
            @Field("complejo_id") String complejo_id);

    // Se programa el método para obtener los Combos
    @FormUrlEncoded
    @POST("combo/obtenerPorComplejo")
    Call<CombosResponse> getCombos(
            @Field("complejo_id") String complejo_id);

    // Se programa el método para obtener la configuración por complejo
    @GET("complejo/{complejoId}/configuration")
    Call<ComplexConfigurationResponse> getComplexConfiguration(@Path("complejoId") long complexId);

    // Se programa el método para consultar si el usuario es cliente
    @POST("client/getclient")
    @FormUrlEncoded
    Call<ExistClientResponse> getIfUserIsClient(
            @Field("email_client") String email_client,
            @Field("complejo_id") String complejo_id);

    // Se programa el método para obtener los datos de un usuario
    @GET("cliente/obtenerClientePorEmailIdODni")
    Call<ClientDataResponse> getDataClient(
            @Query("complejo_id") long complex_id,
            @Query("dato_cliente") String dato_cliente);

    // Se programa el método para actualizar los datos de un usuario
    @POST("client/updateClient")
    @FormUrlEncoded
    Call<ExistClientResponse> saveDataClient(
            @Field("email_client") String email_client,
            @Field("complejo_id") String complejo_id,
            @Field("name_client") String name_client,
            @Field("lastname_client") String lastname_client,
            @Field("url_avatar_client") String url_avatar_client,
            @Field("dni_client") String dni_client,
            @Field("te_client") String te_client);

    // Se programa el método para obtener las compras de un cliente
    @GET("cliente/obtenerComprasCliente")
    Call<ComprasClienteResponse> getComprasCliente(
            @Query("complejo_id") long complexId,
            @Query("dato_cliente") String datoClient);

    // Se programa el método para procesar el pago de una reserva con el token de la tarjeta
    @FormUrlEncoded
    @POST("pago/procesar")
    Call<PaymentResult> procesarPago(
            @Field("token") String token,
            @Field("cuotas") int cuotas,
            @Field("issuer_id") String issuer_id,
            @Field("payment_method_id") String payment_method_id,
            @Field("monto") double monto,
            @Field("pasos") String pasos,
            @Field("bin") String bin,
            @Field("pasarela") String pasarela,
            @Field("email_pagador") String email_pagador,
            @Field("nombre_pagador") String nombre_pagador,
            @Field("dni_pagador") String dni_pagador);

    /**
     * Builds one service proxy and keeps it for the whole process. The proxy and its OkHttp client
     * stay in use until resetInstance clears them.
     */
    class Factory {

        /**
         * Null means the next getInstance call builds a fresh client and proxy.
         */
        private static CinexoAPI cinexoAPI;

        //Metodo que devuelve la api de cine
        public static CinexoAPI getInstance(Context context) {
            // Only the first call, or the first call after a reset, builds the client. Every other
            // call returns the cached proxy, so changes to the setup below apply only after a
            // reset. Retrofit rejects a base URL without its trailing slash.
            if (cinexoAPI == null)
            {
                // Se crea el interceptor
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                // Se configura el interceptor
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Each limit applies to its own phase. One slow call can wait 120 s to connect and
                // then up to 120 s between reads. BODY level logs every request and response in
                // full, headers and bodies included.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS) // Time Out Conexión de 120 segundos
                        .readTimeout(120, TimeUnit.SECONDS) // Time Out Lectura de 120 segundos
                        .writeTimeout(120, TimeUnit.SECONDS) // Time Out Escritura de 120 segundos
                        .addInterceptor(httpLoggingInterceptor).build();

                // Se crea la instancia de Retrofit
                cinexoAPI = new Retrofit.Builder()
                        // The system property cinexo.api.url points the app at another backend.
                        .baseUrl(System.getProperty("cinexo.api.url", "https://www.movie-tickets.example/api/"))
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(CinexoAPI.class);
            }
            return cinexoAPI;
        }

        //Metodo que reinicia la instancia de la api
        public static void resetInstance(Context context) {
            // Dropping the reference forces a rebuild on the next getInstance call. Callers that
            // already hold the old proxy keep using it.
            if(cinexoAPI != null)
            {
                cinexoAPI = null;
            }
        }
    }
}
