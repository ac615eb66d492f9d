/*
 * Full data for one exclusive product: ids, price and size, marketing and winning info, media
 * lists, brand and product text, and ownership with history.
 */
package link.swell.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 心动的超级专属
 */

public class ExclusiveInfo {
    public Long spuId;//spu ID
    public Long skcId;//color ID
    public Long skuId;
    /**
     * A float, while most other beans keep prices as strings.
     */
    public float offeringPrice;// 金额
    public String size;//尺码
    /**
     * Same type as marketingInfo below; the two fields hold separate values.
     */
    public MarketingInfo winningInfo;//中标信息
    public MarketingInfo marketingInfo;
    /**
     * ArrayList rather than List, so any list assigned here must be an ArrayList.
     */
    public ArrayList<String> pictureUrls;
    public ArrayList<String> videoUrls;
    public ArrayList<String> videoImgUrls;
    public String brandName;
    public String brandLogoUrl;
    public int possessionStatus;//确权状态  0-无主，1-有主，2-商家保管/发行方保管
    public String prodName;
    public String prodNameEng;
    public String category;
    public String color;
    public String colorEng;
    public String brandDesc;
    public Owner currentOwner;
    public boolean collected;
    public int verifyCount;
    public List<Owner> ownerUserHistories;
    public String styleNumber;
    public String upc;
}
