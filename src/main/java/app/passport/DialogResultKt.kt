/*
 * Reads AlertDialogFragment's "result" entry back into its DialogResult, throwing if missing or
 * unknown.
 */
package app.passport

import android.os.Bundle

fun Bundle.toDialogResult(): AlertDialogFragment.DialogResult {
    return requireNotNull(getString("result"))
        .let { AlertDialogFragment.DialogResult.valueOf(it) }
}
