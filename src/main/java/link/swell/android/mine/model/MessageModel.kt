/*
 * Loads message lists from ApiService through a lazily created shared instance. Each method maps
 * its paging arguments into a request map and subscribes the caller's BaseObserver after the
 * RxSchedulers transformer.
 */
package link.swell.android.mine.model

import link.swell.android.bean.MessageBean
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * 消息相关
 */
class MessageModel {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // The constructor is public, so this shared instance is not the only one that can be
        // created.
        val instance: MessageModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageModel()
        }
    }

    /**
     * 获取消息列表
     */
    fun getMessageList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MessageBean>>
    ) {
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize

        // Sends pageNo and pageSize together, whereas getMsgsList sends only pageNo and yields a
        // List instead of an ArrayList.
        service.getMessageList(map)
            .compose(RxSchedulers.compose<ArrayList<MessageBean>>())
            .subscribe(baseObserver)
    }

    fun getMsgsList(pageNo: Int, baseObserver: BaseObserver<List<MessageBean>>) {
        service.getMsgsList(mapOf("pageNo" to pageNo))
            .compose(RxSchedulers.compose<List<MessageBean>>())
            .subscribe(baseObserver)
    }
}
