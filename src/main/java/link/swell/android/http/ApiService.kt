/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one POST path relative
 * to the client's base URL. Inputs travel as a body serialized by the registered converter, as a
 * path segment, or as multipart parts. Each reply comes back as an RxJava Observable of BaseBean
 * wrapping the payload type. Retrofit builds the implementation at runtime, the interface holds no
 * state, and each subscription to a returned Observable runs its own request. Several paths are
 * reachable through more than one method with different parameter or result types, so the method
 * chosen decides how the body is written and how the reply is parsed.
 */
package link.swell.android.http

import io.reactivex.Observable

import java.util.ArrayList

import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.Address
import link.swell.android.bean.AddressNode
import link.swell.android.bean.Advice
import link.swell.android.bean.ApplyInfo
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.AuctionInfo
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.AuthDetail
import link.swell.android.bean.AuthMsgInfo
import link.swell.android.bean.AuthenticityDetail
import link.swell.android.bean.BailInfo
import link.swell.android.bean.BaseBean
import link.swell.android.bean.BidRecordsInfo
import link.swell.android.bean.BingoUser
import link.swell.android.bean.BuyOrderData
import link.swell.android.bean.BuyOrderDetail
import link.swell.android.bean.CartId
import link.swell.android.bean.ConfirmingInfo
import link.swell.android.bean.CountryAndHotCountrys
import link.swell.android.bean.CreateOrder
import link.swell.android.bean.CreatePurchaseOrder
import link.swell.android.bean.CreateSellOrder
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.bean.DrawLotsProdSpec
import link.swell.android.bean.ExclusiveInfo
import link.swell.android.bean.ExpressInfo
import link.swell.android.bean.FaceApplyMsgInfo
import link.swell.android.bean.GetFrontMoney
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.bean.LoginInfo
import link.swell.android.bean.MallInfo
import link.swell.android.bean.MessageBean
import link.swell.android.bean.MineStatistics
import link.swell.android.bean.ModifyPurchaseOrder
import link.swell.android.bean.ModifySellOrder
import link.swell.android.bean.MsgStatistics
import link.swell.android.bean.MyProductBean
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.OrderStatistics
import link.swell.android.bean.OwnerList
import link.swell.android.bean.PCACodeNameP
import link.swell.android.bean.PayInfo
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdInfo
import link.swell.android.bean.ProdSpec
import link.swell.android.bean.ProvinceAndHotCitys
import link.swell.android.bean.PurchaseListInfo
import link.swell.android.bean.PurchaseOrderDetail
import link.swell.android.bean.RefundInfo
import link.swell.android.bean.SellCalendar
import link.swell.android.bean.SellCalendarDetail
import link.swell.android.bean.SellOrderDetail
import link.swell.android.bean.SellOrderInfo
import link.swell.android.bean.ShopCarInfo
import link.swell.android.bean.ShopCarPrice
import link.swell.android.bean.SkcAuctionDetail
import link.swell.android.bean.SkcSizeInfo
import link.swell.android.bean.SkuDetail
import link.swell.android.bean.UserInfo
import link.swell.android.bean.UserStatistics

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Retrofit.create turns this interface into a proxy, and each method is checked the first time it
 * is called. A method without exactly one HTTP annotation, or with a return type no registered
 * call adapter supports, then fails with IllegalArgumentException. Returning Observable needs an
 * RxJava call adapter on the Retrofit builder.
 */
interface ApiService {

    /**
     * Posts to the same path as getMessageList. The two differ only in the collection type the
     * reply is parsed into, List here and ArrayList there.
     */
    @POST("mine/myMessageList")
    fun getMsgsList(@Body params: Map<String, Int>): Observable<BaseBean<List<MessageBean>>>

    /**
     * Returns LoginInfo, as login and loginByIdentifyCode do, so every sign-in and registration
     * path hands callers the same payload type.
     */
    @POST("register/mobileRegister")
    fun registerByPhone(@Body params: Map<String, String>): Observable<BaseBean<LoginInfo>>

    @POST("register/emailRegister")
    fun registerByEmail(@Body params: Map<String, String>): Observable<BaseBean<LoginInfo>>

    /**
     * The pin calls from here on all take a String map and return BaseBean<Any>, so callers can
     * read only the wrapper and no typed payload. Each purpose has its own path, separately for
     * phone and email.
     */
    @POST("pin/sendMobilePin")
    fun getCodeByPhone(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pin/sendRegisterMobilePin")
    fun getCodeByPhoneRegister(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pin/sendForgotPwdMobilePin")
    fun getCodeByPhoneResetPwd(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pin/sendEmailPin")
    fun getCodeByEmail(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pin/sendRegisterEmailPin")
    fun getCodeByEmailRegister(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pin/sendForgotPwdEmailPin")
    fun getCodeByEmailResetPwd(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("login")
    fun login(@Body params: Map<String, String>): Observable<BaseBean<LoginInfo>>

    @POST("pin/sendLoginMobilePin")
    fun getCodeByPhoneLogin(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pinLogin")
    fun loginByIdentifyCode(@Body params: Map<String, String>): Observable<BaseBean<LoginInfo>>

    /**
     * There is no body parameter, so Retrofit sends a POST with an empty body. Nothing in this
     * request names the user, and the same holds for getAddressList, getUserInfo and the other
     * parameterless calls.
     */
    @POST("logout")
    fun logout(): Observable<BaseBean<Any>>

    //修改密码
    @POST("user/updateLoginPwd")
    fun resetPwd(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pwd/findPwdByMobile")
    fun resetPwdByPhone(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("pwd/findPwdByEmail")
    fun resetPwdByEmail(@Body params: Map<String, String>): Observable<BaseBean<Any>>


    /**
     * The four mine/ lists from here on take an Int-valued map whose keys become the body's field
     * names. A misspelt key is therefore sent as it is and is not caught at compile time.
     */
    @POST("mine/myProcessingSaleList")
    fun getUnTransed(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MyProductBean>>>

    @POST("mine/myProcessingProductList")
    fun getUnPurchased(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MyProductBean>>>

    @POST("mine/mySaleList")
    fun getTransed(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MyProductBean>>>

    @POST("mine/myProductList")
    fun getPurchased(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MyProductBean>>>

    @POST("mine/myCollectProductList")
    fun getCollectList(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MyProductBean>>>

    @POST("mine/myMessageList")
    fun getMessageList(@Body params: Map<String, Int>): Observable<BaseBean<ArrayList<MessageBean>>>

    /**
     * Posts to the same path as getCountryAndHotCountryList. The reply is parsed into
     * ProvinceAndHotCitys here and into CountryAndHotCountrys there, so the caller must pick the
     * method whose type matches what the server returns for the given parameters.
     */
    @POST("districtInfo/province/and/hot/list")
    fun getProvinceAndHotCityList(@Body params: Map<String, Long>): Observable<BaseBean<ProvinceAndHotCitys>>

    @POST("districtInfo/province/and/hot/list")
    fun getCountryAndHotCountryList(@Body params: Map<String, Long>): Observable<BaseBean<CountryAndHotCountrys>>

    /**
     * Returns a MutableList, so callers may edit the parsed list in place. The parent and child
     * district calls return read-only List.
     */
    @POST("districtInfo/list/all")
    fun getAllDistrictInfo(): Observable<BaseBean<MutableList<PCACodeNameP>>>

    @POST("districtInfo/list/parent")
    fun getParentList(@Body params: Map<String, Long>): Observable<BaseBean<List<AddressNode>>>

    @POST("districtInfo/list/child")
    fun getChildList(@Body params: Map<String, Long>): Observable<BaseBean<List<AddressNode>>>

    /**
     * The RequestBody is sent as it is, with its own media type. No multipart form encoding is
     * added, and the reply's String is the only result.
     */
    @POST("user/updateHeadPortrait")
    fun updateHeader(@Body params: RequestBody): Observable<BaseBean<String>>

    @POST("user/updateNickName")
    fun updateName(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    /**
     * Replies with a Long. modifyAddress posts the same Address type to the update path but
     * returns only BaseBean<Any>.
     */
    @POST("shippingAddress/save")
    fun saveAddress(@Body address: Address): Observable<BaseBean<Long>>

    @POST("shippingAddress/update")
    fun modifyAddress(@Body address: Address): Observable<BaseBean<Any>>

    @POST("shippingAddress/list")
    fun getAddressList(): Observable<BaseBean<List<Address>>>

    @POST("shippingAddress/del")
    fun deleteAddress(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("payCenter/pay")
    fun pay(@Body params: Map<String, String>): Observable<BaseBean<PayInfo>>

    @POST("prod/collection/list")
    fun getMallList(@Body params: Map<String, Int>): Observable<BaseBean<List<MallInfo>>>

    @POST("prod/collection/prodList")
    fun getProdList(@Body params: Map<String, Int>): Observable<BaseBean<List<ProdInfo>>>

    @POST("spu/productDetail")
    fun getProductDetail(@Body params: Map<String, Long>): Observable<BaseBean<ExclusiveInfo>>

    @POST("spu/exclusiveContent")
    fun getExclusiveContent(@Body params: Map<String, String>): Observable<BaseBean<ExclusiveInfo>>

    @POST("spu/getProdSpec")
    fun getProdSpec(@Body params: Map<String, Long>): Observable<BaseBean<List<ProdSpec>>>

    @POST("sku/productDetail")
    fun getSkuProductDetail(@Body params: Map<String, Long>): Observable<BaseBean<SkuDetail>>

    @POST("sku/skuDetail")
    fun getSkuDetail(@Body params: Map<String, String>): Observable<BaseBean<SkuDetail>>

    /**
     * The result is a bare Int inside BaseBean, and its meaning is set by the server, not by any
     * type here.
     */
    @POST("sku/possessionStatus")
    fun getPossessionStatus(@Body params: Map<String, String>): Observable<BaseBean<Int>>

    @POST("sku/ownerHistoryList")
    fun getOwnerHistoryList(@Body params: Map<String, String>): Observable<BaseBean<OwnerList>>

    @POST("productSkc/collect")
    fun skcCollect(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("productSkc/cancelCollect")
    fun skcCancelCollect(@Body params: Map<String, Long>): Observable<BaseBean<Any>>


    /**
     * Posts to sku/notified even though the method is named collect. Its counterpart cancelCollect
     * uses sku/cancelCollect, while the productSkc pair above works on Skc paths.
     */
    @POST("sku/notified")
    fun collect(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("sku/cancelCollect")
    fun cancelCollect(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("sku/authenticity")
    fun authenticitySku(@Body params: Map<String, String>): Observable<BaseBean<AuthenticityDetail>>

    @POST("chip/authenticity")
    fun authChip(@Body params: Map<String, String>): Observable<BaseBean<AuthDetail>>

    @POST("authentic/authenticOrder")
    fun authOrder(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("cart/list")
    fun getShopCarList(@Body params: Map<String, Int>): Observable<BaseBean<List<ShopCarInfo>>>

    @POST("cart/add4ProductDetail")
    fun addShopCar(@Body info: AddShopCarInfo): Observable<BaseBean<Any>>

    /**
     * The id is turned into text and placed in the path, so shopCarSub(42) posts to cart/reduce/42
     * with an empty body. The path is the request's only input, and shopCarAdd works the same way.
     */
    @POST("cart/reduce/{cartId}")
    fun shopCarSub(@Path("cartId") cartId: Long): Observable<BaseBean<Any>>

    @POST("cart/add/{cartId}")
    fun shopCarAdd(@Path("cartId") cartId: Long): Observable<BaseBean<Any>>

    @POST("cart/delCartProduct")
    fun shopCarDel(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    /**
     * The body is an object whose value is a list, so a one-entry map sends one field that holds
     * an array of serialized CartId objects.
     */
    @POST("cart/calPrice")
    fun calShopCarPrice(@Body params: Map<String, List<CartId>>): Observable<BaseBean<ShopCarPrice>>

    /**
     * A LongArray is serialized as a top-level array, not an object. For example, longArrayOf(3,
     * 5) becomes [3,5] with a JSON converter. shopCarDel instead sends a single id inside a map.
     */
    @POST("cart/batchDelCartProduct")
    fun shopCarBatchDel(@Body array: LongArray): Observable<BaseBean<Any>>

    @POST("user/updateGender")
    fun updateGender(@Body params: Map<String, Int>): Observable<BaseBean<Any>>

    @POST("user/userInfo")
    fun getUserInfo(): Observable<BaseBean<UserInfo>>

    @POST("user/updateAuthId")
    fun modifyAuthId(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("user/bindAlipayAccount")
    fun bindAlipay(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("bind/bindPhone")
    fun bindPhone(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("user/unbindAlipayAccount")
    fun unbindAlipay(): Observable<BaseBean<Any>>

    @POST("user/userStatistics")
    fun getUserStatistics(@Body params: Map<String, String>): Observable<BaseBean<UserStatistics>>

    @POST("buyerOrder/list/page")
    fun getPurchaseOrderList(@Body params: Map<String, String>): Observable<BaseBean<PurchaseListInfo>>

    /**
     * The map's values are Int?, so callers may put in null entries. Whether those appear in the
     * body depends on how the converter handles nulls.
     */
    @POST("buyerOrder/v2/list")
    fun getOrderList(@Body params: Map<String, Int?>): Observable<BaseBean<BuyOrderData>>

    /**
     * The String is placed in the path with Retrofit's default encoding, so characters that are
     * not safe in a path, including '/', are percent-escaped instead of splitting the path into
     * segments.
     */
    @POST("buyerOrder/find/by/{orderNo}")
    fun getPurchaseOrderDetail(@Path("orderNo") orderNo: String): Observable<BaseBean<PurchaseOrderDetail>>

    @POST("buyerOrder/cancel/by/{orderId}")
    fun cancelPurchaseOrder(@Path("orderId") orderId: String): Observable<BaseBean<Any>>

    /**
     * The v2 order calls take a Long id in the path, while the older buyerOrder calls above take
     * String numbers or ids.
     */
    @POST("buyerOrder/v2/find/{orderId}")
    fun getOrderDetail(@Path("orderId") orderId: Long): Observable<BaseBean<BuyOrderDetail>>


    /**
     * Posts to the same path as the String overload of confirmReceipt below.
     */
    @POST("buyerOrder/confirmReceive/{orderId}")
    fun confirmReceive(@Path("orderId") orderId: String): Observable<BaseBean<Any>>

    @POST("buyerOrder/confirmReceive/{orderId}")
    fun confirmReceipt(@Path("orderId") orderId: String): Observable<BaseBean<Any>>

    /**
     * This overload differs from the one above only by parameter type, yet it targets the v2 path.
     * Kotlin's overload resolution on the argument therefore picks the endpoint:
     * confirmReceipt(12L) hits buyerOrder/v2/confirmReceive/12, but confirmReceipt("12") hits
     * buyerOrder/confirmReceive/12.
     */
    @POST("buyerOrder/v2/confirmReceive/{orderId}")
    fun confirmReceipt(@Path("orderId") orderId: Long): Observable<BaseBean<Any>>

    @POST("buyerOrder/v2/findFreightTemplateItem")
    fun getExpressInfo(@Body params: Map<String, Long>): Observable<BaseBean<ExpressInfo>>

    @POST("auctionProd/list/auctionProdVO/page")
    fun getAuctionList(@Body params: Map<String, Int>): Observable<BaseBean<AuctionInfo>>

    @POST("productSku/list/sku/price")
    fun getAuctionSizePrice(@Body params: Map<String, Long>): Observable<BaseBean<SkcSizeInfo>>

    @POST("buyerBidStatistics/findByAuctionProdIdAndSkuId")
    fun getAuctionPurchase(@Body params: Map<String, Long>): Observable<BaseBean<AuctionPurchaseInfo>>

    @POST("productSku/find/by/auctionProdId/skuId")
    fun getAuctionPurchaseInfo(@Body params: Map<String, Long>): Observable<BaseBean<AuctionPurchaseInfo>>

    /**
     * Replies with the same AuctionPurchaseInfo type as getAuctionPurchase and
     * getAuctionPurchaseInfo, so one model is parsed from three different paths.
     */
    @POST("buyerOrder/findAddPay/{orderNo}")
    fun getModifyPurchaseOrderInfo(@Path("orderNo") orderNo: String): Observable<BaseBean<AuctionPurchaseInfo>>

    /**
     * Returns OrderCreatedInfo, the same type as the order-creating calls, so its reply can be
     * handled by the same code as createDirectOrder's.
     */
    @POST("buyerOrder/addDownPaymentFee")
    fun modifyPurchaseOrder(@Body modifyPurchaseOrder: ModifyPurchaseOrder): Observable<BaseBean<OrderCreatedInfo>>

    @POST("seller/auction/getSellerBidPageInfo")
    fun getAuctionSellInfo(@Body params: Map<String, Long>): Observable<BaseBean<AuctionSellInfo>>

    /**
     * Both this call and modifyPurchaseOrderAddress reply with BaseBean<Boolean>. This one sends
     * String fields in a map, while the other sends a full Address object to
     * buyerOrderLogistics/update.
     */
    @POST("buyerOrderLogistics/updateByShippingAddressId")
    fun updateOrderAddress(@Body params: Map<String, String>): Observable<BaseBean<Boolean>>

    @POST("buyerOrder/save/order")
    fun saveAuctionPurchaseOrder(@Body order: CreatePurchaseOrder): Observable<BaseBean<OrderCreatedInfo>>

    @POST("buyerOrderLogistics/update")
    fun modifyPurchaseOrderAddress(@Body address: Address): Observable<BaseBean<Boolean>>

    @POST("seller/auction/createSellOrder")
    fun createAuctionSellOrder(@Body order: CreateSellOrder): Observable<BaseBean<OrderCreatedInfo>>

    @POST("seller/auction/adjustPrice")
    fun modifySellOrder(@Body order: ModifySellOrder): Observable<BaseBean<Any>>

    @POST("seller/auction/cancel")
    fun cancelSellOrder(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("seller/order/enteringExpressNo")
    fun enterExpressNum(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("seller/order/detail")
    fun getSellOrderDetail(@Body params: Map<String, Long>): Observable<BaseBean<SellOrderDetail>>

    @POST("seller/order/mySellList")
    fun getSellOrderList(@Body params: Map<String, Int>): Observable<BaseBean<List<SellOrderInfo>>>

    /**
     * Posts to the v2 refund/cancel path for the given order id, not to the older
     * buyerOrder/cancel path used by cancelPurchaseOrder.
     */
    @POST("buyerOrder/v2/refund/cancel/{orderId}")
    fun cancelOrder(@Path("orderId") orderId: Long): Observable<BaseBean<Any>>

    @POST("buyerOrder/test/pay")
    fun testPay(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("buyerOrder/v2/findRefundInfo/{orderId}")
    fun getRefundInfo(@Path("orderId") orderId: Long): Observable<BaseBean<RefundInfo>>

    @POST("user/advice")
    fun sendTicking(@Body advice: Advice): Observable<BaseBean<Any>>

    @Multipart
    @POST("authentic/applyProofAuth")
    fun applyProofAuth(@Part("vid") vid: RequestBody, @Part("buyChannel") buyChannel: RequestBody, @Part file: MultipartBody.Part): Observable<BaseBean<Any>>

    @POST("authentic/rejectProofAuth")
    fun rejectProofAuth(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("authentic/agreeProofAuth")
    fun agreeProofAuth(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    /**
     * Follows the same part rules as applyProofAuth. The id travels as a RequestBody part named
     * authenticSkuHistoryId, so the caller must turn the number into a RequestBody before calling.
     */
    @Multipart
    @POST("authenticSkuHistory/uploadAuthenticPicture")
    fun updateAuthCoverMultipart(@Part("authenticSkuHistoryId") id: RequestBody, @Part file: MultipartBody.Part): Observable<BaseBean<String>>

    /**
     * Same endpoint as updateAuthCoverMultipart, but the caller passes the whole body. If the server
     * expects multipart, the RequestBody must already be a complete multipart body with its
     * boundary, since no form encoding is added here.
     */
    @POST("authenticSkuHistory/uploadAuthenticPicture")
    fun updateAuthCover(@Body params: RequestBody): Observable<BaseBean<String>>

    /**
     * Sends the same map type to the same path as applyAuth and parses the same IfAutoAuthentic
     * reply, so the two calls behave alike.
     */
    @POST("authentic/applyAuthentic")
    fun applyAuthentic(@Body params: Map<String, String>): Observable<BaseBean<IfAutoAuthentic>>

    @POST("mine/countUnReadMsg")
    fun getUnReadMsgCount(): Observable<BaseBean<MsgStatistics>>

    @POST("buyerOrder/countStatusApp/orderNum")
    fun getOrderStatistics(): Observable<BaseBean<OrderStatistics>>

    @POST("authentic/getAuthSuccessMsgInfo")
    fun getAuthSuccessMsgInfo(@Body params: Map<String, Long>): Observable<BaseBean<AuthMsgInfo>>

    @POST("authentic/getAgreeAuthMsgInfo")
    fun getAgreeAuthMsgInfo(@Body params: Map<String, Long>): Observable<BaseBean<AuthMsgInfo>>

    @POST("authentic/getRejectAuthMsgInfo")
    fun getRejectAuthMsgInfo(@Body params: Map<String, Long>): Observable<BaseBean<AuthMsgInfo>>

    @POST("authentic/getProofAuthApplyMsgInfo")
    fun getProofAuthApplyMsgInfo(@Body params: Map<String, Long>): Observable<BaseBean<ApplyMsgInfo>>

    @POST("authentic/getProofAuthAuditInfo")
    fun getProofAuthAuditInfo(@Body params: Map<String, String>): Observable<BaseBean<ConfirmingInfo>>

    @POST("buyerOrder/getDeliverPrice")
    fun getPurchaseExpressMoney(): Observable<BaseBean<String>>

    @POST("authentic/applyAuthentic")
    fun applyAuth(@Body params: Map<String, String>): Observable<BaseBean<IfAutoAuthentic>>

    /**
     * Takes the same CreateOrder body as createShopCarOrder. Only the path differs, direct versus
     * cart, so which of the object's fields matter is decided by the path chosen.
     */
    @POST("buyerOrder/v2/save/direct/order")
    fun createDirectOrder(@Body order: CreateOrder): Observable<BaseBean<OrderCreatedInfo>>

    @POST("buyerOrder/v2/save/cart/order")
    fun createShopCarOrder(@Body order: CreateOrder): Observable<BaseBean<OrderCreatedInfo>>

    @POST("buyerBidHistoryRecord/list/page")
    fun getSkcPriceHistoryList(@Body params: Map<String, Long>): Observable<BaseBean<BidRecordsInfo>>

    /**
     * Posts to the same path as getAuctionFrontMoney. Here the field names come from how
     * GetFrontMoney is serialized, and there they come from the map keys, so the two must produce
     * matching fields.
     */
    @POST("buyerBidHistoryRecord/find/down/pay")
    fun getAddFrontMoney(@Body body: GetFrontMoney): Observable<BaseBean<String>>

    /**
     * Float values keep only about seven significant digits. For example, 123456.789 is stored as
     * 123456.7890625 and prints as 123456.79, so larger amounts lose precision before they are
     * sent.
     */
    @POST("buyerBidHistoryRecord/find/down/pay")
    fun getAuctionFrontMoney(@Body params: Map<String, Float>): Observable<BaseBean<String>>

    @POST("authentic/agreeFaceToFaceAuth")
    fun agreeFaceToFaceAuth(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("authentic/rejectFaceToFaceAuth")
    fun rejectFaceToFaceAuth(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("authentic/acceptAuthentic")
    fun acceptAuthentic(@Body params: Map<String, String>): Observable<BaseBean<Any>>

    @POST("buyerOrder/v2/countMineRedMark")
    fun getMineStatistics(): Observable<BaseBean<MineStatistics>>

    @POST("sell/calendar/list")
    fun getSellCalendarList(@Body params: Map<String, Int>): Observable<BaseBean<List<SellCalendar>>>

    @POST("sell/calendar/sellRemindProdList")
    fun getSellRemindList(@Body params: Map<String, Int>): Observable<BaseBean<List<SellCalendar>>>

    @POST("sell/calendar/prodDetail")
    fun getSellCalendarDetail(@Body params: Map<String, Int>): Observable<BaseBean<SellCalendarDetail>>

    /**
     * The sell calendar and lottery calls send Int values, so any id above Int.MAX_VALUE
     * (2147483647) cannot be sent through them. joinDrawLots is the only lottery call that sends
     * Long values.
     */
    @POST("sell/calendar/notify")
    fun noticeSell(@Body params: Map<String, Int>): Observable<BaseBean<Any>>

    @POST("sell/lottery/list")
    fun getDrawLotsList(@Body params: Map<String, Int>): Observable<BaseBean<List<DrawLotsInfo>>>

    @POST("sell/lottery/getSellLotteryProdDetail")
    fun getDrawLotsProdDetail(@Body params: Map<String, Int>): Observable<BaseBean<DrawLotsProdDetail>>

    @POST("sell/lottery/getProdSpec")
    fun getDrawLotsProdSpec(@Body params: Map<String, Int>): Observable<BaseBean<List<DrawLotsProdSpec>>>

    /**
     * Callers holding an Int id from the other lottery calls must convert it with toLong() before
     * putting it into this map.
     */
    @POST("sell/lottery/join")
    fun joinDrawLots(@Body params: Map<String, Long>): Observable<BaseBean<Any>>

    @POST("sell/lottery/listBingoUser")
    fun getBingoUserList(@Body params: Map<String, Int>): Observable<BaseBean<List<BingoUser>>>

    @POST("authentic/getFaceToFaceApplyInfo")
    fun getFaceToFaceApplyInfo(@Body params: Map<String, String>): Observable<BaseBean<ApplyInfo>>

    @POST("authentic/getFaceToFaceAuthConfirmingInfo")
    fun getFaceToFaceAuthConfirmingInfo(@Body params: Map<String, String>): Observable<BaseBean<ConfirmingInfo>>

    @POST("authentic/getFaceToFaceAuthApplyMsgInfo")
    fun getFaceToFaceAuthApplyMsgInfo(@Body params: Map<String, Long>): Observable<BaseBean<FaceApplyMsgInfo>>

    @POST("user/depositSkcList")
    fun getBailList(@Body params: Map<String, Int>): Observable<BaseBean<List<BailInfo>>>

    /**
     * The online lookup sends a Long-valued map and the offline one a String-valued map, and both
     * are parsed into the same ProdDetail type.
     */
    @POST("spu/getOnlineStoreProdDetail")
    fun getOnlineStoreProdDetail(@Body params: Map<String, Long>): Observable<BaseBean<ProdDetail>>

    @POST("spu/getOfflineStoreProdDetail")
    fun getOfflineStoreProdDetail(@Body params: Map<String, String>): Observable<BaseBean<ProdDetail>>

    /**
     * The auction product id goes into the path, so 9 gives auctionProd/find/by/9, and the request
     * is sent with an empty body.
     */
    @POST("auctionProd/find/by/{auctionProdId}")
    fun getSkcAuctionDetail(@Path("auctionProdId") auctionProdId: Long): Observable<BaseBean<SkcAuctionDetail>>
}
