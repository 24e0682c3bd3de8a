/*
 * Defines the closed error hierarchy for the BLE layer, plus helpers that build error messages and
 * map lock result codes onto it. Every subclass is nested in the sealed base, so a when over these
 * errors can be exhaustive. Connection and DFU errors build their message from a text followed by
 * a bracketed list of numeric fields made by constructStringOfParameters.
 * translateLockResultCodeToException turns a lock's integer result code into one of the Lock
 * errors and returns it for the caller to throw.
 */
package co.bratezo.ble.error

/**
 * The private constructor lets only classes declared inside this body extend it. Each subclass
 * passes either its text or null to java.lang.Exception as the message.
 */
sealed class Exception private constructor(msg: String? = null) : java.lang.Exception(msg) {
    /**
     * As data classes, two instances with the same msg are equal and have the same hashCode.
     */
    data class DecodingException(private val msg: String? = null) : Exception(msg)
    data class CommandDeliveryException(private val msg: String? = null) : Exception(msg)

    data class BluetoothException(private val msg: String? = null) : Exception(msg)
    /**
     * status is kept as a property and also folded into the message. For example, msg "Lost" with
     * status 8 gives "Lost (status=8)".
     */
    data class ConnectionException(private val msg: String? = null, val status: Int? = null) :
            Exception(buildMessage(msg, status)) {
        companion object {
            private fun buildMessage(msg: String?, status: Int?): String {
                val builder = StringBuilder()
                // Calling toString on a null msg yields the text "null", so no msg and no status
                // gives "null (status=null)".
                builder.append(msg.toString())
                // With one pair the result always starts with "(", so it is never blank and the
                // space and group are always appended.
                constructStringOfParameters("status" to status)
                        .run {
                            if (isNotBlank()) {
                                builder.append(" ").append(this)
                            }
                        }
                return builder.toString()
            }
        }
    }

    data class InvalidInputException(private val msg: String? = null) : Exception(msg)
    data class InvalidKeyException(private val msg: String? = null) : Exception(msg)
    data class UnsupportedOperationException(private val msg: String? = null) : Exception(msg)
    data class InvalidStateException(private val msg: String? = null) : Exception(msg)
    /**
     * message is overridden, so the text comes from this property while the base receives null.
     * The default text lists the permissions that were not granted.
     */
    data class PermissionsNotGrantedException(
            val requiredPermissions: List<String>,
            override val message: String? = "Permissions not granted: $requiredPermissions"
    ) : Exception(null)

    data class BluetoothNotSupportedException(
            override val message: String? = "BLE not supported on this device."
    ) : Exception(null)

    /**
     * For example, msg "Upload failed" with code 4 and type 1 gives "Upload failed
     * (libErrorCode=4,libErrorType=1)".
     */
    data class DfuException(
            private val msg: String?,
            val libErrorCode: Int?,
            val libErrorType: Int?
    ) : Exception(buildMessage(msg, libErrorCode, libErrorType)) {
        companion object {
            private fun buildMessage(msg: String?, libErrorCode: Int?, libErrorType: Int?): String {
                val builder = StringBuilder()
                // StringBuilder.append with a null String appends the text "null".
                builder.append(msg)
                constructStringOfParameters(
                        "libErrorCode" to libErrorCode,
                        "libErrorType" to libErrorType
                ).run {
                    if (isNotBlank()) {
                        builder.append(" ").append(this)
                    }
                }
                return builder.toString()
            }
        }
    }

    /**
     * Being abstract, it is only created through the five subclasses below, so callers can catch
     * all file transfer failures with one type.
     */
    abstract class FileTransferException(private val msg: String? = null) : Exception(null)
    data class FileSizeInvalidException(private val msg: String? = null) : FileTransferException(msg)
    data class FileCRCInvalidException(private val msg: String? = null) : FileTransferException(msg)
    data class FileDataInvalidException(private val msg: String? = null) : FileTransferException(msg)
    data class PackSizeInvalidException(private val msg: String? = null) : FileTransferException(msg)
    data class PackIndexInvalidException(private val msg: String? = null) : FileTransferException(msg)

    /**
     * These Lock errors are created by translateLockResultCodeToException from result codes 1 to
     * 15, in the order they are declared here.
     */
    data class LockGenericFailureException(private val msg: String? = null) : Exception(null)
    data class LockOperationInProgressException(private val msg: String? = null) : Exception(null)
    data class LockPinNotFoundException(private val msg: String? = null) : Exception(null)
    data class LockInvalidMasterPinLengthException(private val msg: String? = null) : Exception(null)
    data class LockInvalidCustomPinLengthException(private val msg: String? = null) : Exception(null)
    data class LockInvalidVolumeException(private val msg: String? = null) : Exception(null)
    data class LockInvalidPinKeyLengthException(private val msg: String? = null) : Exception(null)
    data class LockInvalidRightsException(private val msg: String? = null) : Exception(null)
    data class LockDuplicatePinException(private val msg: String? = null) : Exception(null)
    data class LockBlacklistGuestKeyNotFoundException(private val msg: String? = null) :
            Exception(null)

    data class LockUidNotFoundException(private val msg: String? = null) : Exception(null)
    data class LockStorageFailureException(private val msg: String? = null) : Exception(msg)
    data class LockReadFailureException(private val msg: String? = null) : Exception(null)
    data class LockTimeoutFailureException(private val msg: String? = null) : Exception(null)
    data class LockMaxAttemptFailureException(private val msg: String? = null) : Exception(null)

    data class QuickUnlockHomeLocationException(private val msg: String? = null) : Exception(msg)
    data class QuickUnlockLockRefIdException(private val msg: String? = null) : Exception(msg)
    data class QuickUnlockGeofencingException(private val msg: String? = null) : Exception(msg)

    data class InvalidConnectionHandlerException(private val msg: String? = null) : Exception(msg)
}

@Deprecated(
    "Use Exception.LockUidNotFoundException instead",
    ReplaceWith("Exception.LockUidNotFoundException")
)
/**
 * Lets code that uses this name compile with a deprecation warning, and offers automatic
 * replacement with LockUidNotFoundException.
 */
typealias LockCardUidNotFoundException = Exception.LockUidNotFoundException

/**
 * Formats pairs as "(name=value,...)", with commas only between entries. Null values print as
 * "null", and no pairs yields an empty string.
 */
internal fun constructStringOfParameters(
    vararg params: Pair<String, Any?>
): String {
    val result = if (params.isEmpty()) {
        ""
    } else {
        StringBuilder().also { sb ->
            sb.append("(")

            params.forEachIndexed { index, value ->
                sb.append("${value.first}=${value.second}")

                // For example, with two params, index 0 checks 1 < 2 and appends a comma, while
                // index 1 checks 2 < 2 and does not.
                if (index + 1 < params.size) {
                    sb.append(",")
                }
            }

            sb.append(")")
        }.toString()
    }

    return result
}

/**
 * The mapped error is returned, not thrown, so the caller decides when to throw it. Any code
 * outside 1 to 15, including 0 and negative values, throws DecodingException here instead.
 */
@Throws(Exception.DecodingException::class)
internal fun translateLockResultCodeToException(code: Int): Exception = when (code) {
    1 -> Exception.LockGenericFailureException()
    2 -> Exception.LockOperationInProgressException()
    3 -> Exception.LockPinNotFoundException()
    4 -> Exception.LockInvalidMasterPinLengthException()
    5 -> Exception.LockInvalidCustomPinLengthException()
    6 -> Exception.LockInvalidVolumeException()
    7 -> Exception.LockInvalidPinKeyLengthException()
    8 -> Exception.LockInvalidRightsException()
    9 -> Exception.LockDuplicatePinException()
    10 -> Exception.LockBlacklistGuestKeyNotFoundException()
    11 -> Exception.LockUidNotFoundException()
    12 -> Exception.LockStorageFailureException()
    13 -> Exception.LockReadFailureException()
    14 -> Exception.LockTimeoutFailureException()
    15 -> Exception.LockMaxAttemptFailureException()
    else -> throw Exception.DecodingException("Unexpected result code: $code")
}
