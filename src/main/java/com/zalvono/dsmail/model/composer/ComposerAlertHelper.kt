/*
 * Builds and shows the composer's confirmation and error dialogs on the activity it was given.
 * Confirmation dialogs take callbacks that run only when the matching button is pressed. Error
 * dialogs have just an OK button that does nothing else. Every dialog passes through showDialog,
 * which shows it only if activity.isValidForDialog() returns true. Otherwise the dialog is built
 * but never shown, so none of its callbacks can run.
 */
package com.zalvono.dsmail.model.composer

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.zalvono.dsmail.R
import com.zalvono.dsmail.model.data.EmailAddress
import com.zalvono.dsmail.model.runtime.PreferenceUtilities
import com.zalvono.dsmail.model.runtime.StatusManager
import com.zalvono.dsmail.util.Utilities
import com.zalvono.dsmail.ext.isValidForDialog

class ComposerAlertHelper(private val activity: Activity) {
    /**
     * The message is the bad-email text, then a newline, then the addresses joined with ", ". For
     * example, addresses "a@" and "b" give the text followed by "\na@, b".
     */
    fun showAlertInvalidEmailFormat(invalidEmailList: List<EmailAddress>) {
        val invalidEmails = invalidEmailList.map { it.address }

        val builder = StringBuilder()
        builder.append(activity.getString(R.string.error_bademail))
            .append("\n")
            .append(TextUtils.join(", ", invalidEmails))

        showAlertWithError(builder.toString())
    }

    /**
     * The account manager's maxMailSize is turned into a readable size string and placed into the
     * message's format argument.
     */
    fun showAlertAttachmentExceedSize() {
        val maxSize = Utilities.convertSizeToMeaningfulStringByBytes(
            StatusManager.getAccountManagerInstance().maxMailSize
        )
        val msg = activity.getString(R.string.error_total_attachment_exceed_max_size, maxSize)
        showAlertWithError(msg)
    }

    fun showAlertNoSubject(onProceed: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.alert_title_no_subject)
            .setMessage(R.string.confirm_send_no_subject_mail)
            .setPositiveButton(R.string.str_ok) { _, _ -> onProceed() }
            .setNegativeButton(R.string.str_cancel, null)
            .create()
        showDialog(dialog)
    }

    /**
     * OK and "don't remind" both call onProceed. Only "don't remind" also saves the preference
     * through PreferenceUtilities. Cancel is the neutral button and has no listener, so it only
     * closes the dialog.
     */
    fun showAlertPgpLimitation(onProceed: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.information)
            .setMessage(R.string.pgp_confirm_plain_and_not_for_attachment)
            .setPositiveButton(R.string.str_ok) { _, _ -> onProceed() }
            .setNegativeButton(R.string.dont_remind, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    PreferenceUtilities.setNotShowPgpLimitation(activity)
                    onProceed()
                }
            })
            .setNeutralButton(R.string.str_cancel, null)
            .create()
        showDialog(dialog)
    }

    /**
     * addMsg and notAddMsg are string resource IDs for the button labels. The add button runs
     * onAdd and then onFinally, while the other button runs only onFinally. Closing the dialog
     * without pressing a button runs neither callback.
     */
    fun showAlertAddAttachmentForLeave(addMsg: Int, notAddMsg: Int, onAdd: () -> Unit, onFinally: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.add_original_attachment_title)
            .setMessage(R.string.add_original_attachment_content)
            .setPositiveButton(addMsg) { _, _ ->
                onAdd()
                onFinally()
            }
            .setNeutralButton(notAddMsg) { _, _ -> onFinally() }
            .create()
        showDialog(dialog)
    }

    fun showAlertDiscardChange(discard: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.discard_change_confirm_title)
            .setMessage(R.string.discard_change_confirm_content)
            .setPositiveButton(R.string.str_discard) { _, _ -> discard() }
            .setNegativeButton(R.string.str_cancel, null)
            .create()
        showDialog(dialog)
    }

    fun showAlertDiscardDraft(discard: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.str_discard_draft_confirm_title)
            .setMessage(R.string.str_discard_draft_confirm_content)
            .setPositiveButton(R.string.str_discard) { _, _ -> discard() }
            .setNegativeButton(R.string.str_cancel, null)
            .create()
        showDialog(dialog)
    }

    /**
     * Looks up the resource string and passes it to the private String overload, so both overloads
     * build the same error dialog.
     */
    fun showAlertWithError(errorResId: Int) {
        val msg = activity.getString(errorResId)
        showAlertWithError(msg)
    }

    private fun showAlertWithError(
        errorMessage: String
    ) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.error)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.str_ok, null)
            .create()
        showDialog(dialog)
    }

    /**
     * When the activity check fails, the dialog is dropped without any notice, and callers get no
     * sign that it was never shown.
     */
    private fun showDialog(dialog: Dialog) {
        if (activity.isValidForDialog()) {
            dialog.show()
        }
    }
}
