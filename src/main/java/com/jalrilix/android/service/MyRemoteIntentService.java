/*
 * Sends one remote log entry per incoming intent on the IntentService worker thread.
 * onHandleIntent reads the tag, message and install id extras, adds platform, device and app
 * version from the package info, and hands the entry to RemoteLogService, which reports back
 * through a callback. The context and service come from static fields set by init, so init must
 * run before the first intent is handled.
 */
package com.jalrilix.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalrilix.android.api.RemoteLogService;
import com.jalrilix.android.api.model.RemoteLogEntry;

import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyRemoteIntentService extends IntentService {

    private static RemoteLogService remoteLogService;
    private static Context context;

    /**
     * Stores both in static fields shared by every instance of this service; a later call replaces
     * the earlier values.
     */
    public static void init(Context context, RemoteLogService service) {
        MyRemoteIntentService.context = context;
        remoteLogService = service;
    }
    public MyRemoteIntentService() {
        // The name given to the superclass is used for the IntentService worker thread.
        super("MyRemoteIntentService");

    }
    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){
            final String action = intent.getAction();
            String tag = intent.getStringExtra("tag");
            String message = intent.getStringExtra("message");
            String deviceId = intent.getStringExtra("installId");
            // Built before the try, so the entry is still sent if a call inside throws, carrying
            // only the fields set before the exception.
            RemoteLogEntry remoteLogEntry = new RemoteLogEntry( );
            try {
                android.content.Context context = this.context;
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 1);
                remoteLogEntry.setInstallId(deviceId);
                remoteLogEntry.setPlatform("Android");
                remoteLogEntry.setDevice(Build.MANUFACTURER  + " " + Build.MODEL );
                // versionCode is an int in PackageInfo, so it is turned into a String for the
                // entry.
                remoteLogEntry.setVersionCode(String.valueOf(info.versionCode));
                remoteLogEntry.setVersionName(info.versionName);
                remoteLogEntry.setTag(tag);
                remoteLogEntry.setMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
            RemoteLogService remoteLogService = this.remoteLogService;
            // The call returns at once; the outcome arrives later in success or failure.
            remoteLogService.saveRemoteLog(remoteLogEntry, new Callback<RemoteLogEntry>() {
                @Override
                public void success(RemoteLogEntry remoteLogEntry, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {
                    String localizedMessage = error.getLocalizedMessage();
                    // Uses the static context from init to show the error's localized text after a
                    // fixed prefix.
                    AppUtils.showAlert(context, "RemoteLog-Error :" + localizedMessage);
                }
            });


        }

    }
}
