/*
 * Gson target holding province and hot-city address lists read from differently named JSON keys.
 */
package link.swell.android.bean

import com.google.gson.annotations.SerializedName

class ProvinceAndHotCitys {

    @SerializedName("districtList")
    var provinces: List<AddressNode>? = null

    @SerializedName("hotList")
    var hotCitys: List<AddressNode>? = null

}
