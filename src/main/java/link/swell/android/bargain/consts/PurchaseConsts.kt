/*
 * Holds two integer constants for purchase code: orderType is 0 and orderPlatform is 1.
 */
package link.swell.android.bargain.consts

interface PurchaseConsts {
    companion object {
        const val orderType = 0
        const val orderPlatform = 1
    }
}
