// Stand-in for the vision BarcodeDetector with its Builder: decodes nothing itself; a frame
// reaches it from the stand-in CameraSource as the barcode value the test put in it, and
// detect(value) hands the processor a Detections holding that one Barcode (or none, for a null
// value).
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    public static class Builder {

        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }

    BarcodeDetector() {
    }

    /**
     * Runs detection on one frame whose content is the given barcode value (null: no barcode in
     * the frame) and hands the result to the processor, if one is set.
     */
    public Detections<Barcode> detect(String barcodeValue) {
        SparseArray<Barcode> items = new SparseArray<>();
        if (barcodeValue != null) {
            items.put(0, new Barcode(barcodeValue));
        }
        Detections<Barcode> detections = new Detections<>(items);
        deliver(detections);
        return detections;
    }
}
