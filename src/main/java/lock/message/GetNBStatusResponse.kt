/*
 * Represents the type 110 reply, which reports a result plus module, SIM and cell details, most of
 * them optional. fields() puts the type at key 0 and the result at 11, then adds each detail that
 * is present under its own key from 12 to 26, and the operation id under 100. toBytes hands the
 * object to MessageEncoder.encode. equals and hashCode cover every field plus type, and toString
 * prints all of them, nulls included.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

class GetNBStatusResponse constructor(val result:Int,val imei:String,val iccid:String?,val imsi:String?,val moduleFwVersion:String?,val networkProvider:String?,val roaming:Boolean?,val networkType:Int?,val freqBand:Int?,val rsrp:Int?,val rssi:Int?,val rsrq:Int?,val sinr:Int?,val plmn:String?,val tac:String?,val cellId:String?,override val operationId:Int?) :
    Message2,HasOperationId {
    val type = 110
    override fun fields(): Map<Int, Any> {
        // Entries are appended in ascending key order, and mapOf keeps insertion order, so the map
        // iterates 0, 11, then whichever of 12 to 26 and 100 are present. Example: with only imei,
        // iccid and rssi set, the keys are 0, 11, 12, 13, 21.
        val otherTlvEntries = ArrayList<Pair<Int, Any>>()
        // imei is declared non-null, so key 12 is present in every map built here.
        if (imei != null) {
            otherTlvEntries.add(Pair(12,imei))
        }
        if (iccid != null) {
            otherTlvEntries.add(Pair(13,iccid))
        }
        if (imsi != null) {
            otherTlvEntries.add(Pair(14,imsi))
        }
        if (moduleFwVersion != null) {
            otherTlvEntries.add(Pair(15,moduleFwVersion))
        }
        if (networkProvider != null) {
            otherTlvEntries.add(Pair(16,networkProvider))
        }
        // roaming is a nullable Boolean. false is still emitted, and only null is skipped.
        if (roaming != null) {
            otherTlvEntries.add(Pair(17,roaming))
        }
        if (networkType != null) {
            otherTlvEntries.add(Pair(18,networkType))
        }
        if (freqBand != null) {
            otherTlvEntries.add(Pair(19,freqBand))
        }
        if (rsrp != null) {
            otherTlvEntries.add(Pair(20,rsrp))
        }
        if (rssi != null) {
            otherTlvEntries.add(Pair(21,rssi))
        }
        if (rsrq != null) {
            otherTlvEntries.add(Pair(22,rsrq))
        }
        if (sinr != null) {
            otherTlvEntries.add(Pair(23,sinr))
        }
        if (plmn != null) {
            otherTlvEntries.add(Pair(24,plmn))
        }
        if (tac != null) {
            otherTlvEntries.add(Pair(25,tac))
        }
        if (cellId != null) {
            otherTlvEntries.add(Pair(26,cellId))
        }
        if (operationId != null) {
            otherTlvEntries.add(Pair(100,operationId))
        }
        // key 0 carries the message type
        return mapOf(*arrayOf(
            0 to type,
            Pair(11, result),
            *otherTlvEntries.toTypedArray()
        ))
    }

    override fun toBytes(): ByteArray {
        return MessageEncoder.encode(this)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass comparison requires exactly the same class, and a null other gives a null
        // class, which never matches.
        if (javaClass != other?.javaClass) return false

        other as GetNBStatusResponse

        if (result != other.result) return false
        if (imei != other.imei) return false
        if (iccid != other.iccid) return false
        if (imsi != other.imsi) return false
        if (moduleFwVersion != other.moduleFwVersion) return false
        if (networkProvider != other.networkProvider) return false
        if (roaming != other.roaming) return false
        if (networkType != other.networkType) return false
        if (freqBand != other.freqBand) return false
        if (rsrp != other.rsrp) return false
        if (rssi != other.rssi) return false
        if (rsrq != other.rsrq) return false
        if (sinr != other.sinr) return false
        if (plmn != other.plmn) return false
        if (tac != other.tac) return false
        if (cellId != other.cellId) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result
        // imei is hashed without a null check because it is non-null, while every nullable field
        // contributes 0 when absent.
        hash = 31 * hash + imei.hashCode()
        hash = 31 * hash + (iccid?.hashCode() ?: 0)
        hash = 31 * hash + (imsi?.hashCode() ?: 0)
        hash = 31 * hash + (moduleFwVersion?.hashCode() ?: 0)
        hash = 31 * hash + (networkProvider?.hashCode() ?: 0)
        hash = 31 * hash + (roaming?.hashCode() ?: 0)
        // Each nullable Int is folded in as its own value, which equals its hashCode. A null and a
        // 0 therefore hash the same, while equals still tells them apart.
        hash = 31 * hash + (networkType ?: 0)
        hash = 31 * hash + (freqBand ?: 0)
        hash = 31 * hash + (rsrp ?: 0)
        hash = 31 * hash + (rssi ?: 0)
        hash = 31 * hash + (rsrq ?: 0)
        hash = 31 * hash + (sinr ?: 0)
        hash = 31 * hash + (plmn?.hashCode() ?: 0)
        hash = 31 * hash + (tac?.hashCode() ?: 0)
        hash = 31 * hash + (cellId?.hashCode() ?: 0)
        hash = 31 * hash + (operationId ?: 0)
        hash = 31 * hash + type
        return hash
    }

    override fun toString(): String {
        return "GetNBStatusResponse(result=$result, imei=$imei, iccid=$iccid, imsi=$imsi, module_fw_version=$moduleFwVersion, network_provider=$networkProvider, roaming=$roaming, network_type=$networkType, freq_band=$freqBand, rsrp=$rsrp, rssi=$rssi, rsrq=$rsrq, sinr=$sinr, plmn=$plmn, tac=$tac, cell_id=$cellId, operation_id=$operationId)"
    }


}
