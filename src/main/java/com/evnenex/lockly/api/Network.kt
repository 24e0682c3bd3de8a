/*
 * Builds the Retrofit instance for cloud API calls: an OkHttp client with long timeouts and TLS
 * checked against bundled certificate resources and a fixed host name, wrapped with Gson
 * conversion and RxJava2 call adaptation. Each createNetworkClient call builds a fresh client and
 * Retrofit.
 */
package com.evnenex.lockly.api

import android.util.Log

import com.evnenex.lockly.R
import com.evnenex.lockly.util.HttpsUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

const val ERROR_CODE_HTTP = 107
const val BASE_URL = "https://api.device-cloud.example/cloudapi/"
// 服务器证书(res/raw)
var certificates = intArrayOf(R.raw.server)
private fun httpClient(): OkHttpClient {
    val loggingInterceptor =
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            Log.d(
                "http拦截",
                message
            )
        })
    // Connect, read and write timeouts are each 1200 seconds, that is 20 minutes.
    val builder = OkHttpClient.Builder()
        .connectTimeout(1200, TimeUnit.SECONDS)
        .readTimeout(1200, TimeUnit.SECONDS)
        .writeTimeout(1200, TimeUnit.SECONDS)

    // Trust material comes from the raw resource IDs in certificates, read on every client build.
    val sslParams = HttpsUtils.getSslSocketFactory(certificates)
    builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
    // Only the single listed host name is passed to the verifier.
    builder.hostnameVerifier(HttpsUtils.getHostnameVerifier(arrayOf("api.device-cloud.example")))
    return builder.build()
}


private fun retrofitClient(client: OkHttpClient): Retrofit = Retrofit.Builder()
    .baseUrl( BASE_URL )
    .client( client )
    .addConverterFactory( GsonConverterFactory.create() )
    .addCallAdapterFactory( RxJava2CallAdapterFactory.create() )
    .build()

fun createNetworkClient(): Retrofit = retrofitClient(httpClient())
