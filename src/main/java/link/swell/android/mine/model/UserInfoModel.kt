/*
 * Wraps the profile calls of ApiService in one lazily created model. Each method builds its
 * request argument, passes the call through RxSchedulers.compose() and subscribes the caller's
 * observer, so the result reaches only that observer. Text updates are sent as single-key maps and
 * the avatar as a multipart form, while the reads take no argument.
 */
package link.swell.android.mine.model

import java.io.File
import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.bean.MsgStatistics
import link.swell.android.bean.OrderStatistics
import link.swell.android.bean.UserInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoModel private constructor() : BaseModel() {
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun updateGender(gender: Int, baseObserver: BaseObserver<Any>) {
        // The gender code is sent unchanged under the single key "sex", and no range check is made
        // here.
        val map = mutableMapOf<String, Int>()
        map["sex"] = gender
        service.updateGender(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)

    }

    fun updateName(name: String, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        // The name is sent as given under the single key "nickName", so an empty string is sent
        // too.
        map["nickName"] = name
        service.updateName(map)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)

    }

    fun updateHeader(file: File, baseObserver: BaseObserver<String>) {
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgFile", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                .build()
        service.updateHeader(requestBody)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun modifyAuthId(authId: String, baseObserver: BaseObserver<Any>) {
        // mapOf builds a read-only body with the single key "authId".
        service.modifyAuthId(mapOf(Pair("authId", authId)))
                .compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getUserInfo(baseObserver: BaseObserver<UserInfo>) {
        service.getUserInfo()
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun getOrderStatistics(baseObserver: BaseObserver<OrderStatistics>) {
        service.getOrderStatistics()
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun getUnReadMsgCount(baseObserver: BaseObserver<MsgStatistics>) {
        service.getUnReadMsgCount()
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }


    companion object {
        @get:JvmName("instanceProp") val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserInfoModel() }
        fun getInstance() = instance
    }


}
