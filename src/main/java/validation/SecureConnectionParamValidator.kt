package validation

import ble.connect.ConnectResult
import ble.connection.LockWriter

/** Checks the key a secure connection is asked to use before the connection starts. */
interface SecureConnectionParamValidator {
    fun invoke(writeParams: LockWriter.WriteRequest): ConnectResult
}
