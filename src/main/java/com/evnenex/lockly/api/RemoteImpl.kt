/*
 * Singleton that builds the RemoteApi proxy once, on first access, and exposes calls that run on
 * the IO scheduler and deliver results on the Android main thread.
 */
package com.evnenex.lockly.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RemoteImpl {
    private val remoteApi: RemoteApi = createNetworkClient().create(RemoteApi::class.java)

    fun updateDeviceTime(header: String,
                             map: LinkedHashMap<String, String>): Observable<BaseResponse> =
        remoteApi.updateDeviceTime(header,map)
            .subscribeOn( Schedulers.io() )
            .observeOn(AndroidSchedulers.mainThread())

}
