// Stand-in for the FusedLocationProviderClient: no fusion; it hands on what Android's
// LocationManager reports. requestLocationUpdates(request, callback, looper) posts the newest
// last-known GPS/network location (if any) to the callback on that looper, then forwards each
// further GPS/network fix LocationManager delivers (under Robolectric:
// shadowOf(locationManager).simulateLocation(...)); removeLocationUpdates(callback) stops that
// callback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, Registration> registrations = new IdentityHashMap<>();

    public FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Returns nothing here, while the Play services client returns a Task for the request.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final Registration registration = new Registration(callback, new Handler(looper));
        registrations.put(callback, registration);

        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        long minTime = request != null ? request.getInterval() : 0L;
        for (String provider : PROVIDERS) {
            try {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, minTime, 0f, registration.listener, looper);
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider: nothing from it
            }
        }

        final Location last = newestLastKnown(manager);
        if (last != null) {
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    registration.deliver(last);
                }
            });
        }
    }

    /**
     * Returns nothing here, while the Play services client returns a Task.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration == null) {
            return;
        }
        registration.active = false;
        registration.handler.removeCallbacksAndMessages(null);
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                manager.removeUpdates(registration.listener);
            } catch (RuntimeException ignored) {
                // nothing was registered
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location newestLastKnown(LocationManager manager) {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static final class Registration {

        final LocationCallback callback;
        final Handler handler;
        final LocationListener listener;
        boolean active = true;

        Registration(LocationCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
            this.listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                }
            };
        }

        void deliver(Location location) {
            if (active) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        }
    }
}
