/*
 * Data class holding CountryCode entries, so equality compares list contents.
 */
package link.swell.android.bean

data class CountryCodeList(val countryList: List<CountryCode> )
