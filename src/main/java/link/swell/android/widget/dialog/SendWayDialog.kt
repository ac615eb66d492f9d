/*
 * Shows a bottom sheet where the user picks one of two send ways, each marked with a selected or
 * unselected icon. A Builder collects the starting send type and an OnSelectedListener. create()
 * then inflates the layout, marks the starting choice, wires one click handler to the close button
 * and both option rows, and returns the dialog without showing it. Tapping an option updates the
 * icons, stores the type back in the Builder, reports it and dismisses the dialog.
 */
package link.swell.android.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import link.swell.android.R

class SendWayDialog : BottomSheetDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    companion object {
        // Builder state outlives each dialog, so a pick made in one dialog becomes the starting
        // selection of the next dialog built from the same Builder.
        class Builder(private val mContext: Context) {
            val ONSITE = 1                   //得物自送
            val EXPRESS = 0                  //全城顺风
            private var listener: OnSelectedListener? = null
            /**
             * Defaults to ONSITE, so without setSendType the on-site row starts selected.
             */
            private var sendType = ONSITE
            fun setSendType(sendType: Int): Builder {
                this.sendType = sendType
                return this
            }

            fun setOnSelectedListener(listener: OnSelectedListener): Builder {
                this.listener = listener
                return this
            }

            fun create(): SendWayDialog {
                val dialog = SendWayDialog(mContext)
                val layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_way, null)
                val onSite = layout.findViewById<ImageView>(R.id.onSite)
                val shunFeng = layout.findViewById<ImageView>(R.id.shunFeng)
                // A sendType other than 0 or 1 matches no branch, so both icons keep whatever the
                // layout gives them.
                when (sendType) {
                    ONSITE -> {
                        onSite.setImageResource(R.mipmap.icon_selected)
                        shunFeng.setImageResource(R.mipmap.icon_unselected)
                    }
                    EXPRESS -> {
                        onSite.setImageResource(R.mipmap.icon_unselected)
                        shunFeng.setImageResource(R.mipmap.icon_selected)
                    }
                }
                // One handler serves all three views by id. The close button only dismisses and
                // never calls the listener.
                val listener = View.OnClickListener { view ->
                    when (view.id) {
                        R.id.iv_close -> {
                            dialog.dismiss()
                        }
                        R.id.onSiteLayout -> {
                            onSite.setImageResource(R.mipmap.icon_selected)
                            shunFeng.setImageResource(R.mipmap.icon_unselected)
                            sendType = ONSITE
                            listener?.onSelected(sendType)
                            dialog.dismiss()
                        }
                        R.id.shunFengLayout -> {
                            onSite.setImageResource(R.mipmap.icon_unselected)
                            shunFeng.setImageResource(R.mipmap.icon_selected)
                            sendType = EXPRESS
                            listener?.onSelected(sendType)
                            dialog.dismiss()
                        }
                    }
                }
                layout.findViewById<ImageView>(R.id.iv_close).setOnClickListener(listener)
                layout.findViewById<LinearLayout>(R.id.onSiteLayout).setOnClickListener(listener)
                layout.findViewById<LinearLayout>(R.id.shunFengLayout).setOnClickListener(listener)
                dialog.setContentView(layout)
                // This must run after setContentView, because only then does the layout have the
                // bottom sheet container as its parent; before that the parent is null and the
                // cast fails. Clearing that container's background leaves only the layout's own
                // background visible.
                val parent = layout.parent as View
                parent.setBackgroundColor(mContext.resources.getColor(android.R.color.transparent))
                dialog.setCanceledOnTouchOutside(true)
                return dialog
            }
        }

        interface OnSelectedListener {
            fun onSelected(sendType: Int)
        }
    }
}
