package link.swell.android.bean

/**
 * 国家编码Bean
 */
data class CountryPhoneCode(
    var chinese_name: String,
    var country_code: String,
    var english_name: String,
    var phone_code: String,
)
