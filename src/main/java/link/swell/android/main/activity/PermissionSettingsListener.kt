/*
 * Button handler that closes the dialog, then opens the permission settings page with
 * PermissionPageUtils, using the context of the activity held by ShareConsumer.
 */
package link.swell.android.main.activity

import android.content.DialogInterface

import link.swell.android.utils.PermissionPageUtils

internal class PermissionSettingsListener(val consumer: ShareConsumer) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    PermissionPageUtils(consumer.activity.mContext).jumpPermissionPage()
  }
}
