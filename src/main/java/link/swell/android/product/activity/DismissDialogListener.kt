/*
 * Stateless dialog button listener that dismisses its dialog, skipping a null one.
 */
package link.swell.android.product.activity

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
