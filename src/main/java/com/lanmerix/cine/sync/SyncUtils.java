package com.lanmerix.cine.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanmerix.cine.interfaces.IProcesarPagoResponse;
import com.lanmerix.cine.interfaces.ISyncComplexConfiguration;
import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.remote.CinexoAPI;
import com.lanmerix.cine.remote.pojos.ComplexConfigurationResponse;
import com.lanmerix.cine.remote.pojos.base.InfoResponse;
import com.lanmerix.cine.utils.enums.EnumPasarelaPago;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Backend calls whose answers go to a listener on the main thread.
 */
public class SyncUtils {

    private final Context mContext;

    public SyncUtils(Context context) {
        mContext = context;
    }

    /**
     * Retrofit answers on the main thread only on a device; elsewhere (a JVM) on its own thread.
     * This hands both answers to the main thread in either case, where views may be touched.
     */
    public static <T> Callback<T> onMain(final Callback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Callback<T>() {
            @Override
            public void onResponse(final Call<T> call, final Response<T> response) {
                handler.post(() -> callback.onResponse(call, response));
            }

            @Override
            public void onFailure(final Call<T> call, final Throwable t) {
                handler.post(() -> callback.onFailure(call, t));
            }
        };
    }

    /**
     * The complex's configuration, or (false, null) on an HTTP error.
     */
    public void getComplexCofiguration(final ISyncComplexConfiguration listener, long complexId) {
        CinexoAPI.Factory.getInstance(mContext).getComplexConfiguration(complexId)
                .enqueue(onMain(new Callback<ComplexConfigurationResponse>() {
                    @Override
                    public void onResponse(Call<ComplexConfigurationResponse> call, Response<ComplexConfigurationResponse> response) {
                        if (response.isSuccessful() && response.body() != null)
                            listener.onResponseComplexConfiguration(true, response.body().getComplexConfiguration());
                        else
                            listener.onResponseComplexConfiguration(false, null);
                    }

                    @Override
                    public void onFailure(Call<ComplexConfigurationResponse> call, Throwable t) {
                        listener.onFailure(false, t);
                    }
                }));
    }

    /**
     * Pays the reservation with a card token. The backend answers a PaymentResult, or an HTTP error
     * whose body is an InfoResponse.
     */
    public void procesarPago(final IProcesarPagoResponse listener, String token, int installments, String issuerId,
                             String paymentMethodId, Reservation reservation, String steps, String bin,
                             EnumPasarelaPago pasarela, String payerEmail, String payerName, String payerIdentification) {
        CinexoAPI.Factory.getInstance(mContext).procesarPago(token, installments, issuerId, paymentMethodId,
                reservation.getTransactionAmount(), steps, bin, pasarela.name(), payerEmail, payerName, payerIdentification)
                .enqueue(onMain(new Callback<PaymentResult>() {
                    @Override
                    public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                        if (response.isSuccessful()) {
                            listener.onResponseProcesarPago(response.body() != null, response.body());
                            return;
                        }
                        InfoResponse info = null;
                        try {
                            info = new Gson().fromJson(response.errorBody().charStream(), InfoResponse.class);
                        } catch (RuntimeException ignored) {
                            // A body that is not the backend's JSON leaves info null.
                        }
                        listener.onResponseFailure(false, info);
                    }

                    @Override
                    public void onFailure(Call<PaymentResult> call, Throwable t) {
                        listener.onFailure(false, t);
                    }
                }));
    }
}
