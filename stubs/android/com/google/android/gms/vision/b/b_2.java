// Stand-in for the vision Detector.Processor (minified name vision.b.b_2): a plain interface
// that receives each frame's detections.
package com.google.android.gms.vision.b;

public interface b_2<T> {

    /** release. */
    void a();

    /** receiveDetections. */
    void a(a<T> detections);
}
