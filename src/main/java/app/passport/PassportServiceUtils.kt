/*
 * Authenticates to a passport chip through PassportService, trying PACE first and falling back to
 * BAC, and maps failures to PassportError values, with null meaning success. Each chip call runs
 * through runInterruptible on Dispatchers.IO, so it stays off the caller's thread and is
 * interrupted when the coroutine is cancelled. isIoError decides which failures count as
 * connection errors by walking the cause chain.
 */
package app.passport

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.PACEInfo

suspend fun PassportService.authenticate(
    accessKeySpec: AccessKeySpec
): PassportError? {
    val paceError = doPace(accessKeySpec)
    // The applet is selected after the PACE attempt whatever its outcome and before any BAC
    // attempt, with the flag telling it whether PACE succeeded.
    runInterruptible(Dispatchers.IO) { sendSelectApplet(paceError == null) }
    if (paceError == null) return null
    // Any PACE error, including a connection error, leads to a BAC attempt whose result replaces
    // the PACE error.
    return doBac(accessKeySpec)
}

suspend fun PassportService.doBac(accessKeySpec: AccessKeySpec): PassportError? {
    // if EF.COM can already be read, BAC is not needed
    try {
        runInterruptible(Dispatchers.IO) {
            // Reading one byte of EF.COM serves as a probe: success means the chip already grants
            // access.
            getInputStream(PassportService.EF_COM, 223).use {
                it.read()
            }
        }
        return null
    } catch (e: Exception) {
        // Failures that are not I/O fall through to running BAC.
        if (e.isIoError()) return PassportError.ConnectionError
    }

    // try running BAC
    return try {
        runInterruptible(Dispatchers.IO) {
            doBAC(accessKeySpec)
        }
        // all is well
        null
    } catch (e: CardServiceException) {
        // status word 0x6700
        if (e.sw.toShort() == 0x6700.toShort()) return PassportError.AuthenticationError
        if (e.isIoError()) return PassportError.ConnectionError
        // Only CardServiceException is caught here, so other exceptions from doBAC reach the
        // caller.
        PassportError.UnknownError
    }
}

suspend fun PassportService.doPace(accessKeySpec: AccessKeySpec): PassportError? {
    // check if this is a PACE document
    val paceInfo = try {
        // The first PACEInfo among the EF.CardAccess security infos is used; none at all yields
        // UnsupportedOperationError.
        runInterruptible(Dispatchers.IO) {
            getInputStream(PassportService.EF_CARD_ACCESS, 223).use {
                CardAccessFile(it)
            }
        }.securityInfos
            .filterIsInstance<PACEInfo>()
            .firstOrNull()
            ?: return PassportError.UnsupportedOperationError
    } catch (e: Exception) {
        // The I/O check runs before the status-word check, so an I/O cause wins over a
        // file-not-found status.
        if (e.isIoError()) return PassportError.ConnectionError
        // status word 0x6A82 (file not found)
        if (e is CardServiceException && e.sw.toShort() == 0x6A82.toShort()) return PassportError.UnsupportedOperationError
        return PassportError.UnknownError
    }

    // try running PACE
    try {
        // A BACKey is turned into an MRZ-based PACE key and other key specs pass unchanged; the
        // protocol identifier and parameters come from the chosen PACEInfo.
        runInterruptible(Dispatchers.IO) { doPACE(
            when (accessKeySpec) {
                is BACKey -> PACEKeySpec.createMRZKey(accessKeySpec)
                else -> accessKeySpec
            },
            paceInfo.objectIdentifier,
            PACEInfo.toParameterSpec(paceInfo.parameterId),
            paceInfo.parameterId
        ) }
    } catch (e: Exception) {
        if (e.isIoError()) return PassportError.ConnectionError
        // status word 0x6A82 (file not found)
        if (e is CardServiceException && e.sw.toShort() == 0x6A82.toShort()) return PassportError.UnsupportedOperationError
        return PassportError.UnknownError
    }

    // all is well
    return null
}

/**
 * Example: a CardServiceException whose cause is an IOException returns true, while one with no
 * IOException in its cause chain returns false.
 */
fun Exception.isIoError(): Boolean {
    var e: Throwable? = this
    while (e != null) {
        if (e is IOException) {
            // an IOException anywhere in the cause chain counts
            return true
        }
        e = e.cause
    }
    return false
}
