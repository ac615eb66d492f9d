/*
 * Wraps address-book and district lookups on ApiService behind a lazily created shared instance.
 * Every method makes one service call, passing nothing, an Address object, or a one-entry map. It
 * applies the RxSchedulers transformer and subscribes the caller's BaseObserver, which receives
 * the typed result. Nothing is stored between calls, so the methods can be used in any order.
 */
package link.swell.android.mine.model

import link.swell.android.bean.Address
import link.swell.android.bean.AddressNode
import link.swell.android.bean.CountryAndHotCountrys
import link.swell.android.bean.PCACodeNameP
import link.swell.android.bean.ProvinceAndHotCitys
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * 地址相关
 */
class AddressModel {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // The constructor is public, so this lazy instance is shared but not the only one that can
        // exist. JvmName keeps its getter from clashing with getInstance() on the JVM.
        @get:JvmName("instanceProp") val instance: AddressModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AddressModel()
        }
        fun getInstance() = instance
    }

    fun getAllDistrictInfo(baseObserver: BaseObserver<MutableList<PCACodeNameP>>) {
        service.getAllDistrictInfo()
            .compose(RxSchedulers.compose<MutableList<PCACodeNameP>>())
            .subscribe(baseObserver)
    }

    fun getAddressList(baseObserver: BaseObserver<List<Address>>) {
        service.getAddressList()
            .compose(RxSchedulers.compose<List<Address>>())
            .subscribe(baseObserver)
    }

    /**
     * The Address is passed to the service unchanged, and the observer receives a Long from the
     * reply.
     */
    fun saveAddress(address: Address, baseObserver: BaseObserver<Long>) {
        service.saveAddress(address)
            .compose(RxSchedulers.compose<Long>())
            .subscribe(baseObserver)
    }

    fun modifyAddress(address: Address, baseObserver: BaseObserver<Any>) {
        service.modifyAddress(address)
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }

    fun deleteAddress(id: Long, baseObserver: BaseObserver<Any>) {
        // Only the id goes into the map, so deleting needs none of the other Address fields.
        service.deleteAddress(mapOf("id" to id))
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }

    fun getProvinceAndHotCityList(baseObserver: BaseObserver<ProvinceAndHotCitys>) {
        // parentId is fixed at 100000 here, so callers cannot choose the starting node;
        // getChildList takes it as an argument instead.
        service.getProvinceAndHotCityList(mapOf("parentId" to 100000L))
            .compose(RxSchedulers.compose<ProvinceAndHotCitys>())
            .subscribe(baseObserver)
    }

    fun getCountryAndHotCountryList(baseObserver: BaseObserver<CountryAndHotCountrys>) {
        // Same request shape as the province call, but with the fixed parentId 400000.
        service.getCountryAndHotCountryList(mapOf("parentId" to 400000L))
            .compose(RxSchedulers.compose<CountryAndHotCountrys>())
            .subscribe(baseObserver)
    }

    fun getChildList(parentId: Long, baseObserver: BaseObserver<List<AddressNode>>) {
        service.getChildList(mapOf("parentId" to parentId))
            .compose(RxSchedulers.compose<List<AddressNode>>())
            .subscribe(baseObserver)
    }

    fun getParentList(districtId: Long, baseObserver: BaseObserver<List<AddressNode>>) {
        // Keyed by districtId, not parentId as in getChildList, though both observers receive a
        // List of AddressNode.
        service.getParentList(mapOf("districtId" to districtId))
            .compose(RxSchedulers.compose<List<AddressNode>>())
            .subscribe(baseObserver)
    }
}
