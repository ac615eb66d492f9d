/*
 * Shared stateless button handler that only closes the dialog it was clicked in.
 */
package link.swell.android.main.activity

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
