package link.swell.android.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so every nested type such as MarketingInfo must also be Serializable. minPrice and
 * maxPrice default to "-" when no value is given. collected is the only var and can be flipped in
 * place.
 */
data class ProdDetail(
    val spuId: Long,
    val skcId: Long,
    val skuId: Long,
    val prodName: String,//名称
    val prodNameEng: String,//英文名称
    val brandName: String,//品牌
    val brandDesc: String,//品牌描述
    val color: String,//颜色
    val styleNumber: String,//款号
    val texture: String?,//材质
    val originPlace: String?,//产地
    val shopLogoUrl: String,//店铺logo
    val shopName: String,//店铺名称
    val authId: String,//认证
    val shopType: Int,//店铺类型
    val minPrice: String = "-",//最小价格
    val maxPrice: String = "-",//最大价格
    val currency: String,//货币单位
    val merchantId: Long,//商户id
    val videoUrls: ArrayList<String>?,//视频
    val videoImgUrls: ArrayList<String>?,//视频封面
    val pictureUrls: ArrayList<String>?,//商品图片
    val marketingInfo: MarketingInfo?,//会员信息
    var collected: Boolean,//是否已收藏
    val status: Int,//商品状态
    val distributionType: Int
) : Serializable
