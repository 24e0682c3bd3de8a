/*
 * Mutable device time-update data; each field defaults to null, or zero for timeStamps.
 */
package com.evnenex.lockly.bean

data class UpdateTimeInfo(
        /**
         * 设备编号
         */
        var serialNumber: String? = null,
        var timeStamps:Long = 0,
        var os:String? = null,
        /**
         * app版本号
         */
        var appVer:String? = null,
        var userId:String? = null
)
