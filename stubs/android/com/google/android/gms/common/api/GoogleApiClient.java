// Stand-in for the Play services GoogleApiClient (minified name common.api.f, builder f.a,
// callbacks f.b / f.c): there is no service to sign in to; b() (connect) posts onConnected(null)
// to every connection callback on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class f {

    /** ConnectionCallbacks. */
    public interface b {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** OnConnectionFailedListener. */
    public interface c {
        void onConnectionFailed(com.google.android.gms.common.a_2 result);
    }

    /** Builder. */
    public static class a {

        private final List<b> connectionCallbacks = new ArrayList<>();

        public a(Context context) {
        }

        /** addConnectionCallbacks. */
        public a a(b callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** addOnConnectionFailedListener: the stand-in connection never fails. */
        public a a(c listener) {
            return this;
        }

        /** addApi. */
        public a a(Api api) {
            return this;
        }

        /** build. */
        public f b() {
            return new f(connectionCallbacks);
        }
    }

    private final List<b> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    f(List<b> connectionCallbacks) {
        this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
    }

    /** connect: always succeeds; onConnected(null) is posted to the main looper. */
    public void b() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = true;
                for (b callbacks : new ArrayList<>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }
}
