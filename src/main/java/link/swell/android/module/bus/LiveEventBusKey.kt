/*
 * Holds the string channel names used with LiveEventBus.get().with(...), so that a sender and its
 * receivers meet on the same channel by sharing one constant.
 */
package link.swell.android.module.bus

interface LiveEventBusKey {
    companion object {
        const val sellCalendarNotified="sellCalendarNotified"
        const val toDiscover = "toDiscover"
        const val toFaceAuth = "toFaceAuth"
        const val toScan = "toScan"
        const val bindPay="bindPay"
        const val addressSelected="addressSelected"
        const val skuCollected="skuCollected"
        const val sellSelectAddress="sellSelectAddress"
        const val purchaseSelectAddress="purchaseSelectAddress"
    }
}
