/*
 * Lists the user's addresses for picking one. The list is fetched through AddressesPresenter and
 * refetched on every resume, so changes made on the manage or edit screens show up when the user
 * returns. Tapping a row posts that address on three LiveEventBus keys and closes the screen.
 * Pressing back while the list is empty returns RESULT_OK.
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
import link.swell.android.module.bus.LiveEventBus

class AddressSelectActivity : BaseActivity(), View.OnClickListener, AddressesContract.View {

    private lateinit var addressAdapter: AddressAdapter
    private lateinit var mPresenter: AddressesContract.Presenter

    override fun init() {
        mPresenter = AddressesPresenter(this, this)

        showProgressDialog()

        titleBar.setTitleText("选择收货地址")
        titleBar.setRightText("管理")
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        addressAdapter = AddressAdapter(ArrayList())
        recyclerView.adapter = addressAdapter
    }

    override fun onResume() {
        super.onResume()
        // This refetch also runs when coming back from AddressManageActivity.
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
        // The "管理" text on the right opens the full management screen.
        titleBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goActivity(AddressManageActivity::class.java)
            }
        })

        addressAdapter.setOnItemClickListener { adapter, view, position ->
            LiveEventBus.get().with("purchaseSelectAddress").postValue(addressAdapter.data[position])
            LiveEventBus.get().with("sellSelectAddress").postValue(addressAdapter.data[position])
            LiveEventBus.get().with("addressSelected").postValue(addressAdapter.data[position])

            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.addAddress -> AddressEditActivity.start(mActivity, "add", null, addressAdapter.data.isEmpty())
        }
    }

    override fun onBackPressed() {
        // 没有地址时返回 RESULT_OK
        if(addressAdapter.data.isEmpty()) {
            // The result is set only when there are no addresses; otherwise it is left unchanged.
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun setAddressList(addressList: MutableList<Address>) {
        addressAdapter.setNewData(addressList)
    }

    /**
     * This screen never requests delete or set-default, so there is nothing to update here.
     */
    override fun defaultComplete(position: Int) {

    }

    override fun deleteComplete(position: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addresses
    }
}
