/*
 * Wraps a single cart primary key in its own class.
 */
package link.swell.android.bean

class CartId(
    val cartId:Long
)
