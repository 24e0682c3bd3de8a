/*
 * Requests sunrise and sunset data for a latitude and longitude pair, leaving the JSON reply
 * untyped.
 */
package com.jalrilix.android.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SunriseSunsetService {
    @GET("/json")
    void getSunriseSunset(@Query("lat") String lat, @Query("lng") String lng, Callback<Object> cb);

}
