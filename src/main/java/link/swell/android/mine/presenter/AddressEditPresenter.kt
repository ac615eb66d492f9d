/*
 * Connects the address editing screen to AddressModel. It loads the district list, filters and
 * caches it, then hands it to the view, and it reports a finished edit or save back to the view.
 * When a result is null, nothing reaches the view.
 */
package link.swell.android.mine.presenter

import android.content.Context
import android.text.TextUtils

import link.swell.android.bean.Address
import link.swell.android.bean.PCACodeNameP
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.AddressEditContract
import link.swell.android.mine.model.AddressModel
import link.swell.android.utils.PreferenceUtils

class AddressEditPresenter(
        private val mContext: Context,
        private val mView: AddressEditContract.View
) : AddressEditContract.Presenter {

    override fun getAllDistrictInfo() {
        AddressModel.instance.getAllDistrictInfo(object : BaseObserver<MutableList<PCACodeNameP>>() {
            override fun onSuccess(t: MutableList<PCACodeNameP>?) {
                if (t != null) {
                    // The list iterator lets entries be removed during the walk without a
                    // ConcurrentModificationException. Every entry whose districtName equals the
                    // literal is dropped.
                    val iterator = t.listIterator()
                    while (iterator.hasNext()) {
                        if (TextUtils.equals("钓鱼岛", iterator.next().districtName)) {
                            iterator.remove()
                        }
                    }
                    // The filtered list is cached under "pcaCodeList" before the view gets it.
                    PreferenceUtils.writeListConfig("pcaCodeList", t, mContext)
                    mView.forEachItems(t)
                }
            }
        })
    }

    override fun modifyAddress(address: Address) {
        AddressModel.instance.modifyAddress(address, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.modifyAddressComplete()
            }
        })
    }

    override fun saveAddress(address: Address) {
        AddressModel.instance.saveAddress(address, object : BaseObserver<Long>() {
            override fun onSuccess(t: Long?) {
                if (t != null) {
                    mView.saveAddressComplete(t)
                }
            }
        })
    }

}
