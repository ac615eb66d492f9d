/*
 * Pairs a created order's number with its payment fee as text.
 */
package link.swell.android.bean

data class OrderCreatedInfo(
    val orderNo: String,
    val payFee: String
) {

}
