/*
 * Tracks location with FusedLocationProviderClient, stores each fix in AppSession and then passes
 * it to an optional listener. onCreate builds the client, a high-accuracy request and the
 * callback. onBind and onStartCommand both call requestLocationUpdates, which first removes any
 * earlier registration so the callback is not registered twice. Bound clients reach the service
 * through LocationBinder and can call checkLocationSettings from an activity to prompt the user to
 * turn location on, and setLocationListener to receive fixes. onDestroy unregisters the callback.
 */
package com.jalrilix.android.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.util.AppSession;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

public class JalriLixLocationServiceNew extends Service {

    private final String logTag = "JalriLixLocationServiceNew";
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Called on the main thread, because updates are delivered on the main looper.
     */
    private LocationListener locationListener;

    private final IBinder binder = new LocationBinder();

    public JalriLixLocationServiceNew() {
    }

    /**
     * Only a ResolvableApiException leads to a dialog; any other failure is ignored. The result of
     * the dialog returns to the activity's onActivityResult with request code 5000.
     */
    private void handleResolutionError(AppCompatActivity activity, Exception e) {
        if (e instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            try {

                Log.e(logTag, "checkLocationSetting: resolution required.");

                // Show the dialog by calling startResolutionForResult().
                ResolvableApiException resolvable = (ResolvableApiException) e;
                resolvable.startResolutionForResult(activity,
                        5000);
            } catch (Exception sendEx) {
                Log.e(logTag, "checkLocationSetting: failure settings ex = " + sendEx.getLocalizedMessage());
                sendEx.printStackTrace();
            }
        }
    }
    /**
     * Relies on locationRequest from onCreate, so it is meant for a service that is already
     * created, for example one reached through the binder. Both listeners are tied to the activity
     * and are removed when it stops.
     */
    public void checkLocationSettings(AppCompatActivity activity) {
        Log.i(logTag,"checkLocationSetting: ");
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true);

        LocationSettingsRequest request = builder.build();

        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
                .addOnSuccessListener(activity, locationSettingsResponse -> onLocationSettingsSuccess(locationSettingsResponse))
                .addOnFailureListener(activity, exception -> handleResolutionError(activity,  exception));
    }

    /** The listener is told of each location after it is stored. */
    public void setLocationListener(LocationListener listener) {
        // Only one listener is held; a new call replaces it and null turns notifications off.
        locationListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag,"onBind:");
        requestLocationUpdates();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag,"onCreate:");

        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        // Example: a fix is wanted every 10000 ms, accepted as often as every 2000 ms, and held
        // back at most 10000 ms, which is one interval, so fixes are not collected into batches.
        locationRequest = new LocationRequest
                .Builder(
                LocationRequest.PRIORITY_HIGH_ACCURACY,
                10000)
                .setMinUpdateIntervalMillis(2000)
                .setMaxUpdateDelayMillis(
                        10000)
                .build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.i(logTag,"onLocationResult:");
                // getLastLocation gives the newest fix in the result and may be null, in which
                // case nothing is stored or reported.
                if (locationResult.getLastLocation() != null) {
                    Log.i(logTag,"onLocationResult: last location = " + locationResult.getLastLocation());
                    AppSession.SessionPrefs.setLastLocation(locationResult.getLastLocation());
                    if (locationListener != null) {
                        locationListener.onLocationChanged(locationResult.getLastLocation());
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        Log.i(logTag,"onDestroy:");

        // Unregisters the callback before the service is torn down, so no fixes arrive after
        // destruction.
        fusedClient.removeLocationUpdates(locationCallback);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(logTag,"onStartCommand:");

        requestLocationUpdates();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(logTag,"onTaskRemoved: ");
        super.onTaskRemoved(rootIntent);
        // Stops the service when the user removes the app's task.
        stopSelf();
    }

    /**
     * Only logs; success needs no further action here.
     */
    private void onLocationSettingsSuccess(LocationSettingsResponse locationSettingsResponse) {
        Log.i(logTag,"checkLocationSetting: success");
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {

        Log.i(logTag,"requestLocationUpdates:");

        // Without fine or coarse permission nothing is registered, and the next try happens only
        // on a later bind or start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(logTag,"requestLocationUpdates: inside if1");
            return;
        }

        // remove previous listener if not removed...
        fusedClient.removeLocationUpdates(locationCallback);

        try {
            // Fixes are delivered on the main looper. The catch covers permission being revoked
            // between the check above and this call.
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            Log.i(logTag,"requestLocationUpdates location update listening started");
        } catch (SecurityException e) {
            Log.e(logTag,"requestLocationUpdates permission missing:" + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the running instance itself, so bound clients in the same process call its public
     * methods directly.
     */
    public class LocationBinder extends Binder {
        public JalriLixLocationServiceNew getService(){
            return JalriLixLocationServiceNew.this;
        }
    }

}
