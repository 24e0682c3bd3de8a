/*
 * Holds a server reply; success means cod equals 200.
 */
package com.evnenex.lockly.api

class BaseResponse {
    /**
     * 服务器返回值
     */
    val cod:Int = 0
    /**
     * 服务器返回数据
     */
    val msg:String? = null
    fun isSuccess():Boolean{
        return cod == 200
    }
}
