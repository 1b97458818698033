// Stand-in for the vision CameraSource: there is no camera. start(holder) marks this source as
// the running one; stop() clears that. Test hook standing in for the camera:
//   CameraSource.getRunning().deliverFrame("012345678905")
// hands the detector one frame holding that barcode value (null: a frame with no barcode); the
// detector's processor receives the Detections synchronously, on the caller's thread.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;

    private static CameraSource running;

    public static class Builder {

        private final BarcodeDetector detector;

        public Builder(Context context, BarcodeDetector detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("context and detector are required");
            }
            this.detector = detector;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    private final BarcodeDetector detector;
    private SurfaceHolder holder;

    private CameraSource(Builder builder) {
        this.detector = builder.detector;
    }

    /** Starts the (absent) camera, previewing on the holder. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        this.holder = holder;
        running = this;
        return this;
    }

    public void stop() {
        holder = null;
        if (running == this) {
            running = null;
        }
    }

    /** Test hook: the source started last and not stopped since, or null. */
    public static CameraSource getRunning() {
        return running;
    }

    /** Test hook (the camera): one frame showing the barcode value (null: no barcode). */
    public void deliverFrame(String barcodeValue) {
        if (holder == null) {
            throw new IllegalStateException("camera source is not started");
        }
        detector.detect(barcodeValue);
    }
}
