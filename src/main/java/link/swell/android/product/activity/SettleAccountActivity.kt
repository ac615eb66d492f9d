/*
 * Shows an order confirmation screen for one ShopCarInfo passed in the intent. The user picks
 * delivery or on-site pickup and a delivery address here, and the order total is worked out from
 * item prices plus the express fee. In init the screen reads the extras and derives receiveType
 * from distributionType. Addresses arrive through showAddress, either from the presenter's
 * default-address lookup or from the "addressSelected" bus event. showAddress asks for express
 * info, and setExpressInfo writes the fee back into the shared shopCarInfo and refreshes the
 * total. Submitting calls createOrder, then orderCreated, then the pay dialog, then payOrderMoney;
 * payment results come back through the PayListener callbacks. The canceled flag decides whether
 * closing the pay dialog counts as abandoning payment.
 */
package link.swell.android.product.activity

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import java.text.DecimalFormat

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.Address
import link.swell.android.bean.CreateOrder
import link.swell.android.bean.ExpressInfo
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.ShopCarInfo
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailedActivity
import link.swell.android.pay.activity.PaySuccessfulActivity
import link.swell.android.product.adapter.SettleAccountAdapter
import link.swell.android.product.contract.SettleAccountContract
import link.swell.android.product.presenter.SettleAccountPresenter
import link.swell.android.utils.LogUtil
import link.swell.android.widget.dialog.SendWayDialog

class SettleAccountActivity : BaseActivity(), View.OnClickListener, SettleAccountContract.View, PayListener {

    private lateinit var mPresenter: SettleAccountContract.Presenter
    private lateinit var settleAccountAdapter: SettleAccountAdapter
    /**
     * Compared against ShopCar (0) and Direct (1) in createOrder; a missing extra defaults to
     * ShopCar.
     */
    private var from = 0 //区分购物车还是直接购买
    /**
     * Mutated in place (receiveType, expressCompany, expressFee), and it is also the adapter's
     * only row, so notifyDataSetChanged shows these edits directly.
     */
    private lateinit var shopCarInfo: ShopCarInfo

    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar)
            .setTitleText("确认订单")
        mPresenter = SettleAccountPresenter(this, this)

        from = intent.getIntExtra("from", 0)
        // The cast throws if the "info" extra is absent or is another type, so start must always
        // be used to open this screen.
        shopCarInfo = intent.getSerializableExtra("info") as ShopCarInfo
        // Types 0 and 2 open in pickup mode (receiveType 1), and type 1 opens in delivery mode and
        // loads the default address. Any other value keeps the receiveType that came in the extra,
        // and only type 2 can be switched later.
        when (shopCarInfo.distributionType) {
            0, 2 -> {
                shopCarInfo.receiveType = 1
                findViewById<RelativeLayout>(R.id.addressLayout).visibility = View.GONE
                findViewById<TextView>(R.id.onSiteDesc).visibility = View.VISIBLE
            }
            1 -> {
                shopCarInfo.receiveType = 0
                findViewById<RelativeLayout>(R.id.addressLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.onSiteDesc).visibility = View.GONE
                showProgressDialog()
                mPresenter.getDefaultAddress()
            }
        }
        initRecyclerView()
        // Counts units, not rows: items with skuNum 2 and 3 show "共5件".
        findViewById<TextView>(R.id.totalAmount).text = "共" + getTotalAmount() + "件"
        findViewById<TextView>(R.id.totalMoney).text = "¥ " + getTotalMoney()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            object : LinearLayoutManager(
                mContext
            ) {
                // Returning false stops the list itself from scrolling vertically.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // The list holds exactly one element, so every row position refers to shopCarInfo.
        settleAccountAdapter = SettleAccountAdapter(mutableListOf(shopCarInfo))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = settleAccountAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar)
            .setBackClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }

            })
        findViewById<TextView>(R.id.submitOrder).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.addressLayout).setOnClickListener(this)
        settleAccountAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.transportTypeLayout -> {
                    // Only distribution type 2 offers a choice between delivery and pickup.
                    if (settleAccountAdapter.data[position].distributionType == 2) {
                        showSendWayDialog()
                    }
                }
            }
        }
        // Tied to this activity's lifecycle. An address chosen on AddressSelectActivity goes
        // through the same showAddress path as the default address.
        LiveEventBus.get()
            .with("addressSelected", Address::class.java)
            .observe(this, object : Observer<Address> {
                override fun onChanged(address: Address?) {
                    showAddress(address)
                }

            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.addressLayout ->
                goActivity(AddressSelectActivity::class.java)
            R.id.submitOrder -> {
                // Delivery needs an address, and addressId stays 0 until showAddress receives a
                // non-null address.
                if (shopCarInfo.receiveType == 0 && addressId == 0L) {
                    ToastShort("请填写收货地址或者更换配送方式")
                    return
                }
                // Reset on every submit so that a pay dialog later closed by the user, rather than
                // by dismissPayDialog, is treated as abandoned.
                canceled = true
                createOrder(shopCarInfo)
            }
        }
    }

    /**
     * 0 means no address has been chosen yet.
     */
    private var addressId: Long = 0L
    override fun showAddress(address: Address?) {
        if (address != null) {
            showProgressDialog()
            // The fee comes back later through setExpressInfo, and the address fields below are
            // filled without waiting for it.
            mPresenter.getExpressInfo(
                shopCarInfo.merchantId
                , address.id
            )
            addressId = address.id
            // Empty city or area parts are skipped, so province "A", city "B", area "" gives "A
            // B".
            var addressDistrict = address.provinceName
            if (!TextUtils.isEmpty(address.cityName)) {
                addressDistrict = addressDistrict + " " + address.cityName
            }
            if (!TextUtils.isEmpty(address.areaName)) {
                addressDistrict = addressDistrict + " " + address.areaName
            }
            findViewById<TextView>(R.id.addressDistrict).text = addressDistrict
            findViewById<TextView>(R.id.addressDetail).text = address.address
            findViewById<TextView>(R.id.addressName).text = address.consigneeName
            findViewById<TextView>(R.id.addressMobile).text = address.mobile
        } else {
            // A null address leaves addressId unchanged, so a previously chosen address still
            // counts at submit.
            ToastShort("请填写收货地址")
        }
    }

    override fun setExpressInfo(info: ExpressInfo) {
        // The fee lands on the shared shopCarInfo, so both the adapter row and getTotalMoney pick
        // it up.
        shopCarInfo.expressCompany = info.deliveryCompanyStr
        shopCarInfo.expressFee = info.price
        settleAccountAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.totalMoney).text = "¥ " + getTotalMoney()
    }

    private fun showSendWayDialog() {
        SendWayDialog.Companion.Builder(mContext)
            .setSendType(shopCarInfo.receiveType)
            .setOnSelectedListener(object : SendWayDialog.Companion.OnSelectedListener {
                override fun onSelected(sendType: Int) {
                    // Sets receiveType first so submit validation and createOrder follow the
                    // user's choice.
                    shopCarInfo.receiveType = sendType
                    when (sendType) {
                        0 -> {
                            findViewById<RelativeLayout>(R.id.addressLayout).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.onSiteDesc).visibility = View.GONE
                            showProgressDialog()
                            // Reuses a known address for the fee lookup and fetches the default
                            // only if none was chosen yet.
                            if (addressId == 0L) {
                                mPresenter.getDefaultAddress()
                            } else {
                                mPresenter.getExpressInfo(
                                    shopCarInfo.merchantId
                                    , addressId
                                )
                            }
                        }
                        1 -> {
                            // Pickup has no shipping, so the total drops back to product prices
                            // only. Switching back to delivery fetches the fee again.
                            shopCarInfo.expressFee = 0
                            findViewById<RelativeLayout>(R.id.addressLayout).visibility = View.GONE
                            findViewById<TextView>(R.id.onSiteDesc).visibility = View.VISIBLE
                            settleAccountAdapter.notifyDataSetChanged()
                            findViewById<TextView>(R.id.totalMoney).text = "¥ " + getTotalMoney()
                        }
                    }
                }

            })
            .create()
            .show()

    }

    /**
     * For pickup the address id is sent as 0. Cart orders send every cartId, while direct orders
     * send merchant, shop type and only the first product's sku and quantity.
     */
    private fun createOrder(info: ShopCarInfo) {
        showProgressDialog()
        when (from) {
            ShopCar -> {
                val createOrder = CreateOrder(
                    info.receiveType
                    , if (info.receiveType == 1) 0 else addressId
                    , ""
                    , info.cartProductVOList.map { it.cartId }.toLongArray()
                )
                mPresenter.createShopCarOrder(createOrder)
            }
            Direct -> {
                val createOrder = CreateOrder(
                    info.receiveType
                    , if (info.receiveType == 1) 0 else addressId
                    , ""
                    , null
                    , info.merchantId
                    , info.shopType
                    , info.cartProductVOList[0].skuId
                    , info.cartProductVOList[0].skuNum
                )
                mPresenter.createDirectOrder(createOrder)
            }
        }
    }

    override fun orderCreated(info: OrderCreatedInfo) {
        showPayDialog(info)
    }

    /**
     * Kept so dismissPayDialog can close the dialog the presenter opened.
     */
    private var payDialog: PayDialog? = null
    private fun showPayDialog(orderCreatedInfo: OrderCreatedInfo) {
        payDialog = PayDialog.Builder(mContext)
            .setPayMoney(orderCreatedInfo.payFee)
            .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                override fun onPay(platform: PayConsts.PayPlatform) {
                    showProgressDialog()
                    // Payment uses the order number and amount returned by order creation, not the
                    // locally computed total.
                    mPresenter.payOrderMoney(orderCreatedInfo.orderNo, platform, orderCreatedInfo.payFee)
                }

            })
            .create()
        // While canceled is still true, closing the dialog opens the order list on tab 1 and the
        // failure page, then ends this screen.
        payDialog?.setOnDismissListener {
            if (canceled) {
                BuyOrderListActivity.start(
                    mContext,
                    1
                )
                goActivity(PayFailedActivity::class.java)
                finish()
            }
        }
        payDialog?.show()
    }

    override fun dismissPayDialog() {
        // Must be cleared before dismiss, because the dismiss listener reads it synchronously to
        // decide whether to navigate.
        canceled = false
        payDialog?.dismiss()
    }

    /**
     * Starts true, and only dismissPayDialog sets it to false.
     */
    private var canceled = true
    override fun onPaySuccess() {
        // Success opens the order list with 2, whereas cancel and abandonment use 1 and onPayError
        // opens no order list.
        BuyOrderListActivity.start(mContext, 2)
        goActivity(PaySuccessfulActivity::class.java)
        finish()
    }

    override fun onPayError() {
        goActivity(PayFailedActivity::class.java)
        finish()
    }

    override fun onPayCancel() {
        LogUtil.d("Lee", "onPayCancel")
        BuyOrderListActivity.start(mContext, 1)
        goActivity(PayFailedActivity::class.java)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Added on each resume but removed only in onDestroy, so pay results still arrive while
        // another screen, such as a payment app, is in front.
        PayListenerUtils.getInstance().addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PayListenerUtils.getInstance().removeListener(this)
    }

    override fun getLayoutId() = R.layout.activity_settle_account

    private fun getTotalAmount(): Int {
        var amount = 0
        shopCarInfo.cartProductVOList.forEach {
            amount += it.skuNum
        }
        return amount
    }

    /**
     * Prices are strings, and a null or non-numeric price is skipped rather than failing. For
     * example, "12.5" x2 plus "3" x1 plus fee 10 gives 38.0, shown as "38".
     */
    private fun getTotalMoney(): String {
        var money = 0.0f
        shopCarInfo.cartProductVOList.forEach {
            if (it.skuPrice?.toFloatOrNull() != null) {
                money += it.skuPrice.toFloat() * it.skuNum
            }
        }
        // The express fee is zero after choosing pickup, or whatever the last setExpressInfo
        // stored.
        money += shopCarInfo.expressFee

        // "#.##" keeps at most two decimals and drops trailing zeros, so 25.50 prints as "25.5".
        val df = DecimalFormat("#.##")
        return df.format(money)
    }

    companion object {
        /**
         * Values for the "from" extra, matched in createOrder.
         */
        const val ShopCar = 0
        const val Direct = 1

        /**
         * The only way in that supplies both extras init requires.
         */
        fun start(context: Context, from: Int, shopCarInfo: ShopCarInfo) {
            context.startActivity(
                Intent(context, SettleAccountActivity::class.java)
                    .putExtra("from", from)
                    .putExtra("info", shopCarInfo)
            )
        }
    }
}
