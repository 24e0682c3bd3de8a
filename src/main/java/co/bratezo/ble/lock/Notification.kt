/*
 * Models the notifications a lock can report as a sealed hierarchy, each subtype carrying nullable
 * decoded fields. The subtypes holding a ByteArray override equals and hashCode. A data class
 * would otherwise compare arrays by reference, so equal payloads from separate reads would not
 * match.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception

/**
 * Being sealed, every subtype is declared here, so a `when` over Notification can be exhaustive
 * without an else branch.
 */
sealed class Notification {
    data class Status(val woken: Int?, val lockOpen: Int?, val hasLogs: Int?, val door_open: Int?) : Notification()

    // Card notifications compare card UIDs by content, not by array reference.
    data class CardAdded(val cardUid: ByteArray?) : Notification() {
        /**
         * Nullable contentEquals treats two null UIDs as equal and null versus non-null as
         * unequal.
         */
        override fun equals(other: Any?): Boolean =
            other is CardAdded && cardUid.contentEquals(other.cardUid)

        /**
         * A null UID hashes to 0, which keeps hashCode consistent with equals.
         */
        override fun hashCode(): Int = cardUid?.contentHashCode() ?: 0
    }

    data class CardRegistered(val cardUid: ByteArray?) : Notification() {
        override fun equals(other: Any?): Boolean =
            other is CardRegistered && cardUid.contentEquals(other.cardUid)

        override fun hashCode(): Int = cardUid?.contentHashCode() ?: 0
    }

    data class CardDeleted(val cardUid: ByteArray?) : Notification() {
        override fun equals(other: Any?): Boolean =
            other is CardDeleted && cardUid.contentEquals(other.cardUid)

        override fun hashCode(): Int = cardUid?.contentHashCode() ?: 0
    }

    data class CardDeregistered(val cardUid: ByteArray?) : Notification() {
        override fun equals(other: Any?): Boolean =
            other is CardDeregistered && cardUid.contentEquals(other.cardUid)

        override fun hashCode(): Int = cardUid?.contentHashCode() ?: 0
    }

    /**
     * Exception here is the imported co.bratezo.ble.error.Exception, not Kotlin's.
     */
    data class FingerprintAdded(val uid: Int?, val error: Exception?) : Notification()
    data class FingerprintDeleted(val uid: Int?, val error: Exception?) : Notification()
    data class NbStatus(val nbNetworkStatus: Int?, val csrGenResult: Int?, val certConfigResult: Int?) : Notification()
    data class WifiStatus(val wifiNetworkStatus: Int?) : Notification()
    data class Calibration(val result: Int?) : Notification()

    data class VerifyLock(val result: Int?, val lockId: ByteArray?, val lockRssi: Int?) : Notification() {
        /**
         * Compares all three fields, with lockId by content.
         */
        override fun equals(other: Any?): Boolean =
            other is VerifyLock && lockId.contentEquals(other.lockId) &&
                result == other.result && lockRssi == other.lockRssi

        override fun hashCode(): Int {
            // Example: result 1, null lockId and rssi -60 give 31, then (31+0)*31 = 961, then
            // 961-60 = 901.
            var hash = (result ?: 0) * 31
            hash = (hash + (lockId?.contentHashCode() ?: 0)) * 31
            return hash + (lockRssi ?: 0)
        }
    }
}
