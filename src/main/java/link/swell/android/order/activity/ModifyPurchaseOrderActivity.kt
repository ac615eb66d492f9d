/*
 * Lets the user raise the bid on an existing purchase order and pay the added deposit. init hides
 * the content and asks the presenter for the order's purchase info, and showPurchaseInfo reveals
 * and fills the screen. Each numeric keystroke in inputMoney asks the presenter for the added
 * front money, which comes back through showAddFrontMoney. Tapping toPay submits a
 * ModifyPurchaseOrder; modified then opens a pay dialog whose choice goes to payAddFrontMoney.
 * Payment results arrive through PayListener, which is registered in onResume and removed in
 * onDestroy, and both success and failure clear the input and reload the info.
 */
package link.swell.android.order.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_modify_purchase.*

import link.swell.android.R
import link.swell.android.bargain.adapter.RecentPriceAdapter
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Address
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.ModifyPurchaseOrder
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.contract.ModifyPurchaseContract
import link.swell.android.order.presenter.ModifyPurchasePresenter
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailureActivity
import link.swell.android.pay.activity.PaySuccessActivity

/**
 * Acts as the presenter's View, receives payment results as a PayListener, and handles taps on the
 * address row as a click listener.
 */
class ModifyPurchaseOrderActivity : BaseActivity(), ModifyPurchaseContract.View, PayListener, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_purchase
    }

    private lateinit var mPresenter: ModifyPurchaseContract.Presenter
    private lateinit var orderNo: String
    private var payDialog: PayDialog? = null
    private lateinit var recentPriceAdapter: RecentPriceAdapter
    /**
     * Stays 0 until showAddress runs, and is sent unchanged in the next ModifyPurchaseOrder.
     */
    private var addressId = 0L
    /**
     * Replaced by the order's currency symbol in showPurchaseInfo and used as the prefix for every
     * amount label.
     */
    private var moneySymbol: String = "¥"
    override fun init() {
        orderNo = intent.getStringExtra("orderNo")
        titleBar.setTitleText(intent.getStringExtra("title"))
        // The content stays hidden until showPurchaseInfo runs, so nothing can be edited or
        // submitted before the order data exists.
        scrollView.visibility = View.GONE
        bottom.visibility = View.GONE
        initRecyclerView()
        mPresenter = ModifyPurchasePresenter(this, this)
        showProgressDialog()
        mPresenter.getPurchaseInfo(orderNo)

    }

    /**
     * Registration happens on every resume but removal only in onDestroy, so payment results still
     * reach this screen while it is paused, for example behind a payment app.
     */
    override fun onResume() {
        super.onResume()
        PayListenerUtils.getInstance().addListener(this)
    }

    /**
     * The list sits inside scrollView, so its own scrolling is turned off and the outer scroll
     * view moves the whole page.
     */
    private fun initRecyclerView() {
        recentPriceRecyclerView.isNestedScrollingEnabled = false
        recentPriceRecyclerView.isFocusable = false
        recentPriceRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recentPriceAdapter = RecentPriceAdapter(arrayListOf())
        recentPriceRecyclerView.adapter = recentPriceAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }
        // Two separate subscribers share this text stream: one updates the amounts and the other
        // gates the pay button.
        val inputPriceObs = RxTextView.textChanges(inputMoney)
        inputPriceObs.subscribe {
            // smaller text while only the hint is shown
            if (TextUtils.isEmpty(it)) {
                inputMoney.textSize = 12F
            } else {
                inputMoney.textSize = 32F
            }
            // Blank input, or text that is not yet a number such as a lone ".", resets both
            // amounts to "0.00" locally and makes no request.
            if (it.toString().trim().toBigDecimalOrNull() == null) {
                frontMoney.text = "0.00"
                toPayMoney.text = "0.00"
            } else {
                // Each keystroke with a number asks the presenter for the added front money.
                mPresenter.getAddFrontMoney(orderNo, BigDecimal(it.toString().trim()).toFloat())
            }
        }
        // The button is enabled only for a positive number. For example, "0.5" enables it, while
        // "0" or "abc" (where toFloatOrNull gives null and so 0f) disables it. A "0" still gets a
        // quote from the first subscriber.
        inputPriceObs.map { !TextUtils.isEmpty(it.toString().trim()) && (it.toString().trim().toFloatOrNull() ?: 0f) > 0f }.subscribe { isValid ->
            toPay.setBackgroundColor(resources.getColor(if (isValid) R.color.color_theme else R.color.color_CCCCCC))
            toPay.setTextColor(resources.getColor(if (isValid) R.color.color_golden else R.color.white))
            toPay.isEnabled = isValid
        }
        // throttleFirst drops repeat taps within one second, so a double tap sends one modify
        // request. The button is enabled only when the text parses as a positive number.
        RxView.clicks(toPay).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showProgressDialog()
            mPresenter.modifyPurchaseOrder(ModifyPurchaseOrder(orderNo, inputMoney.text.toString().toFloat(), addressId))
        }
        address_layout.setOnClickListener(this)
        // An address posted on this bus key updates the display and addressId directly without a
        // reload. Null values are ignored.
        LiveEventBus.get().with("purchaseSelectAddress", Address::class.java).observe(this, Observer {
            it?.let { address -> showAddress(address) }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            // The picker's result is not read from its Intent. onActivityResult reloads the
            // purchase info, which carries the shipping address.
            R.id.address_layout -> startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), REQUEST_SELECT)
        }
    }

    /**
     * addressId set here is what the next submit sends.
     */
    private fun showAddress(address: Address) {
        addressId = address.id
        address_name.text = address.consigneeName
        address_mobile.text = address.mobile
        address_distance_detail.text = ("收货地址：" + address.provinceName + " " + address.cityName + " " +
                address.areaName + " " + address.address)

    }

    /**
     * Blank bid prices show as "--", so an empty maxBidPrice becomes "¥ --". If shippingAddress is
     * null, the address and addressId already shown stay in place.
     */
    override fun showPurchaseInfo(purchaseInfo: AuctionPurchaseInfo) {
        scrollView.visibility = View.VISIBLE
        bottom.visibility = View.VISIBLE
        moneySymbol = purchaseInfo.priceCurrencySymbol
        inputMoneyPrefix.text = "$moneySymbol "
        frontMoneyPrefix.text = "$moneySymbol "
        toPayMoneyPrefix.text = "$moneySymbol "
        if (purchaseInfo.pictureUrlList != null && purchaseInfo.pictureUrlList.isNotEmpty()) {
            GlideLoader.Load(mContext, purchaseInfo.pictureUrlList[0], auction_pic)
        }
        auction_size.text = "${purchaseInfo.size} "
        auction_my_layout.visibility = View.VISIBLE
        val max = if (TextUtils.isEmpty(purchaseInfo.maxBidPrice)) "--" else purchaseInfo.maxBidPrice
        val avg = if (TextUtils.isEmpty(purchaseInfo.avgBidPrice)) "--" else purchaseInfo.avgBidPrice
        val my = if (TextUtils.isEmpty(purchaseInfo.mineBidPrice)) "--" else purchaseInfo.mineBidPrice
        auction_max_price.text = "$moneySymbol $max"
        auction_avg_price.text = "$moneySymbol $avg"
        auction_my_price.text = "$moneySymbol $my"
        if (purchaseInfo.buyerBidVOList.isNotEmpty()) {
            recentPrice.visibility = View.VISIBLE
            recentPriceAdapter.setNewData(purchaseInfo.buyerBidVOList)
        } else {
            recentPrice.visibility = View.GONE
        }

        address_write.visibility = View.GONE
        address_layout.visibility = View.VISIBLE


        if (purchaseInfo.shippingAddress != null) {
            showAddress(purchaseInfo.shippingAddress)
        }
    }

    /**
     * A null amount falls back to "0.00", matching the local reset for non-numeric input.
     */
    override fun showAddFrontMoney(money: String?) {
        if (money == null) {
            frontMoney.text = "0.00"
            toPayMoney.text = "0.00"
        } else {
            frontMoney.text = money
            toPayMoney.text = money
        }
    }

    /**
     * The fee returned by the modify request replaces the quoted amounts, and that same fee string
     * is what the dialog later pays.
     */
    override fun modified(orderNo: String, payFee: String) {
        frontMoney.text = payFee
        toPayMoney.text = payFee
        showPayDialog(orderNo, payFee)
    }


    /**
     * Each call builds a new dialog and overwrites payDialog, so dismissPayDialog acts only on the
     * latest one.
     */
    private fun showPayDialog(orderNo: String, payFee: String) {
        payDialog = PayDialog.Builder(mContext).setPayMoney(payFee).setOnPayListener(object : PayDialog.Builder.OnPayListener {
            override fun onPay(platform: PayConsts.PayPlatform) {
                showProgressDialog()
                mPresenter.payAddFrontMoney(orderNo, platform, payFee)
            }
        }).create()
        payDialog?.show()
    }

    override fun dismissPayDialog() {
        payDialog?.dismiss()

    }

    /**
     * RESULT_OK is set only on success, so the caller learns that the order changed only after a
     * payment goes through.
     */
    override fun onPaySuccess() {
        PaySuccessActivity.start(mContext, PaySuccessActivity.FROM_PURCHASE_MODIFY)
        setResult(Activity.RESULT_OK)
        resetInputAndDetail()
    }

    override fun onPayError() {
        PayFailureActivity.start(mContext, PayFailureActivity.FROM_PURCHASE_MODIFY)
        resetInputAndDetail()
    }
    /**
     * Clearing the text fires the text subscribers, which reset both amounts to "0.00" and disable
     * the pay button before the info reloads.
     */
    private fun resetInputAndDetail() {
        inputMoney.setText(null as String?)
        showProgressDialog()
        mPresenter.getPurchaseInfo(orderNo)
    }

    /**
     * A cancelled payment leaves the input, the amounts and the dialog as they are.
     */
    override fun onPayCancel() {

    }

    /**
     * After a successful address pick, the whole purchase info is reloaded to pick up the new
     * shipping address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK) {
            showProgressDialog()
            mPresenter.getPurchaseInfo(orderNo)
        }
    }

    /**
     * The listener is removed before super.onDestroy so this destroyed screen no longer receives
     * payment callbacks.
     */
    override fun onDestroy() {
        PayListenerUtils.getInstance().removeListener(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Request code for the address picker, checked in onActivityResult.
         */
        const val REQUEST_SELECT = 1002
        /**
         * The "orderNo" and "title" extras set here are the ones init reads.
         */
        fun startForResult(activity: Activity, orderNo: String, title: String?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ModifyPurchaseOrderActivity::class.java)
                    .putExtra("orderNo", orderNo)
                    .putExtra("title", title), requestCode)
        }
    }
}
