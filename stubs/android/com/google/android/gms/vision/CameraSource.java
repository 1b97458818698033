// Stand-in for the vision CameraSource: there is no camera. start(holder) marks this source as
// the running one; stop (a()) clears that. Test hook standing in for the camera:
//   CameraSource.getRunning().deliverFrame("012345678905")
// hands the detector one frame holding that barcode value (null: a frame with no barcode); the
// detector's processor receives the Detections synchronously, on the caller's thread.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private static CameraSource running;

    public static class Builder {

        private final Context context;
        private final com.google.android.gms.vision.a.b detector;
        private boolean autoFocus;
        private int facing = CAMERA_FACING_BACK;
        private int previewWidth = 1024;
        private int previewHeight = 768;

        public Builder(Context context, com.google.android.gms.vision.a.b detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("context and detector are required");
            }
            this.context = context;
            this.detector = detector;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.previewWidth = width;
            this.previewHeight = height;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }

    private final com.google.android.gms.vision.a.b detector;
    private final boolean autoFocus;
    private final int facing;
    private final int previewWidth;
    private final int previewHeight;
    private SurfaceHolder holder;

    private CameraSource(Builder builder) {
        this.detector = builder.detector;
        this.autoFocus = builder.autoFocus;
        this.facing = builder.facing;
        this.previewWidth = builder.previewWidth;
        this.previewHeight = builder.previewHeight;
    }

    /** Starts the (absent) camera, previewing on the holder. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        this.holder = holder;
        running = this;
        return this;
    }

    /** stop. */
    public void a() {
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

    public boolean isStarted() {
        return holder != null;
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public com.google.android.gms.vision.a.b getDetector() {
        return detector;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocus;
    }

    public int getCameraFacing() {
        return facing;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
