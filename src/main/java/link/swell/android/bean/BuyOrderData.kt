/*
 * Holds one page of BuyOrderInfo records along with total, size and page counters.
 */
package link.swell.android.bean

class BuyOrderData(
    val records: List<BuyOrderInfo>,
    val total: Int,
    val size: Int,
    val current: Int,
    val searchCount: Boolean,
    val pages: Int
)
