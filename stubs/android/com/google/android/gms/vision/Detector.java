// Stand-in for the vision Detector: the base of the stand-in BarcodeDetector, with the processor
// interface that receives each frame's detections and the plain holder of the items detected in
// one frame.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {

        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Hands one frame's detections to the processor, if one is set. */
    protected void deliver(Detections<T> detections) {
        if (processor != null) {
            processor.receiveDetections(detections);
        }
    }
}
