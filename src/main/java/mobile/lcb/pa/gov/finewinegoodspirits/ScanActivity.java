package mobile.lcb.pa.gov.finewinegoodspirits;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import gov.pa.lcb.mobile.R;

import java.io.IOException;

/**
 * Shows a back-camera preview and hands the first detected barcode back to the caller in the
 * "barcode" extra.
 */
public class ScanActivity extends AppCompatActivity {

	SurfaceView cameraPreview;

	private void startBarcodeScanner(){
		final BarcodeDetector detector = new BarcodeDetector.Builder(this)
				.build();

		final CameraSource cameraSource = new CameraSource.Builder(this, detector).setAutoFocusEnabled(true).setFacing(CameraSource.CAMERA_FACING_BACK).setRequestedPreviewSize(1600, 1024).build();

		cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				// Without camera permission the camera is not started, and the preview stays empty
				// until a new surface is created.
				if (ActivityCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
					return;
				}
				try {
					cameraSource.start(cameraPreview.getHolder());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Shut the camera down together with the preview surface
				cameraSource.stop();
			}
		});

		// Return the first detected barcode to the caller
		detector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {

			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();

				if (barcodes.size() > 0) {
					Intent productData = new Intent();
					productData.putExtra("barcode", barcodes.valueAt(0));
					// ScanBottleFragment accepts only result code 0 with a "barcode" extra, so
					// changing either stops the lookup.
					setResult(0, productData);
					finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);

		// Request code 0 must match the case handled in onRequestPermissionsResult. The camera is
		// asked for whenever it is not granted, also when the user denied it once before.
		if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
		}

		cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
		getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		startBarcodeScanner();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case 0: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// When permission is granted, this screen is created anew: its new preview
					// surface starts the camera, and the result still goes to the caller.
					recreate();
				} else {

					// Without the camera there is nothing to scan: the screen closes with no
					// result instead of asking again, which a permanent denial answers at once.
					finish();
				}
				return;
			}

		}
	}
}
