/*
 * Pairs a Presenter that saves or modifies an Address and loads district data with a View that
 * receives the new address id, the PCACodeNameP list or a modify completion.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.Address
import link.swell.android.bean.PCACodeNameP

interface AddressEditContract {

    interface View : BaseView {
        fun saveAddressComplete(addressId: Long)
        fun forEachItems(mPCAList: MutableList<PCACodeNameP>)
        fun modifyAddressComplete()
    }

    interface Presenter : BasePresenter {
        fun saveAddress(address: Address)
        fun getAllDistrictInfo()
        fun modifyAddress(address: Address)
    }
}
