/*
 * Holds order counts per status, plus sell reminder and deposit counts.
 */
package link.swell.android.bean

/**
 * As a data class, two instances with the same counts compare equal.
 */
data class OrderStatistics (
    val orderAuctionIng: Int,
    val pendingPayment: Int,
    val waitForReceiving: Int,
    val unauthentic: Int,
    val onTheBlock: Int,
    val toBeShipped: Int,
    val shipped: Int,
    val waitForSettlement:Int,
    val sellRemindCount:Int,
    val depositCount:Int
    ) {
}
