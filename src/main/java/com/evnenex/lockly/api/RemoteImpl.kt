package com.evnenex.lockly.api

import io.reactivex.h_2

import of.a_2

object RemoteImpl {
    /**
     * Built once, on first use of RemoteImpl, and shared by all later calls.
     */
    private val remoteApi: RemoteApi = createNetworkClient().create(RemoteApi::class.java)

    fun updateDeviceTime(header: String,
                             map: LinkedHashMap<String, String>): h_2<BaseResponse> =
        remoteApi.updateDeviceTime(header,map)
            .q( kg.a_2.b() )
            .f(a_2.a())

}
