/*
 * Posts a TimeValue to cakgettime.php without any auth header and reads a TimeValue back.
 */
package com.jalrilix.android.api;

import com.jalrilix.android.api.model.TimeValue;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TimeService {

    @POST("/cakgettime.php")
    void getTime(@Body TimeValue timeValue, Callback<TimeValue> cb);
}
