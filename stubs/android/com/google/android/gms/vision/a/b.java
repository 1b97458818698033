// Stand-in for the vision BarcodeDetector (minified name vision.a.b, builder b.a): decodes
// nothing itself; a frame reaches it from the stand-in CameraSource as the barcode value the
// test put in it, and detect(value) hands the processor a Detections holding that one Barcode
// (or none, for a null value).
package com.google.android.gms.vision.a;

import android.content.Context;
import android.util.SparseArray;

public class b {

    /** Builder. */
    public static class a {

        public a(Context context) {
        }

        /** build. */
        public b a() {
            return new b();
        }
    }

    private com.google.android.gms.vision.b.b_2<com.google.android.gms.vision.a.a> processor;

    b() {
    }

    /** setProcessor. */
    public void a(com.google.android.gms.vision.b.b_2<com.google.android.gms.vision.a.a> processor) {
        this.processor = processor;
    }

    /**
     * Runs detection on one frame whose content is the given barcode value (null: no barcode in
     * the frame) and hands the result to the processor, if one is set.
     */
    public com.google.android.gms.vision.b.a<com.google.android.gms.vision.a.a> detect(String barcodeValue) {
        SparseArray<com.google.android.gms.vision.a.a> items = new SparseArray<>();
        if (barcodeValue != null) {
            items.put(0, new com.google.android.gms.vision.a.a(barcodeValue));
        }
        com.google.android.gms.vision.b.a<com.google.android.gms.vision.a.a> detections =
                new com.google.android.gms.vision.b.a<>(items);
        if (processor != null) {
            processor.a(detections);
        }
        return detections;
    }
}
