/*
 * Runs MethodPaymentActivity under Robolectric against a two-combo purchase that launch builds,
 * then clicks confirm and checks the screen, toasts, progress bar, activity result and the
 * FirebaseAnalytics log lines the flow writes. The two token switches, DecidirPaymentToken and
 * MercadoPagoServices, are static state shared by every test: a test turns one on just before
 * confirming, and tearDown turns both off again. The activity field holds whichever activity
 * launch started last. The two CodigoCanjeFragment tests host the fragment in a plain
 * AppCompatActivity, without any payment.
 */
package com.lanmerix.cine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.decidir.sdk.DecidirPaymentToken;
import com.google.gson.Gson;
import com.lanmerix.cine.activities.MethodPaymentActivity;
import com.lanmerix.cine.fragments.CodigoCanjeFragment;
import com.lanmerix.cine.fragments.mp.PaymentResultFragment;
import com.lanmerix.cine.models.Compra;
import com.lanmerix.cine.models.Reservation;
import com.lanmerix.cine.models.SeleccionCombo;
import com.mercadopago.lite.core.MercadoPagoServices;
import com.mercadopago.model.Issuer;
import com.mercadopago.model.PaymentMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Used only to build fixture objects from JSON literals; it keeps no state between tests.
     */
    private static final Gson GSON = new Gson();
    /**
     * Replaced on each launch call, so in refusedTokenOrNoConnectionLeavesThePayment the second
     * launch's activity is the one the later lines inspect.
     */
    private MethodPaymentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Called before every test, including the fragment-only ones that never launch the payment
        // activity.
        Backend.start();
    }

    @After
    public void tearDown() {
        // Both switches go back off here, so an approval turned on in one test never carries into
        // the next one, which then starts with refused tokens.
        DecidirPaymentToken.issueTokens(false);
        MercadoPagoServices.issueTokens(false);
    }

    /** Starts the payment of 2 x Combo Nachos ($3600) through the gateway, as the method choice would. */
    private void launch(String pasarela, String select) {
        // The price of 1800 with a quantity of 2 gives 2 x 1800 = 3600, which matches
        // transaction_amount below and the "$3600.00" and "2 x Combo Nachos" that the tests read.
        SeleccionCombo nachos = GSON.fromJson("{\"id\":12,\"nombre\":\"Combo Nachos\",\"precio\":1800}", SeleccionCombo.class);
        nachos.setCantidad(2);
        Compra compra = new Compra();
        compra.setIdComplejo(408);
        compra.setCombos(new ArrayList<>(java.util.Collections.singletonList(nachos)));
        // The pasarela value picks one of the two listed gateways, each with its own public key
        // under "API"; the "steps" value of 2 matches the two-step progress that
        // confirmAndExpectApproved checks.
        Reservation reservation = GSON.fromJson("{\"transaction_amount\":3600,\"steps\":\"2\",\"payer_email\":\"ana@example.com\","
                + "\"pasarela_pago\":\"" + pasarela + "\",\"payment_gateways\":[{\"API\":\"pk-d\",\"gateway\":\"decidir\"},"
                + "{\"API\":\"pk-mp\",\"gateway\":\"mercadopago\"}]}", Reservation.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MethodPaymentActivity.class)
                .putExtra("buy", compra).putExtra("reserve", reservation).putExtra("select", select)
                .putExtra("card_number", "4507990000004905").putExtra("expires_month", "08")
                .putExtra("expires_year", "30").putExtra("segurity_code", "123").putExtra("payer_name", "Ana Perez")
                .putExtra("payer_identification", "30123456").putExtra("identification_type", "DNI")
                .putExtra("payment_method_object", GSON.fromJson("{\"id\":\"visa\",\"name\":\"Visa\","
                        + "\"paymentTypeId\":\"" + select + "\",\"secureThumbnail\":\"visa.png\"}", PaymentMethod.class))
                .putExtra("issuer_object", GSON.fromJson("{\"id\":310}", Issuer.class));
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test looks them up.
        activity = Robolectric.buildActivity(MethodPaymentActivity.class, intent).setup().get();
    }

    /**
     * Throws a ClassCastException if the id belongs to a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null until a fragment has been added to containerPayment; the waitFor conditions test
     * instanceof first, so that null case ends up as false rather than an exception.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerPayment);
    }

    /** Confirms, then checks the approved result and its redemption code. */
    private void confirmAndExpectApproved() throws Exception {
        // Both switches are already set by the caller; clicking before that would take the refused
        // path shown in refusedTokenOrNoConnectionLeavesThePayment.
        activity.findViewById(R.id.btn_confirmPayment).performClick();
        // The token is the first of two steps: half the bar.
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar_payment)).getProgress());
        // The view check matters because text() looks views up through the activity, and the
        // result fragment's views exist only once it has been created.
        Backend.waitFor(() -> shown() instanceof PaymentResultFragment && shown().getView() != null);
        assertEquals(activity.getString(R.string.pago_aprobado), text(R.id.tv_resultado));
        String code = text(R.id.tv_codigo);
        // The pattern is the form that CinemaBackend.redemptionCode produces: 5 SHA-256 bytes at
        // two uppercase hex digits each, so 10 characters. Passing the code as the message shows
        // the actual value if the match fails.
        assertTrue(code, code.matches("[0-9A-F]{10}"));
        // The redemption dialog is a child of the result fragment, tagged "codigo_canje", so it is
        // looked up through that fragment's child manager and not the activity's.
        Backend.waitFor(() -> shown().getChildFragmentManager().findFragmentByTag("codigo_canje") != null);
        View dialog = shown().getChildFragmentManager().findFragmentByTag("codigo_canje").getView();
        assertEquals(code, ((TextView) dialog.findViewById(R.id.tv_code)).getText().toString());
        // The title is built from the quantity and name of the one combo, as tv_description shows
        // before confirming.
        assertEquals("2 x Combo Nachos", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_subtitle).getVisibility());
        // Both events must be present in the same log: the start of payment from the click and the
        // success after approval.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events.contains("EVENT_PAGO empieza_pago=1"));
        assertTrue(events.contains("EVENT_PAGO pago_exitoso=1"));
    }

    @Test
    public void decidirPaysToTheApprovedResult() throws Exception {
        launch("decidir", "credit_card");
        assertEquals("2 x Combo Nachos", text(R.id.tv_description));
        assertEquals(activity.getString(R.string.credit_card), text(R.id.tv_type_card));
        // The amount is shown with two decimals, so 3600 appears as "$3600.00".
        assertEquals("$3600.00", text(R.id.tvBuyAmount));
        // Tokens are allowed only after the screen has been checked and just before confirming.
        DecidirPaymentToken.issueTokens(true);
        confirmAndExpectApproved();
    }

    @Test
    public void mercadoPagoCreditPaysInInstallments() throws Exception {
        launch("mercadopago", "credit_card");
        Spinner installments = activity.findViewById(R.id.spinner_installments);
        // Entry 0 is the prompt text, so 5 entries leave four installment options.
        assertEquals(5, installments.getAdapter().getCount());
        assertEquals(activity.getString(R.string.text_cuotas),
                ((TextView) installments.getAdapter().getView(0, null, installments)).getText().toString());
        // Entry 2 is three installments: 3 x 1320.00 = 3960.00, which is 3600 plus 10%.
        assertEquals("3 x $1320.00 ($3960.00)",
                ((TextView) installments.getAdapter().getView(2, null, installments)).getText().toString());
        assertTrue(text(R.id.tv_card_info).endsWith(" 4905"));

        // No installment chosen: the toast, and nothing is sent.
        activity.findViewById(R.id.btn_confirmPayment).performClick();
        // With the prompt still selected, the click stops at the toast: the progress bar stays at
        // 0 and the activity stays open.
        assertEquals(activity.getString(R.string.empty_number_installment), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progress_bar_payment)).getProgress());
        assertFalse(activity.isFinishing());

        // Position 2 is the "3 x $1320.00" entry checked above.
        installments.setSelection(2);
        // The selection is waited for before confirming, so the click sees three installments
        // chosen and not the prompt.
        Backend.waitFor(() -> installments.getSelectedItemPosition() == 2);
        MercadoPagoServices.issueTokens(true);
        confirmAndExpectApproved();
    }

    @Test
    public void refusedTokenOrNoConnectionLeavesThePayment() throws Exception {
        launch("decidir", "debit_card");
        activity.findViewById(R.id.btn_confirmPayment).performClick();
        assertEquals(activity.getString(R.string.msg_error_pago), ShadowToast.getTextOfLatestToast());
        // On failure the activity finishes with RESULT_CANCELED and sends the reservation back in
        // the result intent under "reserve".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("reserve"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("EVENT_PAGO fallo_pago=1"));

        launch("mercadopago", "debit_card");
        // The network is taken away on the new activity's ConnectivityManager after launch but
        // before the click, so the no-connection toast is the latest one.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_confirmPayment).performClick();
        assertEquals(activity.getString(R.string.msg_sin_conexion), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndUpAskBeforeLeaving() throws Exception {
        launch("decidir", "debit_card");
        // Back does not leave right away: it shows a confirmation dialog, and the negative button
        // keeps the activity open.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        Dialog again = ShadowDialog.getLatestDialog();
        // The home button shows a new dialog rather than reusing the first one; only its positive
        // button leads to the activity finishing.
        assertTrue(again != dialog && again.isShowing());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(activity::isFinishing);
    }

    @Test
    public void redemptionCodeShowsBothCodes() throws Exception {
        // A bare AppCompatActivity is enough to host the dialog fragment, with no payment data.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CodigoCanjeFragment codigo = new CodigoCanjeFragment();
        // Unlike the payment flow, a subtitle is given here, so tv_subtitle must show it instead
        // of being hidden.
        codigo.setData("Combo Nachos", "Hoy 20:30", "A1B2C3D4E5");
        codigo.show(host.getSupportFragmentManager(), "codigo");
        // The QR view turning visible marks the end of making the codes; the assertions that
        // follow read the finished bitmaps.
        Backend.waitFor(() -> codigo.getView() != null
                && codigo.getView().findViewById(R.id.img_qr_code).getVisibility() == View.VISIBLE);
        View view = codigo.getView();
        assertEquals("Hoy 20:30", ((TextView) view.findViewById(R.id.tv_subtitle)).getText().toString());
        int width = host.getResources().getDisplayMetrics().widthPixels;
        ImageView barcode = view.findViewById(R.id.img_barcode);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        // The barcode height is 20% of the screen width plus 20 pixels, truncated to an int: for a
        // width of 480 that would be 96 + 20 = 116.
        assertEquals((int) (0.2F * width) + 20, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getHeight());
        assertEquals(width, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap().getHeight());
        assertEquals(View.GONE, view.findViewById(R.id.barcode_loading).getVisibility());

        // The two buttons switch between the QR and barcode panels, with exactly one of them
        // visible after each click.
        view.findViewById(R.id.btn_qr).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.qr).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.barcode).getVisibility());
        view.findViewById(R.id.btn_barcode).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.qr).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.barcode).getVisibility());
        // Closing removes the fragment; isAdded turning false confirms the dismissal went through.
        view.findViewById(R.id.btn_salir).performClick();
        Backend.waitFor(() -> !codigo.isAdded());
    }

    @Test
    public void redemptionCodeSurvivesStopRotationAndACodeThatCode39Rejects() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is queued here instead of run, so the test decides when background work
        // runs relative to stop and start.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CodigoCanjeFragment codigo = new CodigoCanjeFragment();
        // Code 39 has no Ñ; the QR code takes it.
        codigo.setData("Combo Nachos", "Hoy 20:30", "Ñ1");
        codigo.show(host.get().getSupportFragmentManager(), "codigo");
        // Idling shows the dialog and lets it queue its code-making work, which stays pending.
        shadowOf(Looper.getMainLooper()).idle();
        // Left while the barcode is being made, then back: the codes are made again.
        host.pause().stop();
        host.start().resume();
        // The size is read again on every pass because running a queued task can queue more; a
        // for-each loop would throw ConcurrentModificationException. Idling after each task
        // delivers its result to the main thread before the next one runs.
        for (int i = 0; i < queued.size(); i++) {
            queued.get(i).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For a code that Code 39 rejects, the barcode loading view remains shown while the QR
        // code is still made.
        assertEquals(View.VISIBLE, codigo.getView().findViewById(R.id.barcode_loading).getVisibility());
        assertEquals(View.VISIBLE, codigo.getView().findViewById(R.id.img_qr_code).getVisibility());

        // recreate rebuilds the activity and its fragments, so the dialog is found again by its
        // tag; its title, subtitle and code must come back without another setData call.
        host.recreate();
        View view = ((CodigoCanjeFragment) host.get().getSupportFragmentManager().findFragmentByTag("codigo")).getView();
        assertEquals("Combo Nachos", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hoy 20:30", ((TextView) view.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("Ñ1", ((TextView) view.findViewById(R.id.tv_code)).getText().toString());
    }
}
