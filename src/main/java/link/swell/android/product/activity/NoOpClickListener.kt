/*
 * Shared view click listener whose handler ignores every click.
 */
package link.swell.android.product.activity

import android.view.View

object NoOpClickListener : View.OnClickListener{
    override fun onClick(v: View?) {}
}
