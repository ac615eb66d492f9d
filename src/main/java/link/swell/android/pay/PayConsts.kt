/*
 * Numeric codes sent to the payment server: payType values for each channel, bizPayType values for
 * each kind of payment, and an enum for choosing a channel.
 */
package link.swell.android.pay

interface PayConsts {

    companion object {
        const val WxPay = 1
        const val AliPay = 0
        const val AccountPay = 2
        const val bizBailMoney = 0
        const val bizFrontMoney = 1
        const val bizEndMoney = 3
        const val bizNormalMoney = 4
        const val bizAddFrontMoney = 2
    }

    enum class PayPlatform {
        WxPay,
        AliPay,
        AccountPay
    }
}
