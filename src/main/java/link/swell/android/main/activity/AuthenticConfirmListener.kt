/*
 * Confirm-button handler for the dialog that AuthenticConsumer opens; it always closes the dialog
 * before doing anything else.
 */
package link.swell.android.main.activity

import android.content.DialogInterface

internal class AuthenticConfirmListener(val consumer: AuthenticConsumer) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    // Without a VID, nothing is applied, but the dialog is still dismissed.
    if (consumer.activity.mVID != null)
      consumer.activity.mPresenter!!.applyAuthentic(consumer.activity.mVID!!)
  }
}
