/*
 * Keeps the latest device location in AppSession using GoogleApiClient and FusedLocationApi.
 * onCreate builds the client and a high-accuracy request and starts connecting; onConnected then
 * calls updateLastLocation, which registers this service for updates and stores the last known
 * fix. Each later fix reaches onLocationChanged and is stored too. onBind and onStartCommand lead
 * into the same path, and onDestroy unregisters updates before disconnecting.
 */
package com.jalrilix.android.util;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.util.AppSession;

public class JalriLixLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,  LocationListener {



    /**
     * Has no methods, so a bound client receives an IBinder but no way to reach the service
     * object.
     */
    public class LocalBinder extends Binder {
    }
    private final String logTag = "JalriLixLocationService";
    LocationRequest locationRequest;
    GoogleApiClient apiClient;
    Location lastLocation;
    FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;
    private final IBinder binder = new LocalBinder();


    /**
     * Acts only when fine or coarse location is granted. If the client is not yet connected it
     * just starts connecting, and onConnected calls back here. lastLocation may still hold an
     * earlier fix, which is stored again.
     */
    private void updateLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

        }else {

            if(apiClient.isConnected()) {
                locationApi.requestLocationUpdates(apiClient,locationRequest,  this);
                // getLastLocation may return null when no fix is known yet, in which case nothing
                // is stored below.
                lastLocation = locationApi.getLastLocation(apiClient);
            }else {
                apiClient.connect();
            }
            if(lastLocation!=null){
                AppSession.SessionPrefs.setLastLocation(lastLocation);
                Log.i(logTag,lastLocation.getLatitude()+" , "+lastLocation.getLongitude());

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag,"service is Binded");
        updateLastLocation();
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag,"Service is Created");
        apiClient = new GoogleApiClient.Builder( this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        locationRequest = new LocationRequest();
        // Example: fixes are wanted every 10000 ms (10 s) but accepted as often as every 2000 ms
        // (2 s) when other requests produce them faster.
        locationRequest.setInterval( 10000);
        locationRequest.setFastestInterval( 2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // connect is asynchronous; the result arrives in onConnected or onConnectionFailed.
        apiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag,"service is Destroyed");
        // removeLocationUpdates needs a connected client, so it is guarded, while disconnect runs
        // in every case.
        if(apiClient.isConnected()) {
            locationApi.removeLocationUpdates(apiClient, this);
        }
        apiClient.disconnect();
    }
    @Override
    public void onLocationChanged(Location location) {
        Log.i(logTag, "Service is Started Fused onLocationChanged");
        if(location!=null){
            AppSession.SessionPrefs.setLastLocation(location);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag,"service is started");
        // Each start builds a new request with the same settings as onCreate.
        locationRequest = new LocationRequest();
        locationRequest.setInterval( 10000);
        locationRequest.setFastestInterval( 2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // connect does nothing on a client that is already connected or connecting, so on the
        // first start isConnected is usually false and the work is left to onConnected.
        apiClient.connect();
        if(apiClient.isConnected()) {
            updateLastLocation();
            if(lastLocation!=null){
                AppSession.SessionPrefs.setLastLocation(lastLocation);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the user removes the app's task.
        stopSelf();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(logTag, "Service is Started Fused onConnected");
        updateLastLocation();

    }

    /**
     * Suspension is ignored; a later onBind reaches updateLastLocation, which calls connect again
     * if the client is not connected.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * A failed connection is ignored; nothing is stored until a later onStartCommand or onBind
     * connects again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
