/*
 * Error handler that swallows every throwable it receives, doing nothing.
 */
package link.swell.android.product.activity

import io.reactivex.functions.Consumer

object DrawLotsIgnoreError : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
