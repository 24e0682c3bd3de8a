/*
 * Shows an alert dialog whose content is packed into fragment arguments by a Builder, and reports
 * which button was pressed, or a cancel, as a fragment result under the builder's request key.
 * show() attaches the builder's Bundle to a new fragment and adds it through a transaction.
 * onCreateDialog reads the arguments back, remembers the key, and wires each button to post a
 * Bundle whose "result" entry is a DialogResult name. onCancel posts Cancelled under the same key,
 * and Bundle.toDialogResult turns any of these Bundles back into the enum.
 */
package app.passport

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult

class AlertDialogFragment : DialogFragment() {

    companion object {
        // Extras that are used for the dialog
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ICON = "EXTRA_ICON"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_CANCELABLE = "EXTRA_CANCELABLE"
        private const val EXTRA_POSITIVE_TEXT = "EXTRA_POSITIVE_TEXT"
        private const val EXTRA_NEGATIVE_TEXT = "EXTRA_NEGATIVE_TEXT"
        private const val EXTRA_NEUTRAL_TEXT = "EXTRA_NEUTRAL_TEXT"
        private const val EXTRA_REQUEST_KEY = "EXTRA_REQUEST_KEY"
    }

    /**
     * The constant names are written as strings into result bundles and read back with valueOf, so
     * renaming one breaks toDialogResult for listeners.
     */
    enum class DialogResult {
        PositiveButton,
        NegativeButton,
        NeutralButton,
        Cancelled
    }

    /**
     * requestCode is both the fragment result key and part of the fragment tag, so two dialogs
     * built with the same code share a tag and deliver to the same listener.
     */
    class Builder(private val requestCode: String) {
        private val arguments = Bundle().apply {
            putString(EXTRA_REQUEST_KEY, requestCode)
        }

        fun setMessage(message: CharSequence): Builder {
            arguments.putCharSequence(EXTRA_MESSAGE, message)
            return this
        }

        fun setNegativeText(text: CharSequence): Builder {
            arguments.putCharSequence(EXTRA_NEGATIVE_TEXT, text)
            return this
        }

        fun setPositiveText(text: CharSequence): Builder {
            arguments.putCharSequence(EXTRA_POSITIVE_TEXT, text)
            return this
        }

        fun show(fm: FragmentManager) {
            val fragment = AlertDialogFragment().apply {
                arguments = this@Builder.arguments
            }
            // The tag is "AlertDialogFragment_" followed by the request code, e.g. code "scan"
            // gives "AlertDialogFragment_scan"; commit() schedules the add rather than running it
            // at once.
            fm.beginTransaction().add(fragment, "AlertDialogFragment_$requestCode").commit()
        }
    }

    /**
     * Set only in onCreateDialog, so it stays null until the dialog is built and onCancel posts
     * nothing before that.
     */
    private var requestKey: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hostingActivity = activity ?: throw RuntimeException("Activity is null")
        val args = this.requireArguments()
        // getInt returns 0 for an absent key, so a missing title or icon reads as 0 and a title of
        // 0 skips setTitle.
        val title = args.getInt(EXTRA_TITLE)
        val icon = args.getInt(EXTRA_ICON)
        // Read untyped because the message may be an Int string resource id or a CharSequence.
        val message = args.get(EXTRA_MESSAGE)
        val positiveText = args.getCharSequence(EXTRA_POSITIVE_TEXT)
        val negativeText = args.getCharSequence(EXTRA_NEGATIVE_TEXT)
        val neutralText = args.getCharSequence(EXTRA_NEUTRAL_TEXT)
        val requestKey = requireNotNull(args.getString(EXTRA_REQUEST_KEY))
            .also { this.requestKey = it }

        return AlertDialog.Builder(hostingActivity).apply {
            setIcon(icon)
            if (title != 0) {
                setTitle(title)
            }
            if (!args.getBoolean(EXTRA_CANCELABLE, true)) {
                // Cancelable defaults to true when the extra is absent; when false, both the
                // AlertDialog builder and the DialogFragment itself are made non-cancelable.
                setCancelable(false)
                isCancelable = false
            }
            if (message is Int) {
                setMessage(message)
            } else {
                // The message extra is required: anything that is not an Int must be a
                // CharSequence, and an absent one fails this cast.
                setMessage(message as CharSequence)
            }
            // The positive button is always shown, falling back to the platform "OK" string when
            // no text was given.
            setPositiveButton(positiveText ?: getString(android.R.string.ok)) { _, _ ->
                setFragmentResult(
                    requestKey,
                    bundleOf(
                        "result" to DialogResult.PositiveButton.name,
                    )
                )
            }
            // Negative and neutral buttons appear only when their text was supplied.
            negativeText?.let {
                setNegativeButton(negativeText) { _, _ ->
                    setFragmentResult(
                        requestKey,
                        bundleOf(
                            "result" to DialogResult.NegativeButton.name,
                        )
                    )
                }
            }
            neutralText?.let {
                setNeutralButton(neutralText) { _, _ ->
                    setFragmentResult(
                        requestKey,
                        bundleOf(
                            "result" to DialogResult.NeutralButton.name,
                        )
                    )
                }
            }
        }.create()
    }

    /**
     * Posts Cancelled when the dialog is dismissed by cancelling; button clicks post their own
     * result instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        requestKey?.let {
            this@AlertDialogFragment.setFragmentResult(
                it,
                bundleOf(
                    "result" to DialogResult.Cancelled.name,
                )
            )
        }
    }
}
