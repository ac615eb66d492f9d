/*
 * Wraps a Kotlin function as a dialog click listener, passing it the dialog and button index of
 * each click.
 */
package link.swell.android.home.fragment

import android.content.DialogInterface

private class FunctionOnClickListener(private val function: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        function.invoke(di, i)
    }
}
