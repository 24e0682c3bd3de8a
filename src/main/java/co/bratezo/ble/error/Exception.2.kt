package co.bratezo.ble.error

@Deprecated(
    "Use Exception.LockUidNotFoundException instead",
    ReplaceWith("Exception.LockUidNotFoundException")
)
typealias LockCardUidNotFoundException = Exception.LockUidNotFoundException

/**
 * Builds "(name=value,...)" with no spaces, e.g. ("pin" to 12, "uid" to null) gives
 * "(pin=12,uid=null)"; no parameters gives an empty string.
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

                // The comma goes only between entries, so none trails the last one.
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
 * Only codes 1 to 15 map to an exception; any other code, including 0, throws DecodingException
 * instead.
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
