/*
 * Gson fills both lists from the keys named in the annotations, so the field names differ from the
 * response keys.
 */
package link.swell.android.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**********************
 * 热门国家 ，其他 国家 合为 一个类
 */

public class CountryAndHotCountrys {
    @SerializedName("hotList")
    public List<AddressNode> hotCountrys;
    @SerializedName("districtList")
    public List<AddressNode> countrys;
}
