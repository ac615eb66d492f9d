/*
 * A country's name, code and dial code, with every field mutable.
 */
package link.swell.android.bean

data class CountryCode(
        var name: String,
        var code: String,
        var dial_code: String,
)
