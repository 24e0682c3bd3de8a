/*
 * Uploads log entries that Logger2 holds as unsynced, as a WorkManager Worker that runs on a
 * background thread. doWork checks isConnected, loads the unsynced entries and sends them one at a
 * time through ApiClient's saveLog. An entry is marked synced only when the response body reports
 * a true result. Entries that end in an exception, an empty body or a false result stay unsynced
 * for a later run.
 */
package com.jalrilix.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalrilix.android.JalriLixApplication;

import app.presenter.ApiClient;
import app.presenter.ApiResponse;

import app.util.LogEntry;
import app.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads every unsynced log entry with blocking execute() calls, so doWork() must not run on the
 * main thread.
 */
public class SyncLogWork extends Worker {

    public SyncLogWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @SuppressLint("MissingPermission")
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) JalriLixApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null) {
            Network currentNetwork = cm.getActiveNetwork();
            NetworkCapabilities caps =
                    cm.getNetworkCapabilities(currentNetwork);
            if (caps != null) {
                isConnected = caps.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI)
                        || caps.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR);
            }

        }
        Log.e("SyncLogWork", "isConnected: "+isConnected );
        return isConnected;
    }

    @NonNull
    @Override
    public Result doWork() {

        if(isConnected()){
            ArrayList<LogEntry> unSyncedList= Logger2.getUnsyncedLogs();
            Log.e("SyncLogWork", "doWork: "+ unSyncedList.size());
            for(LogEntry logEntry:unSyncedList){
                try {
                    Call<ApiResponse> saveLog=
                            ApiClient.getService()
                                    .saveLog(logEntry.getTag(),logEntry.getMessage(),logEntry.getInstallId());
                    // execute blocks until a response arrives or an IOException is thrown. With
                    // Retrofit an unsuccessful HTTP status leaves body() null, which leads to the
                    // else branch.
                    Response<ApiResponse> response=saveLog.execute();
                    if(response.body()!=null){
                        Log.e("SyncLogWork", "doWork: ");
                        if(response.body().getResult()){
                            // markSynced is called inside this log statement, so removing or
                            // changing the line would stop entries from being marked synced.
                            Log.e("SyncLogWork", "doWork: if:: "+Logger2.markSynced(logEntry) );
                        }else if(!TextUtils.isEmpty(response.body().getError())){
                            Log.e("SyncLogWork", "doWork: elseif:: "+response.body().getError() );
                        }
                    }else {
                        Log.e("SyncLogWork", "doWork: " );
                         }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("SyncLogWork", "doWork: "+e.getMessage() );
                }

            }
            // Result.success() is returned even when some entries failed, and those entries remain
            // unsynced.
            return Result.success();



        }else{
            // When offline, nothing is sent and Result.failure() is returned.
            return Result.failure();
        }

    }
}
