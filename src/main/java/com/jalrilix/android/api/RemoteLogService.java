package com.jalrilix.android.api;

import com.jalrilix.android.api.model.RemoteLogEntry;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Remote logging client. Retrofit maps the service's one end point.
 */

public interface RemoteLogService {

    /**
     * Sends one entry per call, and the reply is parsed back into RemoteLogEntry.
     */
    @POST("/log")
    void saveRemoteLog(@Body RemoteLogEntry logEntry, Callback<RemoteLogEntry> cb);
}
