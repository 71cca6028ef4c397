/*
 * Runs the final card-payment step: it reads the card, payer and purchase data from the fragment
 * arguments, shows a card summary, and for credit cards loads installment options into a spinner.
 * onCreateView reads the arguments first, and onActivityCreated then binds the host toolbar and
 * calls setupInit, which needs those fields. Pressing confirm starts a chain of Mercado Pago
 * callbacks: createToken, then onResponseTokenMercadoPago, then createPayment, then
 * onResponseProcesarPago, then resultPayment. Each successful step advances a shared progress bar,
 * and the last step replaces this fragment with PaymentResultFragment. Any failure along the chain
 * shows the showToasError message.
 */
package com.lanmerix.cine.fragments.mp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.mercadopago.android.px.internal.util.MercadoPagoUtil;
import com.mercadopago.lite.exceptions.ApiException;
import com.mercadopago.model.Installment;
import com.mercadopago.model.Issuer;
import com.mercadopago.model.PayerCost;
import com.mercadopago.model.PaymentMethod;
import com.mercadopago.model.Token;
import com.lanmerix.cine.R;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.interfaces.IProcesarPagoResponse;
import com.lanmerix.cine.interfaces.ISyncCreateTokenCard;
import com.lanmerix.cine.interfaces.ISyncPaymentDetails;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.ComplexConfiguration;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.PaymentResult;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.remote.pojos.base.InfoResponse;
import com.lanmerix.cine.support.BaseFragment;
import com.lanmerix.cine.sync.SyncMercadoPago;
import com.lanmerix.cine.sync.SyncUtils;
import com.lanmerix.cine.utils.AttrsUtils;
import com.lanmerix.cine.utils.InternetUtils;
import com.lanmerix.cine.utils.MathTools;
import com.lanmerix.cine.utils.UtilsMP;
import com.lanmerix.cine.utils.custom_ui.CustomTextView;
import com.lanmerix.cine.utils.custom_ui.CustomTextViewBold;
import com.lanmerix.cine.utils.enums.EnumPasarelaPago;
import com.lanmerix.cine.utils.enums.EnumUtilsMP;
import com.lanmerix.cine.views.adapters.InstallmentAdapter;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * The fields below are state shared across the asynchronous callbacks, so values set in one
 * callback, such as the token or the chosen payer cost, are read by the next step.
 */
public class PaymentDetailsFragment extends BaseFragment implements OnBackPressedListener, ISyncPaymentDetails,
        AdapterView.OnItemSelectedListener, IProcesarPagoResponse, ISyncCreateTokenCard {

    private final String TAG = "PaymentDetailsFragment";
    private Context mContext;
    private Bundle dataExtras;
    private ComplexConfiguration mComplexConfig;
    private Compra mSell;
    private Reservation mReservation;
    /**
     * Empty defaults are kept when an argument key is absent. setupInit needs mCardNumber to have
     * at least 4 characters and createPayment needs at least 6, or substring throws.
     */
    private String mCardNumber = "", mExpiresMonth = "", mExpiresYear = "", mSecurityCodeNumber = "";
    private String mPayerName = "", mPayerIdentification = "";
    /**
     * mSelectMethod is compared with the credit_card enum name. Any other value, including the
     * empty default, takes the debit path.
     */
    private String mIdentificationType = "", mSelectMethod = "";
    private PaymentMethod mPaymentMethod;
    private Issuer mIssuer;
    private Installment mInstallment;
    private UtilsMP mUtilsMP;
    /**
     * Stays null until the user picks a real installment row; createToken refuses credit payments
     * while it is null.
     */
    private PayerCost mPayerCost;
    /**
     * Set by the token callback before createPayment reads its id.
     */
    private Token mtoken;
    private SyncUtils syncUtils;

    //Views
    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshData;
    private LinearLayout llPayerCostCreditCard, llPayerCostDebitCard, rlTitle;
    private RelativeLayout rlProgressBar, rlButton;
    private CustomTextViewBold titleToolbar, tvChangePaymenthMethod;
    private CustomTextView tvDescription, tvTypecard, tvCardInfo;
    private Spinner spinnerInstallments;
    private ImageView ivCardLogo;
    private MaterialButton btnComfirmPayment;

    private SyncMercadoPago mSyncMercadoPago;
    private Activity mActivity;

    /**
     * Each successful stage adds 50, so a token success shows 50 and a payment success shows 100.
     * The counter is never reset.
     */
    private final int INCREMENT_PROGRESS = 50;
    private int incrementProgress = 0;

    public PaymentDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        LayoutInflater mLayoutInflater;
        // Only used here to read the theme preference; onActivityCreated replaces it with the
        // application context.
        mContext = getActivity().getBaseContext();
        // The inflater is cloned with a themed wrapper so that theme attributes in the layout,
        // such as normalTextColor, resolve against the stored dark or light choice.
        if (ApplicationData.getThemeDark(mContext)) {
            mLayoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.DarkTheme));
            view = mLayoutInflater.inflate(R.layout.fragment_payment_details, container, false);
        } else {
            mLayoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.LightTheme));
            view = mLayoutInflater.inflate(R.layout.fragment_payment_details, container, false);
        }
        // Arguments must be unpacked here, before onActivityCreated, because setupInit
        // dereferences mPaymentMethod, mReservation and mCardNumber.
        if (this.getArguments() != null) {
            dataExtras = this.getArguments();
            getExtrasData();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = this.getActivity();
        mContext = this.getActivity().getApplicationContext();

        //Start init views
        mToolbar = getActivity().findViewById(R.id.toolbar_method_payment);
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_MP));
        titleToolbar = getActivity().findViewById(R.id.text_toolbar_method_payment);
        titleToolbar.setText(getString(R.string.toolbar_payment_details));

        rlTitle = getActivity().findViewById(R.id.rl_title);
        rlTitle.setVisibility(View.GONE);
        rlProgressBar = getActivity().findViewById(R.id.rl_progress);

        setupInit();

    }

    //Set up Init View down
    private void setupInit() {
        // Skips all binding if the fragment has no view or is detached. In that case none of the
        // view fields are set.
        if (getView() != null && getActivity() != null && isAdded()) {

            // Built from the purchase and reservation; it also builds the card token in
            // createToken.
            mUtilsMP = new UtilsMP(mContext, mSell, mReservation);
            tvDescription = getView().findViewById(R.id.tv_description);
            tvDescription.setText(mUtilsMP.getDescriptionItemView());

            llPayerCostCreditCard = getView().findViewById(R.id.llPayerCostCreditCard);
            llPayerCostDebitCard = getView().findViewById(R.id.llPayerCostDebitCard);

            ivCardLogo = getView().findViewById(R.id.iv_card_logo);
            // The logo is set only when the method has a non-empty secure thumbnail. The icon
            // itself is resolved from the payment method id, and any failure there hides the image
            // view instead.
            if (mPaymentMethod.getSecureThumbnail() != null && !mPaymentMethod.getSecureThumbnail().isEmpty()) {
                try {
                    ivCardLogo.setImageDrawable(ContextCompat.getDrawable(mContext, MercadoPagoUtil.getPaymentMethodIcon(mContext, mPaymentMethod.getId())));
                } catch (Exception exception) {
                    ivCardLogo.setVisibility(View.GONE);
                }
            }

            tvTypecard = getView().findViewById(R.id.tv_type_card);
            if (mPaymentMethod.getPaymentTypeId().equals(EnumUtilsMP.credit_card.name())) {
                tvTypecard.setText(mContext.getString(R.string.credit_card));
            } else {
                tvTypecard.setText(mContext.getString(R.string.debit_card));
            }
            tvCardInfo = getView().findViewById(R.id.tv_card_info);
            // Shows the method name, a styled "ending in" label and the last four digits; for
            // example, "4509953566233704" yields "3704".
            tvCardInfo.setText(TextUtils.concat(mPaymentMethod.getName(), " ", getSpannedItalicAndBold(R.string.text_terminada_en), " ",
                    mCardNumber.substring(mCardNumber.length() - 4, mCardNumber.length())));

            spinnerInstallments = getView().findViewById(R.id.spinner_installments);

            //flechita dropdown
            ImageView ivDrop =getView().findViewById(R.id.ivDrop);
            // Tints the dropdown arrow with the current theme's text color so it matches the
            // inflated theme.
            int color = AttrsUtils.getColorAttr(getContext(), R.attr.normalTextColor);
            ivDrop.setColorFilter(color);

            tvChangePaymenthMethod = getView().findViewById(R.id.tv_change_payment_method);
            tvChangePaymenthMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves this screen to pick a different payment method, passing the same
                    // purchase and reservation.
                    returnSelectMethod(mSell, mReservation);
                }
            });

            rlButton = getView().findViewById(R.id.rl_button);
            btnComfirmPayment = getView().findViewById(R.id.btn_confirmPayment);
            btnComfirmPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the token-then-payment chain; the installment check happens inside
                    // createToken.
                    createToken();
                }
            });


            progressBar = getView().findViewById(R.id.progress_bar_payment);

            swipeRefreshData = getView().findViewById(R.id.swipeRefreshData);
            swipeRefreshData.setColorSchemeResources(R.color.colorAccent);
            // The swipe layout only serves as a loading spinner; showSwipeRefresh turns it on and
            // off.
            swipeRefreshData.setDistanceToTriggerSync(300);

            // For credit cards the installment panel is shown and options are requested. Otherwise
            // the debit panel shows the reservation amount as a formatted two-decimal value.
            if (mSelectMethod.equals(EnumUtilsMP.credit_card.name())) {
                this.llPayerCostCreditCard.setVisibility(View.VISIBLE);
                this.llPayerCostDebitCard.setVisibility(View.GONE);
                getInstallments();
            } else {
                this.llPayerCostCreditCard.setVisibility(View.GONE);
                this.llPayerCostDebitCard.setVisibility(View.VISIBLE);
                CustomTextViewBold tvBuyAmount = getActivity().findViewById(R.id.tvBuyAmount);
                tvBuyAmount.setText(MathTools.format2f(mReservation.getTransactionAmount()));
            }
        }
    }

    /**
     * Requests installment options using the public key of the reservation's gateway, the card
     * number, the amount as a BigDecimal, and the issuer and method ids. mIssuer must be non-null
     * here. The answer arrives in onResponseInstallmentMP or onResponseFailureMP.
     */
    private void getInstallments() {
        if (InternetUtils.connected(mContext)) {
            showSwipeRefresh(true);
            new SyncMercadoPago(mContext, mReservation.getMercadoPagoGateway().getPublicKey())
                    .getInstallmentsMercadoPagoSync(PaymentDetailsFragment.this, mCardNumber,
                    BigDecimal.valueOf(mReservation.getTransactionAmount()), mIssuer.getId(), mPaymentMethod.getId());
        } else {
            showToasWithoutConnection(mContext, mSell, mComplexConfig);
        }
    }

    // Method Responsible for change the state SwipeRefreshLayout
    private void showSwipeRefresh(boolean sw) {
        if (sw) {
            swipeRefreshData.setEnabled(true);
            swipeRefreshData.setRefreshing(true);
        } else {
            swipeRefreshData.setEnabled(false);
            swipeRefreshData.setRefreshing(false);
        }
    }

    @Override
    public void onResponseInstallmentMP(boolean success, List<Installment> installments) {
        if (success) {
            showSwipeRefresh(false);
            // Each installment entry replaces the spinner adapter and mInstallment, so when the
            // list has several non-null entries the last one wins.
            for (Iterator<Installment> iterator = installments.iterator(); iterator.hasNext(); ) {
                mInstallment = iterator.next();
                if (mInstallment != null) {
                    // Inserts a blank PayerCost at index 0 as a placeholder row. This changes the
                    // list held by the Installment itself, and onItemSelected ignores that row.
                    mInstallment.getPayerCosts().add(0, new PayerCost());
                    InstallmentAdapter mAdapterInstallmentMP = new
                            InstallmentAdapter(
                            getContext(),
                            R.layout.item_spinner_installment,
                            mInstallment.getPayerCosts());

                    mAdapterInstallmentMP.setDropDownViewResource(R.layout.item_checked_spinner);
                    spinnerInstallments.setAdapter(mAdapterInstallmentMP);
                    // The listener is attached after the adapter, so the spinner's initial
                    // selection of the placeholder also comes through position 0 and is ignored.
                    spinnerInstallments.setOnItemSelectedListener(PaymentDetailsFragment.this);
                }
            }
        }
    }

    @Override
    public void onResponseFailureMP(boolean failure, ApiException apiException) {
        if (failure) {
            showToasError(mContext, mSell, mReservation);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Choosing the placeholder after a real row does not clear mPayerCost; the earlier choice
        // is kept.
        if (position > 0) {
            mPayerCost = (PayerCost) adapterView.getItemAtPosition(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void incrementProgress() {
        incrementProgress += INCREMENT_PROGRESS;
        progressBar.setProgress(incrementProgress);
    }

    private void createToken() {
        // Only credit payments need an installment choice; debit goes straight to tokenizing.
        if (mSelectMethod.equals(EnumUtilsMP.credit_card.name()) && mPayerCost == null) {
            Toast.makeText(getContext(), getString(R.string.empty_number_installment), Toast.LENGTH_SHORT).show();
            return;
        }

        // Hides the confirm button and shows progress while the request runs, so the payment
        // cannot be submitted twice.
        rlButton.setVisibility(View.INVISIBLE);
        rlProgressBar.setVisibility(View.VISIBLE);
        if (InternetUtils.connected(mContext)) {

            mSyncMercadoPago = new SyncMercadoPago(mContext, mReservation.getMercadoPagoGateway().getPublicKey());
            // The card token is built with the payer name upper-cased; the result arrives in
            // onResponseTokenMercadoPago or onFailureTokenMercadoPago.
            mSyncMercadoPago.createTokenMercadoPagoSync(PaymentDetailsFragment.this,
                    mUtilsMP.getCardToken(mCardNumber, mExpiresMonth, mExpiresYear, mSecurityCodeNumber, mPayerName.toUpperCase(), mIdentificationType, mPayerIdentification));
        } else {
            showToasWithoutConnection(mContext, mSell, mComplexConfig);
        }
    }

    /**
     * Sends the token id, the installment count, the issuer id as a string or null, the method id,
     * the reservation and its steps, the card's first six digits (e.g. "450995"), the gateway
     * enum, the payer email, name and identification. Replies go to onResponseProcesarPago,
     * onResponseFailure or onFailure.
     */
    private void createPayment() {
        if (InternetUtils.connected(mContext)) {
            syncUtils = new SyncUtils(mContext);
            if (mSelectMethod.equals(EnumUtilsMP.credit_card.name())) {
                // The credit path uses the installment count of the chosen payer cost; the debit
                // path below always sends 1.
                syncUtils.procesarPago(PaymentDetailsFragment.this, mtoken.getId(),
                        mPayerCost.getInstallments(),
                        mIssuer != null ? String.valueOf(mIssuer.getId()) : null,
                        mPaymentMethod.getId(),
                        mReservation, mReservation.getSteps(), mCardNumber.substring(0, 6), EnumPasarelaPago.getEnumPasarela(mReservation.getPasarelaPago()), mReservation.getPayerEmail(), mPayerName,
                        mPayerIdentification);
            } else {
                syncUtils.procesarPago(PaymentDetailsFragment.this, mtoken.getId(),
                        1,
                        mIssuer != null ? String.valueOf(mIssuer.getId()) : null,
                        mPaymentMethod.getId(),
                        mReservation, mReservation.getSteps(), mCardNumber.substring(0, 6), EnumPasarelaPago.getEnumPasarela(mReservation.getPasarelaPago()), mReservation.getPayerEmail(), mPayerName,
                        mPayerIdentification);
            }

        } else {
            showToasWithoutConnection(mContext, mSell, mComplexConfig);
        }
    }

    /**
     * The original argument bundle is reused, so the result fragment receives every incoming extra
     * plus the result under "payment_result_object". The transaction goes on the back stack under
     * TAG.
     */
    private void resultPayment(PaymentResult result) {
        Fragment payment_result = new PaymentResultFragment();
        dataExtras.putSerializable("payment_result_object", result);
        payment_result.setArguments(dataExtras);   //Entregar en bundle el Payment Result
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.containerPayment, payment_result).addToBackStack(TAG).commit();
    }

    @Override
    public void onResponseTokenMercadoPago(boolean success, Token token) {
        if (success) {
            // The token must be stored before createPayment runs, because that method reads its
            // id.
            mtoken = token;
            incrementProgress();
            createPayment();
        } else {
            showToasError(mContext, mSell, mReservation);
        }
    }

    @Override
    public void onFailureTokenMercadoPago(boolean failure, ApiException apiException) {
        if (failure) {
            showToasError(mContext, mSell, mReservation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop directly; it asks for confirmation through showAlertBack with the
        // current purchase and reservation.
        showAlertBack(getActivity(), mSell, mReservation);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same back confirmation, and the call still
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /* Communication with the SyncUtils*/
    @Override
    public void onResponseProcesarPago(boolean success, PaymentResult result) {
        // The second progress step brings the bar to 100 before navigating to the result screen.
        if (success) {
            incrementProgress();
            resultPayment(result);
        } else {
            showToasError(mContext, mSell, mReservation);
        }
    }

    @Override
    public void onResponseFailure(boolean failure, InfoResponse response) {
        // Shown whatever the failure flag is, unlike the gateway failure callbacks, which check
        // it.
        showToasError(mContext, mSell, mReservation);
    }

    @Override
    public void onFailure(boolean failure, Throwable t) {
        showToasError(mContext, mSell, mReservation);
    }


    /**
     * Each serializable extra is read inside its own catch-all, so a missing or wrongly typed one
     * leaves its field null without stopping the rest. The string extras are read only when their
     * key is present, so the empty defaults otherwise remain.
     */
    private void getExtrasData() {
        try {
            mSell = (Compra) dataExtras.getSerializable("buy");
        } catch (Exception exception) {
        }
        try {
            mReservation = (Reservation) dataExtras.getSerializable("reserve");
        } catch (Exception exception) {
        }
        try {
            mPaymentMethod = (PaymentMethod) dataExtras.getSerializable("payment_method_object");
        } catch (Exception ex) {
        }
        try {
            mIssuer = (Issuer) dataExtras.getSerializable("issuer_object");
        } catch (Exception ex) {
        }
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
        // The key is spelled "segurity_code" and must match whatever the sender uses.
        if (dataExtras.containsKey("segurity_code")) {
            mSecurityCodeNumber = dataExtras.getString("segurity_code");
        }
    }
}
