/*
 * Dialog that shows a movie title, an optional show date line and a redemption code, then draws
 * that code as a Code 39 barcode and as a QR code. The two bitmaps are built one after the other
 * on AsyncTasks: the barcode task's onPostExecute starts the QR task. mCurrentTask always tracks
 * whichever step is current. Both images are sized from the screen width, and two buttons switch
 * which one is visible.
 */
package com.lanmerix.cine.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmerix.cine.R;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.utils.AttrsUtils;
import com.lanmerix.cine.utils.custom_ui.CustomButton;

public class CodigoCanjeFragment extends DialogFragment {

	/**
	 * setData must be called before the view is first created; otherwise these empty strings are
	 * shown and no code is drawn. A recreated dialog takes them back from its saved state.
	 */
	private String mNombrePeli="",mFehaHoraFuncion="",mCode="";

	private TextView tvCode=null, tvTitle=null, tvSubTitle=null;

	private ImageView imgBarcode=null, imgQrCode=null;

	private CustomButton btnSalir=null, btnQr=null, btnBarcode=null;

	/**
	 * Holds the barcode task first and then the QR task that replaces it. onStop and onStart
	 * therefore act on whichever step is current.
	 */
	private AsyncTask mCurrentTask = null;

	/**
	 * Containers swapped by the barcode and QR buttons; only one is visible at a time.
	 */
	private View mQrView = null, mBarcodeView = null;

	private ProgressBar mQrProgBar = null;
	private ProgressBar mBarcodeProgBar = null;

	public CodigoCanjeFragment() {
	}

	public void setData(String mNombrePeli, String mFehaHoraFuncion, String mCode) {
		this.mNombrePeli = mNombrePeli;
		this.mFehaHoraFuncion = mFehaHoraFuncion;
		this.mCode = mCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restored values are applied before any view reads the fields below.
		if (savedInstanceState != null)
			setData(savedInstanceState.getString("nombre_peli"), savedInstanceState.getString("feha_hora_funcion"),
					savedInstanceState.getString("code"));
		Context mContext = getActivity().getApplicationContext();
		View rootView;
		if (ApplicationData.getThemeDark(mContext))
			rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
					R.style.DarkTheme)).inflate(R.layout.codigo_canje, container, false);
		else
			rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
					R.style.LightTheme)).inflate(R.layout.codigo_canje, container, false);


		tvTitle = rootView.findViewById(R.id.tv_title);
		tvTitle.setText(mNombrePeli);

		tvSubTitle = rootView.findViewById(R.id.tv_subtitle);
		// The subtitle row is hidden entirely when there is no show date text.
		if (mFehaHoraFuncion == null || mFehaHoraFuncion.isEmpty())
			tvSubTitle.setVisibility(View.GONE);
		else
			tvSubTitle.setText(mFehaHoraFuncion);

		mBarcodeView = rootView.findViewById(R.id.barcode);
		// The barcode is the view shown first, and it is also the one generated first.
		mBarcodeView.setVisibility(View.VISIBLE);
		mQrView = rootView.findViewById(R.id.qr);
		mQrView.setVisibility(View.GONE);

		mQrProgBar = rootView.findViewById(R.id.qr_loading);
		mBarcodeProgBar = rootView.findViewById(R.id.barcode_loading);

		tvCode = rootView.findViewById(R.id.tv_code);
		tvCode.setText(mCode);

		btnBarcode = rootView.findViewById(R.id.btn_barcode);
		btnBarcode.setOnClickListener(ShowBarcode);
		btnQr = rootView.findViewById(R.id.btn_qr);
		btnQr.setOnClickListener(ShowQR);
		btnSalir = rootView.findViewById(R.id.btn_salir);
		btnSalir.setOnClickListener(Salir);

		imgBarcode = rootView.findViewById(R.id.img_barcode);
		imgQrCode = rootView.findViewById(R.id.img_qr_code);

		// Only the barcode task starts here; the QR task follows from its onPostExecute.
		mCurrentTask = new GenerateBarcodeTask().execute();

		boolean isDark = ApplicationData.getThemeDark(mContext);

		btnBarcode.setTextColor(AttrsUtils.getContrastColor(mContext, isDark));
		btnQr.setTextColor(AttrsUtils.getContrastColor(mContext, isDark));
		btnSalir.setTextColor(AttrsUtils.getContrastColor(mContext, isDark));

		// A transparent window background leaves only the inflated layout visible around the
		// dialog content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return rootView;
	}



	View.OnClickListener ShowBarcode = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mQrView.setVisibility(View.GONE);
			mBarcodeView.setVisibility(View.VISIBLE);
		}
	};
	View.OnClickListener ShowQR = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBarcodeView.setVisibility(View.GONE);
			mQrView.setVisibility(View.VISIBLE);
		}
	};
	View.OnClickListener Salir = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};

	/**
	 * Runs inside doInBackground. Width is the screen width in pixels and height is 20 percent of
	 * it; for example, 1080 gives 216. The two paddings then make the result 1080 by 236.
	 */
	public Bitmap generateBarCode(String code) {
		Writer writer = new Code39Writer();
		Bitmap finalBMP = null;
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = (int) (0.2F * width);
			BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.CODE_39, width, height);
			finalBMP = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Each matrix cell becomes one black or white pixel, so the bitmap matches the
			// requested size exactly.
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					finalBMP.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
				}
			}
			// Bottom padding is added first and top padding second, each adding 10 white rows.
			finalBMP = addPaddingBottomForBitmap(finalBMP, 10);
			finalBMP = addPaddingTopForBitmap(finalBMP, 10);
		} catch (WriterException | IllegalArgumentException e) {
			// An empty code, or one that Code 39 cannot encode, returns null and the progress bar
			// stays visible.
			e.printStackTrace();
		}

		return finalBMP;
	}

	/**
	 * The QR bitmap is a square whose side is the screen width in pixels; for example, 1080 by
	 * 1080.
	 */
	public Bitmap generateQRCode(String code) {
		Writer writer = new QRCodeWriter();
		Bitmap finalBMP = null;
		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int value = size.x;
			BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, value, value);
			finalBMP = Bitmap.createBitmap(value, value, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < value; i++) {
				for (int j = 0; j < value; j++) {
					finalBMP.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (WriterException | IllegalArgumentException e) {
			// A null result here leaves the QR progress bar showing.
			e.printStackTrace();
		}

		return finalBMP;
	}

	/**
	 * The new bitmap is px rows taller and filled white. Drawing the original px rows down leaves
	 * the white band on top.
	 */
	private Bitmap addPaddingTopForBitmap(Bitmap bMap, int px){
		Bitmap newBitmap = Bitmap.createBitmap(bMap.getWidth(),
				bMap.getHeight() + px, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(newBitmap);
		// Paint backgroung
		c.drawColor(Color.WHITE);
		c.drawBitmap(bMap, 0, px, null);
		return newBitmap;
	}

	/**
	 * The original is drawn at the top edge, so the extra white rows end up at the bottom.
	 */
	private Bitmap addPaddingBottomForBitmap(Bitmap bMap, int px){
		Bitmap newBitmap = Bitmap.createBitmap(bMap.getWidth(),
				bMap.getHeight() + px, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(newBitmap);
		// Paint backgroung
		c.drawColor(Color.WHITE);
		c.drawBitmap(bMap, 0, 0, null);
		return newBitmap;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreateView.
		outState.putString("nombre_peli", mNombrePeli);
		outState.putString("feha_hora_funcion", mFehaHoraFuncion);
		outState.putString("code", mCode);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The task that onStop cancelled runs again, and the barcode task still starts the QR task.
		if (mCurrentTask != null && mCurrentTask.isCancelled())
			mCurrentTask = mCurrentTask instanceof GenerateBarcodeTask
					? new GenerateBarcodeTask().execute() : new GenerateQrCodeTask().execute();
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled task skips onPostExecute. Stopping during the barcode step therefore also
		// prevents the QR task from starting, until onStart runs the cancelled task again.
		if (mCurrentTask != null)
			if (mCurrentTask.getStatus() == AsyncTask.Status.RUNNING)
				mCurrentTask.cancel(true);
	}

	/**
	 * Tarea asincrona
	 */
	private class GenerateBarcodeTask extends AsyncTask<Void, Void, Void> {

		private Bitmap barcodeBitmap = null;

		@Override
		protected Void doInBackground(Void... voids) {
			// The bitmap is built on the background thread and kept in a field for onPostExecute,
			// which runs on the main thread.
			barcodeBitmap = generateBarCode(mCode);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (barcodeBitmap != null) {
				imgBarcode.setImageBitmap(barcodeBitmap);
				mBarcodeProgBar.setVisibility(View.GONE);
				imgBarcode.setVisibility(View.VISIBLE);
			}
			// The QR task starts even when the barcode failed, so the two generations never run at
			// the same time.
			mCurrentTask = new GenerateQrCodeTask().execute();
		}
	}

	/**
	 * Tarea asincrona.
	 */
	private class GenerateQrCodeTask extends AsyncTask<Void, Void, Void> {
		private Bitmap qrBitmap = null;
		@Override
		protected Void doInBackground(Void... voids) {
			// Same pattern as the barcode task. This is the last step, so nothing follows its
			// onPostExecute.
			qrBitmap = generateQRCode(mCode);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// On failure the image stays hidden and the QR progress bar remains visible.
			if (qrBitmap != null) {
				imgQrCode.setImageBitmap(qrBitmap);
				mQrProgBar.setVisibility(View.GONE);
				imgQrCode.setVisibility(View.VISIBLE);
			}
		}
	}

}
