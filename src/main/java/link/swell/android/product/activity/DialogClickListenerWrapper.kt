/*
 * Turns a lambda into a dialog click listener that forwards the dialog and button index.
 */
package link.swell.android.product.activity

import android.content.DialogInterface

class DialogClickListenerWrapper(private val function:(DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        function(dialog, which)
    }
}
