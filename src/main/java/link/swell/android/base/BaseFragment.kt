/*
 * Base for the app's fragments, whose subclasses supply a layout id, an init step and optional
 * listeners. onCreateView inflates the layout from setLayoutId(), and onViewCreated then calls
 * init before registerEvents, so both can look up views in that layout. It also offers helpers for
 * starting an activity, a short toast and an alert dialog.
 */
package link.swell.android.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * 基类Fragment: inflates setLayoutId(), then runs init and registerEvents once the view exists.
 */
abstract class BaseFragment : Fragment() {

    /**
     * 布局ID
     */
    abstract fun setLayoutId(): Int

    /**
     * Called from onViewCreated each time the view is created, before registerEvents.
     */
    abstract fun init()

    open fun registerEvents() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // False because the fragment adds the returned view to the container itself.
        return inflater.inflate(setLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        registerEvents()
    }

    fun goActivity(cls: Class<*>) {
        startActivity(Intent(context, cls))
    }

    fun ToastShort(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a dialog as BaseActivity.showDialog does.
     */
    fun showDialog(title: String?, message: String?, positiveText: String?, negativeText: String?,
                   positive: DialogInterface.OnClickListener?, negative: DialogInterface.OnClickListener?, cancelable: Boolean) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .setCancelable(cancelable)
                .show()
    }
}
