/*
 * Drives the address list screen: it loads the addresses, deletes one, or saves one as the
 * default, and hands each result to the view. The position is never sent to the server; it is only
 * passed back so the view knows which row to update.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.bean.Address
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.AddressesContract
import link.swell.android.mine.model.AddressModel

class AddressesPresenter(
        private val mContext: Context,
        private val mView: AddressesContract.View
) : AddressesContract.Presenter {

    override fun deleteAddress(id: Long, position: Int) {
        AddressModel.instance.deleteAddress(id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.deleteComplete(position)
            }
        })
    }

    override fun defaultAddress(address: Address, position: Int) {
        // The default change reuses modifyAddress and sends the whole Address as given.
        AddressModel.instance.modifyAddress(address, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.defaultComplete(position)
            }
        })
    }

    override fun getAddressList() {
        AddressModel.instance.getAddressList(object : BaseObserver<List<Address>>() {
            override fun onSuccess(t: List<Address>?) {
                if (t != null) {
                    // toMutableList hands the view a new list that it can edit.
                    mView.setAddressList(t.toMutableList())
                }
            }
        })
    }

}
