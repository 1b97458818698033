// Stand-in for the Google Maps SupportMapFragment: an androidx Fragment whose view is a plain
// empty View (nothing is rendered). getMapAsync(callback) posts the callback to the main
// looper and hands it this fragment's stand-in GoogleMap. Under
// Robolectric the post runs when the main looper idles (ActivityController.setup()/visible()
// and ActivityScenario do that). Test hook: getStandInMap() returns the same map object.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** The callback gets the map on the main thread, after the current message. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Test hook: the map this fragment hands to its callbacks. */
    public GoogleMap getStandInMap() {
        return map;
    }
}
