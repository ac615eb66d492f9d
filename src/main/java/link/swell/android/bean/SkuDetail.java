/*
 * Carries one product unit's details as public fields with no behaviour: identity, brand and
 * marketing info, names, category, codes, size, colour, price, media lists, verification and
 * possession counters, the user's collected flag, and the current and past owners. Reference
 * fields stay null until set.
 */
package link.swell.android.bean;

import java.util.List;

/**
 * The price field is an int counted in fen, so a value of 12999 means 129.99 in whole currency
 * units; divide by 100 before showing it.
 */
public class SkuDetail {
    /**
     * 商品ID
     */
    public long id;
    /**
     * 品牌信息
     */
    public BrandInfo brandInfo;
    /**
     * 商品的标记营销信息
     */
    public MarketingInfo marketingInfo;
    /**
     * 商品中文名称
     */
    public String name;
    /**
     * 英文名称
     */
    public String nameEng;
    /**
     * 商品分类
     */
    public String category;
    /**
     * pcode
     */
    public String pcode;
    /**
     * size
     */
    public String size;
    /**
     * UPC
     */
    public String upc;
    /**
     * 颜色
     */
    public String color;
    /**
     * 对应颜色的英文
     */
    public String colorEng;
    /**
     * 商品价格，单位：分
     */
    public int price;
    /**
     * 商品预览图
     */
    public List<String> videoImgUrls;
    /**
     * 商品图片
     */
    public List<String> pictureUrls;
    /**
     * 商品视频
     */
    public List<String> videoUrls;
    /**
     * 确权数量
     */
    public int verifyCount;
    /**
     * 流转次数
     */
    public int possessionStatus;
    /**
     * 我是否已收藏
     */
    public boolean collected;
    /**
     * 当前持有者
     */
    public Owner currentOwner;
    /**
     * 所有者历史
     */
    public List<Owner> ownerUserHistories;
}
