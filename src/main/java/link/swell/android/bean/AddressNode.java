/*
 * One place in a district tree; a node points to its parent through districtParentId, and
 * CountryAndHotCountrys holds lists of these.
 */
package link.swell.android.bean;

/*************************
 *
 *  国家地址的 类对应
 */

public class AddressNode {

    public long districtId;
    public String districtName;
    public String districtCityCode;
    public String districtZipCode;
    public String districtType;

    public String districtJainPin;
    public String districtPinYin;
    public String districtDescription;
    public String districtFirstChar;
    public String districtShortName;
    //区/州的父级的id
    public long districtParentId;

    public int districtHot;
}
