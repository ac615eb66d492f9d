/*
 * Serializable, cloneable shipping address, with the province, city and area each kept as an id
 * plus a name.
 */
package link.swell.android.bean;

import java.io.Serializable;

public class Address implements Serializable,Cloneable {

    /**
     * Nullable Long, unlike countryId below, which is a primitive and reads 0 when unset.
     */
    public Long id;

    /**
     * 收货人地址
     */
    public String address;
    /**
     * 收货人手机
     */
    public String mobile;
    /**
     * 收货人姓名
     */
    public String consigneeName;
    /**
     * 区/县id
     */
    public Long areaId;
    /**
     * 区/县名称
     */
    public String areaName;
    /**
     * 市级id
     */
    public Long cityId;
    /**
     * 市级名称
     */
    public String cityName;
    /**
     * 省级id
     */
    public Long provinceId;
    /**
     * 省级名称
     */
    public String provinceName;
    /**
     * 手机区号
     */
    public String mobileCode;
    /**
     * 是否默认
     */
    public Integer isDefault;
    //地址国家id
    public long countryId;

    /**
     * Object.clone makes a shallow field copy; the class implements Cloneable, so the checked
     * exception is kept only by the signature and callers must still handle it.
     */
    @Override
    public Address clone() throws CloneNotSupportedException {
        return (Address) super.clone();
    }
}
