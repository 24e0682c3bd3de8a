/*
 * Holds a status reply whose only required value is the result code, alongside up to thirty
 * optional readings about the lock, its cellular and Wi-Fi links, storage, PIN and lock capacity,
 * logs and an operation id. toFieldMap turns the object into a map from numeric field keys to
 * values, and encode hands the object to Message2.MessageEncoder. A null property means the
 * reading is absent: it is left out of the map, matches only another null in equals, and adds 0 to
 * the hash. equals, hashCode and toString treat the four byte arrays by content rather than by
 * reference.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class GetStatusResponse(
    val result: Int,
    val lockOpen: Boolean?,
    val nbNetworkStatus: Int?,
    val doorOpen: Int?,
    val wifiNetworkStatus: Int?,
    val nbNetworkSimCardStatus: Int?,
    val nbNetworkLastConnectedTime: Int?,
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
    val wifiNetworkBand: Int?,
    val wifiNetworkRssi: Int?,
    val pinsMaxCapacity: Int?,
    val pinsCurrentActive: Int?,
    val internalStorageFree: Long?,
    val internalStorageUsed: Long?,
    val lastHeartbeatAttempt: Int?,
    val lockRssiList: ByteArray?,
    val locksMaxCapacity: Int?,
    val locksCurrentAdded: Int?,
    val hasLogs: Int?,
    override val operationId: Int?
) : Message2, HasOperationId {

	/**
	 * Message type number written under key 0 of the field map; it is the same for every instance,
	 * so comparing it in equals and hashCode never changes their outcome.
	 */
	val type = 32

	/**
	 * Builds the optional pairs first, then puts key 0 (type) and key 11 (result) ahead of them;
	 * mapOf keeps insertion order, so keys come out as 0, 11, then the present ones in ascending
	 * order. For example result=0, lockOpen=true, operationId=5 and everything else null gives
	 * {0=32, 11=0, 12=true, 100=5}.
	 */
	override fun toFieldMap(): Map<Int, Any> {
		return mutableListOf<Pair<Int, Any>>().apply {
			// Each optional field is added only when non-null, so the map never holds null values;
			// keys 12 to 40 follow constructor order.
			lockOpen?.let { add(Pair(12, lockOpen)) }
			nbNetworkStatus?.let { add(Pair(13, nbNetworkStatus)) }
			doorOpen?.let { add(Pair(14, doorOpen)) }
			wifiNetworkStatus?.let { add(Pair(15, wifiNetworkStatus)) }
			nbNetworkSimCardStatus?.let { add(Pair(16, nbNetworkSimCardStatus)) }
			nbNetworkLastConnectedTime?.let { add(Pair(17, nbNetworkLastConnectedTime)) }
			nbNetworkApn?.let { add(Pair(18, nbNetworkApn)) }
			nbNetworkRsrp?.let { add(Pair(19, nbNetworkRsrp)) }
			nbNetworkRssi?.let { add(Pair(20, nbNetworkRssi)) }
			nbNetworkRsrq?.let { add(Pair(21, nbNetworkRsrq)) }
			nbNetworkSinr?.let { add(Pair(22, nbNetworkSinr)) }
			nbNetworkImsi?.let { add(Pair(23, nbNetworkImsi)) }
			nbNetworkCellId?.let { add(Pair(24, nbNetworkCellId)) }
			nbNetworkBand?.let { add(Pair(25, nbNetworkBand)) }
			wifiNetworkSsid?.let { add(Pair(26, wifiNetworkSsid)) }
			wifiNetworkIpaddr?.let { add(Pair(27, wifiNetworkIpaddr)) }
			wifiNetworkDns?.let { add(Pair(28, wifiNetworkDns)) }
			wifiNetworkChannel?.let { add(Pair(29, wifiNetworkChannel)) }
			wifiNetworkBand?.let { add(Pair(30, wifiNetworkBand)) }
			wifiNetworkRssi?.let { add(Pair(31, wifiNetworkRssi)) }
			pinsMaxCapacity?.let { add(Pair(32, pinsMaxCapacity)) }
			pinsCurrentActive?.let { add(Pair(33, pinsCurrentActive)) }
			internalStorageFree?.let { add(Pair(34, internalStorageFree)) }
			internalStorageUsed?.let { add(Pair(35, internalStorageUsed)) }
			lastHeartbeatAttempt?.let { add(Pair(36, lastHeartbeatAttempt)) }
			lockRssiList?.let { add(Pair(37, lockRssiList)) }
			locksMaxCapacity?.let { add(Pair(38, locksMaxCapacity)) }
			locksCurrentAdded?.let { add(Pair(39, locksCurrentAdded)) }
			hasLogs?.let { add(Pair(40, hasLogs)) }
			// The operation id sits at key 100, apart from the 12 to 40 range, and is added last.
			operationId?.let { add(Pair(100, operationId)) }
		}.let { mapOf(0 to type, Pair(11, result), *it.toTypedArray()) }
	}

	override fun encode(): ByteArray {
		return Message2.MessageEncoder.encode(this)
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Comparing runtime classes means only another GetStatusResponse can be equal, and a null
		// other gives false here.
		if (other?.javaClass != javaClass) return false

		other as GetStatusResponse

		if (result != other.result) return false
		if (lockOpen != other.lockOpen) return false
		if (nbNetworkStatus != other.nbNetworkStatus) return false
		if (doorOpen != other.doorOpen) return false
		if (wifiNetworkStatus != other.wifiNetworkStatus) return false
		if (nbNetworkSimCardStatus != other.nbNetworkSimCardStatus) return false
		if (nbNetworkLastConnectedTime != other.nbNetworkLastConnectedTime) return false
		if (nbNetworkApn != other.nbNetworkApn) return false
		if (nbNetworkRsrp != other.nbNetworkRsrp) return false
		if (nbNetworkRssi != other.nbNetworkRssi) return false
		if (nbNetworkRsrq != other.nbNetworkRsrq) return false
		if (nbNetworkSinr != other.nbNetworkSinr) return false
		if (nbNetworkImsi != other.nbNetworkImsi) return false
		if (nbNetworkCellId != other.nbNetworkCellId) return false
		if (nbNetworkBand != other.nbNetworkBand) return false
		// contentEquals compares bytes, so two responses with separately allocated but identical
		// SSID arrays are equal, and two null arrays match.
		if (!wifiNetworkSsid.contentEquals(other.wifiNetworkSsid)) return false
		if (!wifiNetworkIpaddr.contentEquals(other.wifiNetworkIpaddr)) return false
		if (!wifiNetworkDns.contentEquals(other.wifiNetworkDns)) return false
		if (wifiNetworkChannel != other.wifiNetworkChannel) return false
		if (wifiNetworkBand != other.wifiNetworkBand) return false
		if (wifiNetworkRssi != other.wifiNetworkRssi) return false
		if (pinsMaxCapacity != other.pinsMaxCapacity) return false
		if (pinsCurrentActive != other.pinsCurrentActive) return false
		if (internalStorageFree != other.internalStorageFree) return false
		if (internalStorageUsed != other.internalStorageUsed) return false
		if (lastHeartbeatAttempt != other.lastHeartbeatAttempt) return false
		if (!lockRssiList.contentEquals(other.lockRssiList)) return false
		if (locksMaxCapacity != other.locksMaxCapacity) return false
		if (locksCurrentAdded != other.locksCurrentAdded) return false
		if (hasLogs != other.hasLogs) return false
		if (operationId != other.operationId) return false
		if (type != other.type) return false

		return true
	}

	/**
	 * Folds the same fields as equals with multiplier 31, starting from result, so equal objects
	 * get equal hashes; Int fields are added as their own value.
	 */
	override fun hashCode(): Int {
		var hash = result
		hash = 31 * hash + (lockOpen?.hashCode() ?: 0)
		hash = 31 * hash + (nbNetworkStatus ?: 0)
		hash = 31 * hash + (doorOpen ?: 0)
		hash = 31 * hash + (wifiNetworkStatus ?: 0)
		hash = 31 * hash + (nbNetworkSimCardStatus ?: 0)
		hash = 31 * hash + (nbNetworkLastConnectedTime ?: 0)
		hash = 31 * hash + (nbNetworkApn?.hashCode() ?: 0)
		hash = 31 * hash + (nbNetworkRsrp ?: 0)
		hash = 31 * hash + (nbNetworkRssi ?: 0)
		hash = 31 * hash + (nbNetworkRsrq ?: 0)
		hash = 31 * hash + (nbNetworkSinr ?: 0)
		hash = 31 * hash + (nbNetworkImsi?.hashCode() ?: 0)
		hash = 31 * hash + (nbNetworkCellId?.hashCode() ?: 0)
		hash = 31 * hash + (nbNetworkBand ?: 0)
		hash = 31 * hash + (wifiNetworkSsid?.contentHashCode() ?: 0)
		hash = 31 * hash + (wifiNetworkIpaddr?.contentHashCode() ?: 0)
		hash = 31 * hash + (wifiNetworkDns?.contentHashCode() ?: 0)
		hash = 31 * hash + (wifiNetworkChannel ?: 0)
		hash = 31 * hash + (wifiNetworkBand ?: 0)
		hash = 31 * hash + (wifiNetworkRssi ?: 0)
		hash = 31 * hash + (pinsMaxCapacity ?: 0)
		hash = 31 * hash + (pinsCurrentActive ?: 0)
		// The Long storage counters are folded in through toInt(), keeping only the low 32 bits,
		// so counters differing only above bit 31 hash alike yet still compare unequal.
		hash = 31 * hash + (internalStorageFree?.toInt() ?: 0)
		hash = 31 * hash + (internalStorageUsed?.toInt() ?: 0)
		hash = 31 * hash + (lastHeartbeatAttempt ?: 0)
		hash = 31 * hash + (lockRssiList?.contentHashCode() ?: 0)
		hash = 31 * hash + (locksMaxCapacity ?: 0)
		hash = 31 * hash + (locksCurrentAdded ?: 0)
		hash = 31 * hash + (hasLogs ?: 0)
		hash = 31 * hash + (operationId ?: 0)
		hash = 31 * hash + type
		return hash
	}

	/**
	 * Arrays go through contentToString, so bytes print as a list such as [1, 2] and a null array
	 * prints as null.
	 */
	override fun toString(): String {
		return "GetStatusResponse(result=$result, lock_open=$lockOpen, nb_network_status=$nbNetworkStatus, door_open=$doorOpen, wifi_network_status=$wifiNetworkStatus, nb_network_sim_card_status=$nbNetworkSimCardStatus, nb_network_last_connected_time=$nbNetworkLastConnectedTime, nb_network_apn=$nbNetworkApn, nb_network_rsrp=$nbNetworkRsrp, nb_network_rssi=$nbNetworkRssi, nb_network_rsrq=$nbNetworkRsrq, nb_network_sinr=$nbNetworkSinr, nb_network_imsi=$nbNetworkImsi, nb_network_cell_id=$nbNetworkCellId, nb_network_band=$nbNetworkBand, wifi_network_ssid=${wifiNetworkSsid.contentToString()}, wifi_network_ipaddr=${wifiNetworkIpaddr.contentToString()}, wifi_network_dns=${wifiNetworkDns.contentToString()}, wifi_network_channel=$wifiNetworkChannel, wifi_network_band=$wifiNetworkBand, wifi_network_rssi=$wifiNetworkRssi, pins_max_capacity=$pinsMaxCapacity, pins_current_active=$pinsCurrentActive, internal_storage_free=$internalStorageFree, internal_storage_used=$internalStorageUsed, last_heartbeat_attempt=$lastHeartbeatAttempt, lock_rssi_list=${lockRssiList.contentToString()}, locks_max_capacity=$locksMaxCapacity, locks_current_added=$locksCurrentAdded, has_logs=$hasLogs, operation_id=$operationId)"
	}
}
