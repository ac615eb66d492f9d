/*
 * Callbacks for the three outcomes of a payment: success, error and cancel.
 */
package link.swell.android.pay

interface PayListener {
    fun onPaySuccess()
    fun onPayError()
    fun onPayCancel()
}
