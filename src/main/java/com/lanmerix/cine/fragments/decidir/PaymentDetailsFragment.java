/*
 * Shows a summary of a card payment made through the Decidir gateway and runs that payment in two
 * steps when the user confirms. Card and payer data arrive in the fragment arguments and are read
 * in onCreateView. onActivityCreated then binds the host activity's toolbar and this layout's
 * views. Confirming sends the card data to Decidir for a payment token; an HTTP 201 reply passes
 * the token id and bin, with the reservation, to SyncUtils.procesarPago. That call reports back
 * through the IProcesarPagoResponse methods, and success replaces this fragment with
 * PaymentResultFragment.
 */
package com.lanmerix.cine.fragments.decidir;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.decidir.sdk.DecidirPaymentToken;
import com.android.decidir.sdk.dto.CardHolderIdentification;
import com.android.decidir.sdk.dto.DecidirResponse;
import com.android.decidir.sdk.dto.IdentificationType;
import com.android.decidir.sdk.dto.PaymentToken;
import com.android.decidir.sdk.dto.PaymentTokenResponse;
import com.android.decidir.sdk.exceptions.DecidirException;
import com.android.decidir.sdk.services.DecidirCallback;
import com.google.android.material.button.MaterialButton;
import com.lanmerix.cine.R;
import com.lanmerix.cine.fragments.mp.PaymentResultFragment;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.interfaces.IProcesarPagoResponse;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.remote.pojos.base.InfoResponse;
import com.lanmerix.cine.support.BaseFragment;
import com.lanmerix.cine.sync.SyncUtils;
import com.lanmerix.cine.utils.AttrsUtils;
import com.lanmerix.cine.utils.InternetUtils;
import com.lanmerix.cine.utils.MathTools;
import com.lanmerix.cine.utils.UtilsMP;
import com.lanmerix.cine.utils.custom_ui.CustomTextView;
import com.lanmerix.cine.utils.custom_ui.CustomTextViewBold;
import com.lanmerix.cine.utils.enums.EnumPasarelaPago;
import com.lanmerix.cine.utils.enums.EnumUtilsMP;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The host sends back presses here through OnBackPressedListener, and procesarPago reports its
 * outcome through IProcesarPagoResponse; the spinner callbacks come from
 * AdapterView.OnItemSelectedListener.
 */
public class PaymentDetailsFragment extends BaseFragment implements OnBackPressedListener, IProcesarPagoResponse, AdapterView.OnItemSelectedListener {

    /**
     * Holds the application context, set again in onActivityCreated, and is used for strings,
     * colours, connection checks and the Decidir call; view inflation uses the activity wrapped in
     * a theme instead.
     */
    private Context mContext;
    private Activity mActivity;

    private Toolbar mToolbar;
    private CustomTextViewBold titleToolbar;
    private LinearLayout rlTitle;

    private RelativeLayout rlProgressBar;
    private RelativeLayout rlButton;

    /**
     * Both come from the serialized "reserve" and "buy" arguments and stay null if the key is
     * missing or the cast fails, because getExtrasData discards the exception.
     */
    private Reservation mReservation;
    private Compra mSell;
    private ComplexConfiguration mComplexConfig;
    private UtilsMP mUtilsMP;
    private Bundle dataExtras;

    /**
     * The card and payer fields default to "" so that an absent argument reaches the token request
     * as an empty string rather than null.
     */
    private String mCardNumber = "";
    private String mExpiresMonth = "";
    private String mExpiresYear = "";
    private String mSecurityCodeNumber = "";
    private String mPayerName = "";
    private String mPayerIdentification = "";
    private String mIdentificationType = "";
    /**
     * Compared with EnumUtilsMP.credit_card.name() to choose the card type label; any other value,
     * including the default "", shows the debit card label.
     */
    private String mSelectMethod = "";

    private CustomTextView tvDescription;
    private LinearLayout llPayerCostCreditCard;
    private LinearLayout llPayerCostDebitCard;
    private ImageView ivCardLogo;
    private CustomTextView tvTypecard;
    private CustomTextView tvCardInfo;
    private Spinner spinnerInstallments;
    private CustomTextViewBold tvChangePaymenthMethod;
    private MaterialButton btnConfirmPayment;
    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeRefreshData;

    /**
     * Both are set only by a token response with status 201 and are read by createPayment, which
     * runs right after they are assigned.
     */
    private String mBinResponse;
    private String mToken;
    /**
     * Each completed step adds INCREMENT_PROGRESS. It adds 50 after the token response and 50
     * more after a successful payment, so the bar of max 100 goes 0 → 50 → 100.
     */
    private int incrementProgress=0;
    private final int INCREMENT_PROGRESS=50;

    private final String TAG = "PaymentDetailsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        final View view;

        // The inflater is cloned with a ContextThemeWrapper, so theme attributes used later, such
        // as R.attr.normalTextColor, resolve against the chosen dark or light style rather than
        // the activity's own theme.
        if (ApplicationData.getThemeDark(mContext)) {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.DarkTheme);
            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
            view = localInflater.inflate(R.layout.fragment_payment_details, container, false);
        } else {
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.LightTheme);
            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
            view = localInflater.inflate(R.layout.fragment_payment_details, container, false);
        }

        // The arguments are read here, before onActivityCreated, so setupInit already sees mSell,
        // mReservation and mSelectMethod.
        if (getArguments() != null) {
            dataExtras = getArguments();
            getExtrasData();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();

        // These views are looked up on the activity, not the fragment, because the toolbar, its
        // title, rl_title and rl_progress belong to the host layout; rlProgressBar is shown later
        // when the token request starts.
        mToolbar = getActivity().findViewById(R.id.toolbar_method_payment);
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.decidir));
        titleToolbar = getActivity().findViewById(R.id.text_toolbar_method_payment);
        titleToolbar.setText(getString(R.string.toolbar_payment_details));
        rlTitle = getActivity().findViewById(R.id.rl_title);
        rlTitle.setVisibility(View.GONE);
        rlProgressBar = getActivity().findViewById(R.id.rl_progress);
        setupInit();
    }

    //Configuramos la instancia de UtilsMP que contiene métodos para mostrar la información correspondiente
    //De acuerdo al método para realizar el pago (tarjeta de débito o tarjeta de crédito);
    private void setupInit() {
        // If the view is not created or the fragment is detached, nothing is bound and every view
        // field keeps its null value.
        if (getView() != null && getActivity() != null && isAdded()) {
            // UtilsMP is built from the purchase and supplies the description text shown at the
            // top.
            mUtilsMP = new UtilsMP(mContext,mSell);

            tvDescription = getView().findViewById(R.id.tv_description);
            tvDescription.setText(mUtilsMP.getDescriptionItemView());
            llPayerCostCreditCard = getView().findViewById(R.id.llPayerCostCreditCard);
            llPayerCostDebitCard = getView().findViewById(R.id.llPayerCostDebitCard);
            ivCardLogo = getView().findViewById(R.id.iv_card_logo);
            ivCardLogo.setVisibility(View.GONE);

            tvTypecard = getView().findViewById(R.id.tv_type_card);
            // For example, a "select" argument of "credit_card" shows the credit card label, and
            // "debit_card" or a missing key shows the debit card label.
            if (mSelectMethod.equals(EnumUtilsMP.credit_card.name())) {
                tvTypecard.setText(mContext.getString(R.string.credit_card));
            } else {
                tvTypecard.setText(mContext.getString(R.string.debit_card));
            }

            tvCardInfo = getView().findViewById(R.id.tv_card_info);
            tvCardInfo.setVisibility(View.GONE);

            spinnerInstallments = getView().findViewById(R.id.spinner_installments);
            ImageView ivDrop=getView().findViewById(R.id.ivDrop);
            ivDrop.setColorFilter(AttrsUtils.getColorAttr(getContext(), R.attr.normalTextColor));

            tvChangePaymenthMethod = getView().findViewById(R.id.tv_change_payment_method);
            tvChangePaymenthMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelectMethod(mSell, mReservation);
                }
            });

            rlButton = getView().findViewById(R.id.rl_button);
            btnConfirmPayment = getView().findViewById(R.id.btn_confirmPayment);
            btnConfirmPayment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    createToken();
                }
            });

            progressBar = getView().findViewById(R.id.progress_bar_payment);

            swipeRefreshData = getView().findViewById(R.id.swipeRefreshData);
            swipeRefreshData.setColorSchemeResources(R.color.colorAccent);
            swipeRefreshData.setDistanceToTriggerSync(300);

            // The credit card installments block is hidden and the debit block shown whatever
            // mSelectMethod holds.
            llPayerCostCreditCard.setVisibility(View.GONE);
            llPayerCostDebitCard.setVisibility(View.VISIBLE);
            // tvBuyAmount is in the activity layout, so the total shown there is replaced with
            // this reservation's transaction amount.
            CustomTextViewBold tvBuyAmount=getActivity().findViewById(R.id.tvBuyAmount);
            tvBuyAmount.setText("$" + MathTools.format2f(mReservation.getTransactionAmount()));
        }
    }

    //Incrementamos la barra de progreso en INCREMENT_PROGRESS
    private void incrementProgress(){
        // The counter is never reset, so each call adds 50 to whatever the bar already shows in
        // this fragment instance.
        incrementProgress+=INCREMENT_PROGRESS;
        progressBar.setProgress(incrementProgress);
    }

    //Realizamos el pago si todavía hay conexión a internet, de lo contrario se presenta un mensaje
    private void createPayment() {
        // The connection is checked again at this step, separately from the check in createToken;
        // when offline, the no-connection toast gets the purchase and complex configuration.
        if (InternetUtils.connected(mContext)) {
            SyncUtils syncUtils = new SyncUtils(mContext);
            if (mSelectMethod.equals("credit_card")) {
                // Passes the Decidir token and bin with the reservation, its steps, the payer's
                // email, name and identification, and EnumPasarelaPago.decidir; the reply arrives
                // through onResponseProcesarPago, onResponseFailure or onFailure.
                syncUtils.procesarPago(this, mToken, 1, null, null, mReservation, mReservation.getSteps(),
                        mBinResponse, EnumPasarelaPago.decidir, mReservation.getPayerEmail(), mPayerName, mPayerIdentification);
            } else {
                syncUtils.procesarPago(this, mToken, 1, null, null, mReservation,mReservation.getSteps(),
                        mBinResponse, EnumPasarelaPago.decidir, mReservation.getPayerEmail(), mPayerName, mPayerIdentification);
            }
        } else {
            showToasWithoutConnection(mContext,mSell, mComplexConfig);
        }
    }
    //asignamos el número de cuotas (en vista)
    private void setupSpinnerInstallments() {
        final List<String> listInstallments = new ArrayList<>();

        listInstallments.add(0, "");
        listInstallments.add(1, "1");
        listInstallments.add(2, "3");
        listInstallments.add(2, "6");

        // Application of the Array to the Spinner
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner, listInstallments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == 0) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText(getString(R.string.text_type));
                    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(AttrsUtils.getColorAttr(getContext(), R.attr.metaTextColor));
                } else {
                    String item = listInstallments.get(position);
                    ((TextView) view.findViewById(android.R.id.text1)).setText(item);
                    ((TextView) view.findViewById(android.R.id.text1)).setTextColor(AttrsUtils.getColorAttr(getContext(), R.attr.normalTextColor));
                }
                return view;
            }
        };

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerInstallments.setAdapter(spinnerArrayAdapter);
        spinnerInstallments.setOnItemSelectedListener(this);
    }

    //Realizamos el pago con Decidir
    //Para crear el Token es necesario generar las instancias para código, la fecha de expiración, nombre, dni y tipo de documento
    private void createToken() {
        if (InternetUtils.connected(mContext)) {
            // Hiding the confirm button while the progress layout shows keeps the user from
            // starting a second token request while this one is running.
            rlButton.setVisibility(View.INVISIBLE);
            rlProgressBar.setVisibility(View.VISIBLE);
            // The token client is built from the public key of the reservation's Decidir gateway
            // and the gateway's base address.
            DecidirPaymentToken paymentToken = new DecidirPaymentToken(mReservation.getDecidirGateway().getPublicKey(),"https://live.decidir.com/api/v2/");
            PaymentToken token = new PaymentToken();


            token.setCard_number(mCardNumber);
            token.setSecurity_code(mSecurityCodeNumber);
            token.setCard_expiration_month(mExpiresMonth);
            token.setCard_expiration_year(mExpiresYear);
            token.setCard_holder_name(mPayerName);

            CardHolderIdentification cardHolder = new CardHolderIdentification();
            // IdentificationType.forValue turns the "identification_type" argument string into the
            // SDK's identification enum, and the number comes from "payer_identification".
            cardHolder.setType(IdentificationType.forValue(mIdentificationType));
            cardHolder.setNumber(mPayerIdentification);

            token.setCard_holder_identification(cardHolder);

            // The SDK runs the request and calls back onSuccess with the HTTP status and result,
            // or onFailure with a DecidirException; false and 2 are passed to the SDK as they
            // stand.
            paymentToken.createPaymentToken(token, mContext, false, 2, new DecidirCallback<DecidirResponse<PaymentTokenResponse>>() {
                @Override
                public void onSuccess(DecidirResponse<PaymentTokenResponse> payment ) {
                    // Progress rises before the status check, so a reply that is not 201 still
                    // moves the bar to 50 before the error toast appears.
                    incrementProgress();
                    // Only HTTP 201 Created counts as a token: its id and bin are stored and
                    // createPayment is chained, so the payment never starts without both values.
                    if (payment.getStatus()==HttpURLConnection.HTTP_CREATED){
                        mToken = payment.getResult().getId();
                        mBinResponse=payment.getResult().getBin();
                        createPayment();
                    }else{
                        showToasError(mContext, mSell, mReservation);
                    }
                }

                @Override
                public void onFailure(DecidirException error) {
                    showToasError(mContext, mSell, mReservation);
                }
            });
        } else {
            showToasWithoutConnection(mContext, mSell, mComplexConfig);
        }
    }

    //Mostrar u ocultar el indicador de refresco
    private void showSwipeRefresh(boolean show) {
        if (show) {
            swipeRefreshData.setEnabled(true);
            swipeRefreshData.setRefreshing(true);
        } else {
            swipeRefreshData.setEnabled(false);
            swipeRefreshData.setRefreshing(false);
        }
    }

    //Se agregan los parámetros para mostrar el resultado como compra
    private void resultPayment(PaymentResult pagoResponse) {
        Fragment fragment = new PaymentResultFragment();
        // dataExtras is the bundle received as arguments, so the result fragment gets the
        // purchase, the reservation and the card fields, plus the result under
        // "payment_result_object".
        dataExtras.putSerializable("payment_result_object", pagoResponse);
        fragment.setArguments(dataExtras);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Replacing the fragment in containerPayment and adding it to the back stack under TAG
        // lets a back press from the result screen return to this one.
        fragmentManager.beginTransaction()
                .replace(R.id.containerPayment, fragment)
                .addToBackStack(TAG)
                .commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // A back press shows the confirmation alert from BaseFragment with the purchase and
        // reservation instead of popping the fragment straight away.
        showAlertBack(getActivity(), mSell, mReservation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button goes through the same alert, and the call then still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //Obtenemos de los argumentos los datos necesarios para realizar el pago
    private void getExtrasData() {
        // Each cast sits in its own try block, so a bad "buy" value does not stop "reserve" from
        // being read; the failing field just stays null.
        try {
            mSell = (Compra) dataExtras.getSerializable("buy");
        } catch (Exception e) {

        }
        try {
            mReservation = (Reservation) dataExtras.getSerializable("reserve");
        } catch (Exception e) {

        }

        // Every key is checked with containsKey first, so absent keys leave the field at its
        // default; the security code is read under the key "segurity_code" and has to match the
        // key used by the sender.
        if (dataExtras.containsKey("complex_configuration")) {
            mComplexConfig = dataExtras.getParcelable("complex_configuration");
        }

        if (dataExtras.containsKey("select")) {
            mSelectMethod = dataExtras.getString("select");
        }

        if (dataExtras.containsKey("card_number")) {
            mCardNumber = dataExtras.getString("card_number");
        }

        if (dataExtras.containsKey("expires_month")) {
            mExpiresMonth = dataExtras.getString("expires_month");
        }

        if (dataExtras.containsKey("expires_year")) {
            mExpiresYear = dataExtras.getString("expires_year");
        }

        if (dataExtras.containsKey("payer_name")) {
            mPayerName = dataExtras.getString("payer_name");
        }

        if (dataExtras.containsKey("payer_identification")) {
            mPayerIdentification = dataExtras.getString("payer_identification");
        }

        if (dataExtras.containsKey("identification_type")) {
            mIdentificationType = dataExtras.getString("identification_type");
        }

        if (dataExtras.containsKey("segurity_code")) {
            mSecurityCodeNumber = dataExtras.getString("segurity_code");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResponseProcesarPago(boolean success, PaymentResult paymentResult) {
        // On success the bar goes from 50 to 100 and the result screen replaces this one; a false
        // flag shows the same error toast as the failure callbacks.
        if (success){
            incrementProgress();
            resultPayment(paymentResult);
        }else{
            showToasError(mContext, mSell, mReservation);
        }
    }

    @Override
    public void onResponseFailure(boolean success, InfoResponse response) {
        // A server error reply and a thrown failure both end in the same error toast, and the
        // success flag passed in is not read.
        showToasError(mContext, mSell, mReservation);
    }

    @Override
    public void onFailure(boolean success, Throwable t) {
        // Receives the Throwable from procesarPago and, like onResponseFailure, only shows the
        // error toast with the purchase and reservation.
        showToasError(mContext, mSell, mReservation);
    }
}
