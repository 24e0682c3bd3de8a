/*
 * Holds one immutable snapshot of a lock's reported state: lock and door state, NB-IoT and Wi-Fi
 * network details, PIN and lock capacity, storage use, heartbeat and logs.
 */
package co.bratezo.ble.lock

/**
 * Every field is nullable, so any value may be absent. The generated equals and hashCode compare
 * the ByteArray fields by reference, not by content.
 */
data class LockStatus(
        val lockOpen: Boolean?,
        val nbNetworkStatus: Int?,
        val doorOpen: Int?,
        val wifiNetworkStatus: Int?,
        val nbNetworkSimCardStatus: Int?,
        val nbNetworkLastConnectionTime: Int?,
        val nbNetworkApn: String?,
        val nbNetworkRsrp: Int?,
        val nbNetworkRssi: Int?,
        val nbNetworkRsrq: Int?,
        val nbNetworkSinr: Int?,
        val nbNetworkImsi: String?,
        val nbNetworkCellId: String?,
        val nbNetworkBand: Int?,
        val wifiNetworkSsid: ByteArray?,
        val wifiNetworkIpaddr: ByteArray?,
        val wifiNetworkDns: ByteArray?,
        val wifiNetworkChannel: Int?,
        val wifiNetworkBand: WifiNetworkBandType?,
        val wifiNetworkRssi: Int?,
        val pinsMaxCapacity: Int?,
        val pinsCurrentActive: Int?,
        val internalStorageFree: Long?,
        val internalStorageUsed: Long?,
        val lastHeartBeatAttempt: Int?,
        val lockRssiList: List<Map<String, Any>>?,
        val locksMaxCapacity: Int?,
        val locksCurrentAdded: Int?,
        val hasLogs: Int?
)
