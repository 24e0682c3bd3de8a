/*
 * Two-factor calls, each sending the x-auth-token header: get2fa posts a TwoFA body to /2fa, and
 * verifycode posts a TwoFAVerifyCode body to /verifycode.
 */
package com.jalrilix.android.api;

import app.twofa.TwoFA;
import app.twofa.TwoFAVerifyCode;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface TwoFAService {

    @POST("/2fa")
    void get2fa(@Header("x-auth-token") String token, @Body TwoFA twoFA, Callback<TwoFA> cb);

    @POST("/verifycode")
    void verifycode(@Header("x-auth-token") String token, @Body TwoFAVerifyCode twoFA, Callback<TwoFAVerifyCode> cb);
}
