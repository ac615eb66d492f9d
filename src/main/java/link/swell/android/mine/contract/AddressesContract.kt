/*
 * Pairs a Presenter that loads, defaults and deletes addresses with a View that receives the list;
 * the default and delete requests and their completion callbacks each carry a list position.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.Address

interface AddressesContract {

    interface View : BaseView {
        fun setAddressList(addressList: MutableList<Address>)
        fun defaultComplete(position: Int)
        fun deleteComplete(position: Int)
    }

    interface Presenter : BasePresenter {
        fun getAddressList()
        fun defaultAddress(address: Address, position: Int)
        fun deleteAddress(id: Long, position: Int)
    }
}
