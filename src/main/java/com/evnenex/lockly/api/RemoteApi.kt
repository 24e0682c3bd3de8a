/*
 * Declares a Retrofit POST to time/updateDeviceTime under BASE_URL, with the auth string in the
 * AuthHead header and the map as a Gson-serialized body.
 */
package com.evnenex.lockly.api

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RemoteApi {
    /**
     *更新时间
     * @param header 请求头
     * @param map 请求体的参数
     */
    @POST("time/updateDeviceTime")
    fun updateDeviceTime(@Header("AuthHead") header: String,
                             @Body map: LinkedHashMap<String, String>): Observable<BaseResponse>
}
