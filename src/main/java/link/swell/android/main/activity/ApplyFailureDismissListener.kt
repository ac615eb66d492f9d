package link.swell.android.main.activity

import android.content.DialogInterface

/**
 * Stateless singleton, so one instance can serve every dialog; it only closes the dialog.
 */
internal object ApplyFailureDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
