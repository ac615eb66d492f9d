/*
 * Constants that HomeActivity uses to register with, and sign for, the VeChain NFC SDK.
 */
package link.swell.android.common

object VeChainConfig {
    const val CERTIFICATE = "YOUR_VECHAIN_CERTIFICATE"

    const val PrivateKey = "YOUR_VECHAIN_PRIVATE_KEY"

    const val VerifyID = "YOUR_VECHAIN_VERIFY_ID"
}
