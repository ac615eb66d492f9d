/*
 * Carries one auction product's details as public fields with no behaviour: identifiers, titles,
 * media URL lists, start, end and bid times, the user's bid status, favourite flag and role, and
 * the list of buyer bids. Other code fills and reads the fields directly, so every reference field
 * stays null until something sets it.
 */
package link.swell.android.bean;

import java.util.List;

public class SkcAuctionDetail {
    //竞价商品ID
    public long auctionProdId;
    //期货商品ID
    public long productSkcId;
    public String colorName;
    //状态：0未开始/未出价（0）；1未开始/已出价（1）；2进行中/未出价（2）；3进行中/领先（3）；4进行中/被超价（4）；5暂停出价（5）；6已结束/获拍（6）；7已结束/落选（7）
    public int status;
    //拍卖产品标题（中文）
    public String name;
    //拍卖产品标题（英文）
    public String nameEng;
    public String desc;
    /**
     * The bid price is held as text, not as a number; show it beside offeringCurrencySymbol.
     */
    public String offeringPrice;
    //商品图片URL
    public List<String> pictureUrlList;
    // 视频播放路径
    public List<String> videoUrlList;
    // 商品预览图
    public List<String> videoImgUrlList;
    /**
     * 品牌名称
     */
    public String brandName;
    /**
     * 品牌Logo地址
     */
    public String brandLogoUrl;
    /**
     * 商品的标记营销信息
     */
    public MarketingInfo marketingInfo;
    //币种符号
    public String offeringCurrencySymbol;
    // 请求的数据list
    public List<String> detailUrlList;
    //款号
    public String styleNumber;
    //开始时间(时间戳)
    public long startTime;
    //结束时间(时间戳)
    public long endTime;
    //出价成功时间(时间戳)
    public long offeringTime;
    //当前用户是否收藏
    public boolean favoriteProduct;
    //买家竞价列表
    public List<BidRecords> buyerBidVOList;
    /*
     * 0-买家
     * 1-卖家
     */
    public int userType;
}
