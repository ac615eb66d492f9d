/*
 * Wraps the authentication and product-detail endpoints of ApiService in a single lazily created
 * instance. Each method builds its parameters, either as a map or as multipart parts for image
 * uploads. It then calls the service, applies RxSchedulers.compose() and subscribes the caller's
 * BaseObserver. Nothing is returned, so results and errors reach the caller only through that
 * observer. The only state kept is the service handle, so calls need no particular order.
 */
package link.swell.android.auth.model

import android.text.TextUtils

import java.io.File

import link.swell.android.bean.ApplyInfo
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.ConfirmingInfo
import link.swell.android.bean.ExclusiveInfo
import link.swell.android.bean.FaceApplyMsgInfo
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The private constructor forces all access through instance or getInstance().
 */
class AuthModel private constructor() {

    /**
     * Created once with the single AuthModel, so every request below goes through the same service
     * object.
     */
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // @get:JvmName renames the property getter to instanceProp, which keeps it from clashing
        // with getInstance() on the JVM. The SYNCHRONIZED lazy builds the model once, even when
        // threads race on first access.
        @get:JvmName("instanceProp") val instance: AuthModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AuthModel() }
        fun getInstance() = instance
    }

    /**
     * 获取独占内容
     */
    fun getExclusiveContent(vid: String, baseObserver: BaseObserver<ExclusiveInfo>) {
        val map = mutableMapOf<String, String>()
        map["vid"] = vid
        service.getExclusiveContent(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 商品详情 by skcId
     */
    fun getProductDetailBySkcId(skcId: Long, baseObserver: BaseObserver<ExclusiveInfo>) {
        // Uses the same service call as getProductDetailBySkuId. Only the map key, skcId here,
        // tells the server which kind of id it got.
        val map = mutableMapOf<String, Long>()
        map["skcId"] = skcId
        service.getProductDetail(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 商品详情 by skuId
     */
    fun getProductDetailBySkuId(skuId: Long, baseObserver: BaseObserver<ExclusiveInfo>) {
        val map = mutableMapOf<String, Long>()
        map["skuId"] = skuId
        service.getProductDetail(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * Sends the same {vid} map and expects the same IfAutoAuthentic result as applyAuth below, but
     * through a different service method.
     */
    fun applyAuthentic(vid: String, baseObserver: BaseObserver<IfAutoAuthentic>) {
        val map = mutableMapOf<String, String>()
        map["vid"] = vid
        service.applyAuthentic(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)

    }

    fun acceptAuth(vid: String, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        map["vid"] = vid
        service.acceptAuthentic(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun updateAuthCover(authenticHistoryId: Long?, imgFile: File, baseObserver: BaseObserver<String>) {
        val imgBody = RequestBody.create(MediaType.parse("image/*"), imgFile)
        val imgPart = MultipartBody.Part.createFormData("imgFile", imgFile.name, imgBody)
        // The id travels as a plain form field named authenticSkuHistoryId, as text from toString,
        // so 42 becomes "42".
        val idPart = MultipartBody.Part.createFormData("authenticSkuHistoryId", authenticHistoryId.toString())
        // Here the parts are assembled into one form-data MultipartBody, whereas
        // updateAuthCoverMultipart hands the id and image to the service as separate parts.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(imgPart)
                .addPart(idPart).build()
        service.updateAuthCover(body)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 根据id上传封面照片
     */
    fun updateAuthCoverMultipart(authenticHistoryId: Long?, imgFile: File, baseObserver: BaseObserver<String>) {
        val imgBody = RequestBody.create(MediaType.parse("image/*"), imgFile)
        val imgPart = MultipartBody.Part.createFormData("imgFile", imgFile.name, imgBody)
        // With a null media type, this text part has no Content-Type header.
        val idPart = RequestBody.create(null, authenticHistoryId.toString())
        service.updateAuthCoverMultipart(idPart, imgPart)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 获取当面鉴定信息
     */
    fun getFaceToFaceAuthConfirmingInfo(vid: String, baseObserver: BaseObserver<ConfirmingInfo>) {
        service.getFaceToFaceAuthConfirmingInfo(mapOf("vid" to vid))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 获取凭证鉴定信息
     */
    fun getProofAuthAuditInfo(vid: String, baseObserver: BaseObserver<ConfirmingInfo>) {
        service.getProofAuthAuditInfo(mapOf("vid" to vid))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 提交凭证鉴定
     */
    fun applyProofAuth(vid: String, buyChannel:String, imgFile: File, baseObserver: BaseObserver<Any>) {
        val imgBody = RequestBody.create(MediaType.parse("image/*"), imgFile)
        val imgPart = MultipartBody.Part.createFormData("proofImgFile", imgFile.name, imgBody)
        // vid and buyChannel go as untyped text parts. The image part is named proofImgFile, not
        // imgFile as in the cover uploads.
        val idPart = RequestBody.create(null, vid)
        val idBuyChannel = RequestBody.create(null, buyChannel)
        service.applyProofAuth(idPart, idBuyChannel,imgPart)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /***
     * 申请鉴定
     */
    fun applyAuth(vid: String, baseObserver: BaseObserver<IfAutoAuthentic>) {
        service.applyAuth(mapOf("vid" to vid))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 当面鉴定申请信息
     */
    fun getFaceToFaceApplyInfo(vid: String, baseObserver: BaseObserver<ApplyInfo>) {
        service.getFaceToFaceApplyInfo(mapOf("vid" to vid))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 同意鉴定结果
     */
    fun agreeProofAuth(vid: String, id: Long, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        // Each key is added only when set, so an empty vid or an id of 0 is left out. With an
        // empty vid and id 7 the map is {id=7}, and with both unset an empty map is sent.
        if (!TextUtils.isEmpty(vid)) {
            map["vid"] = vid
        }
        if(id != 0L){
            map["id"] = id.toString()
        }
        service.agreeProofAuth(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 拒绝鉴定结果
     */
    fun rejectProofAuth(vid: String, id:Long, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        if (!TextUtils.isEmpty(vid)) {
            map["vid"] = vid
        }
        // Same filtering as agreeProofAuth, so both keys can be sent together when both are set.
        if(id != 0L){
            map["id"] = id.toString()
        }
        service.rejectProofAuth(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 当面鉴定同意
     */
    fun agreeFaceToFaceAuth(vid: String, id: Long, baseObserver: BaseObserver<Any>) {
        // Here id takes precedence. A non-zero id is sent alone, and vid is added only when id is
        // 0. So vid "v1" with id 7 sends {id=7}, and the same vid with id 0 sends {vid=v1}.
        val map = mutableMapOf<String, String>()
        if(id != 0L){
            map["id"] = id.toString()
        }else if (!TextUtils.isEmpty(vid)) {
            map["vid"] = vid
        }
        service.agreeFaceToFaceAuth(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 当面鉴定拒绝
     */
    fun rejectFaceToFaceAuth(vid: String, id: Long, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        if(id != 0L){
            map["id"] = id.toString()
        }else if (!TextUtils.isEmpty(vid)) {
            map["vid"] = vid
        }
        service.rejectFaceToFaceAuth(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * The id stays a Long in the map, unlike the agree and reject calls, which convert ids to
     * strings.
     */
    fun getFaceToFaceAuthApplyMsgInfo(id: Long, baseObserver: BaseObserver<FaceApplyMsgInfo>) {
        service.getFaceToFaceAuthApplyMsgInfo(mapOf("id" to id))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun getProofAuthApplyMsgInfo(id: Long, baseObserver: BaseObserver<ApplyMsgInfo>) {
        service.getProofAuthApplyMsgInfo(mapOf("id" to id))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }


}
