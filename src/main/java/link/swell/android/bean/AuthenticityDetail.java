/*
 * Serializable authentication summary for one product: ownership status, brand, authenticity
 * record and applicant.
 */
package link.swell.android.bean;

import java.io.Serializable;

public class AuthenticityDetail implements Serializable{
    public int possessionStatus;//确权状态  0-无主，1-有主
    public String nameEng;
    public boolean genuine;//是否是正品
    public String name;
    public BrandInfo brandInfo;
    /**
     * An int here, while AuthDetail keeps skuId as a long.
     */
    public int skuId;
    public boolean applyPossession;
    public boolean collected;
    public AuthenticityInfo authenticityInfo;
    public String pictureUrl;
    public UserInfo applicant;//申请人
}
