// Stand-in for the vision Detector.Detections (minified name vision.b.a): a plain holder of the
// items detected in one frame.
package com.google.android.gms.vision.b;

import android.util.SparseArray;

public class a<T> {

    private final SparseArray<T> items;

    public a(SparseArray<T> items) {
        this.items = items;
    }

    /** getDetectedItems. */
    public SparseArray<T> a() {
        return items;
    }
}
