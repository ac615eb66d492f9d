/*
 * Shows the user's saved addresses in managing mode and lets them add, edit, delete or set a
 * default. The list is fetched through AddressesPresenter on every resume, so changes made in
 * AddressEditActivity appear on return. Delete and set-default requests show a progress dialog and
 * pass the row position to the presenter, which reports back through deleteComplete or
 * defaultComplete so the local list can be updated without refetching.
 */
package link.swell.android.mine.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import kotlinx.android.synthetic.main.activity_addresses.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Address
import link.swell.android.mine.adapter.AddressAdapter
import link.swell.android.mine.contract.AddressesContract
import link.swell.android.mine.presenter.AddressesPresenter

class AddressManageActivity : BaseActivity(), View.OnClickListener, AddressesContract.View {

    companion object {
        const val REQUEST_CODE = 1
    }

    private lateinit var addressAdapter: AddressAdapter
    private lateinit var mPresenter: AddressesContract.Presenter

    override fun init() {
        mPresenter = AddressesPresenter(this, this)

        showProgressDialog()

        titleBar.setTitleText("地址管理")
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        addressAdapter = AddressAdapter(ArrayList())
        // Only this screen sets the flag; AddressSelectActivity uses the same adapter with it
        // unset.
        addressAdapter.isManaging = true
        recyclerView.adapter = addressAdapter
    }

    override fun onResume() {
        super.onResume()
        // Refetching here also covers returning from the edit screen.
        mPresenter.getAddressList()
    }

    override fun registerEvents() {
        super.registerEvents()
        addAddress.setOnClickListener(this)
        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        addressAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
            // 删除地址
                R.id.delete -> {
                    showProgressDialog()

                    // The position travels with the request so deleteComplete can drop the same
                    // row.
                    mPresenter.deleteAddress(addressAdapter.data[position].id, position)
                }

            // 修改地址
                R.id.edit -> {
                    AddressEditActivity.start(mContext, "modify", addressAdapter.data[position], null)
                }

            // 默认地址
                R.id.setDefault -> {
                    // The new default flag goes on the value returned by clone(), and the rows on
                    // screen change only when defaultComplete runs.
                    val address = addressAdapter.data[position].clone()
                    // Null or any value other than 1 counts as not default; tapping an address
                    // that is already default does nothing.
                    if (address.isDefault == null || address.isDefault != 1) {
                        address.isDefault = 1

                        showProgressDialog()

                        mPresenter.defaultAddress(address, position)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The last argument tells the edit screen whether this will be the first address.
            R.id.addAddress -> AddressEditActivity.start(mActivity, "add", null, addressAdapter.data.isEmpty())
        }
    }

    override fun setAddressList(addressList: MutableList<Address>) {
        addressAdapter.setNewData(addressList)
    }

    override fun defaultComplete(position: Int) {
        // Afterwards exactly one row is default. For example, position 2 in a list of four gives
        // flags 0, 0, 1, 0.
        for(i in 0 until addressAdapter.data.size) {
            val address = addressAdapter.data[i]
            if(i == position) {
                address.isDefault = 1
            } else {
                address.isDefault = 0
            }
        }
        addressAdapter.notifyDataSetChanged()
    }

    override fun deleteComplete(position: Int) {
        // The index is the one captured at tap time, so it assumes the list has not been replaced
        // since.
        addressAdapter.data.removeAt(position)
        addressAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addresses
    }
}
