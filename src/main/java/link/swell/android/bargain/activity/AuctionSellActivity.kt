/*
 * A seller's screen for one auction product and SKU. The seller enters a unit price and quantity,
 * sees the service charge and net income, picks a return address and creates a sell order, paying
 * a deposit when the server asks for one. The content stays hidden until the presenter answers
 * getAuctionSellInfo through showAuctionSellInfo, which stores the currency symbol, charge rate,
 * address id and deposit flag that later steps read. Reactive streams on the price field, quantity
 * text and agreement checkbox recompute the figures and enable the pay button. Tapping it goes
 * through createSellOrder to createSellOrderComplete, then either to PayDialog or straight to the
 * success page; payment outcomes come back through the PayListener callbacks, and the canceled
 * flag tells apart a dialog the user closed from one the presenter dismissed.
 */
package link.swell.android.bargain.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.text.NumberFormat
import java.util.concurrent.TimeUnit

import link.swell.android.R
import link.swell.android.bargain.adapter.RecentPriceAdapter
import link.swell.android.bargain.contract.AuctionSellContract
import link.swell.android.bargain.presenter.AuctionSellPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.Address
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.CreateSellOrder
import link.swell.android.common.Constants
import link.swell.android.mine.activity.AddressEditActivity
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.activity.SellOrderListActivity
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailureActivity
import link.swell.android.pay.activity.PaySuccessActivity
import link.swell.android.utils.BigDecimalUtils
import link.swell.android.utils.LogUtil
import link.swell.android.webview.WebViewActivity

import android.arch.lifecycle.Observer

class AuctionSellActivity : BaseActivity(), AuctionSellContract.View, View.OnClickListener, PayListener {
    private lateinit var mPresenter: AuctionSellPresenter
    /**
     * Product and SKU ids from the launch intent, defaulting to 0; they are sent with both the
     * info request and the created order.
     */
    private var auctionProdId: Long = 0
    private var skuId: Long = 0
    private var moneySymbol: String = "¥"
    /**
     * Charge rate as a decimal string. It is multiplied by the order total in calculate and
     * replaced by the server value in showAuctionSellInfo; for example "0.05" takes 5% of the
     * total.
     */
    private var serviceCharge: String = "0.05"
    private var payDialog: PayDialog? = null
    /**
     * Stays true unless the presenter calls dismissPayDialog; the pay dialog's dismiss listener
     * reads it to decide whether to open the sell order list. Each pay-button tap sets it back to
     * true.
     */
    private var canceled: Boolean = true
    private var needDeposit: Boolean = true
    /**
     * 0 means no return address is known yet, and the pay-button handler refuses to create an
     * order in that case.
     */
    private var addressId: Long = 0
    /**
     * Quantity, kept between 1 and 99 by onClick; its text in R.id.amount feeds the amount stream
     * and calculate.
     */
    private var mAmount: Int = 1
    private lateinit var recentPriceAdapter: RecentPriceAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_auction_sell
    }

    /**
     * Content is hidden and a progress dialog shown while the info request runs;
     * recentPriceAdapter is lateinit and must be assigned by initRecyclerView before
     * showAuctionSellInfo uses it.
     */
    override fun init() {
        //先不显示内容，直到数据请求到了再显示
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bottom).visibility = View.GONE
        auctionProdId = intent.getLongExtra("auctionProdId", 0L)
        skuId = intent.getLongExtra("skuId", 0L)
        showProgressDialog()
        mPresenter = AuctionSellPresenter(this, this)
        mPresenter.getAuctionSellInfo(auctionProdId, skuId)
        initRecyclerView()
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(intent.getStringExtra("title"))
        // Assigning flags replaces every other paint flag, so the struck-through old percentage
        // needs anti-aliasing turned back on in the next line.
        findViewById<TextView>(R.id.oldChargePercent).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.oldChargePercent).paint.isAntiAlias = true//抗锯齿
        findViewById<TextView>(R.id.address_hint).text = "请填写回邮地址"
        findViewById<TextView>(R.id.amount).text = mAmount.toString()

    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        //输入框的文字变化监听
        val textWatcher = RxTextView.textChanges(findViewById<EditText>(R.id.inputMoney))
        textWatcher.subscribe(object : Consumer<CharSequence> {
            override fun accept(t: CharSequence) {
                // An empty field uses a small 12sp size for the hint, while a typed price uses
                // 32sp.
                if (TextUtils.isEmpty(t)) {
                    findViewById<EditText>(R.id.inputMoney).textSize = 12f
                } else {
                    findViewById<EditText>(R.id.inputMoney).textSize = 32f
                }
            }
        })
        //数量的文字变化监听
        val amountWatcher = RxTextView.textChanges(findViewById<TextView>(R.id.amount))

        // combineLatest waits until both streams have emitted, which both do at once on
        // subscription. The figures count as valid only when the quantity is non-blank and the
        // price parses as a BigDecimal; "12.5" passes, while "abc" or "" resets both outputs to
        // 0.00.
        Observable.combineLatest(amountWatcher, textWatcher, object : BiFunction<CharSequence, CharSequence, Boolean> {
            override fun apply(t1: CharSequence, t2: CharSequence): Boolean {
                if (t1.toString().trim().isNotEmpty() && t2.toString().trim().toBigDecimalOrNull() != null) {
                    return true
                }
                return false
            }
        }).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (!t) {
                    findViewById<TextView>(R.id.chargeMoney).text = "0.00"
                    findViewById<TextView>(R.id.incomeMoney).text = "0.00"
                } else {
                    calculate()
                }
            }
        })
        //同意协议的选择监听
        val sellerAgreeCheckBoxWatcher = RxCompoundButton.checkedChanges(findViewById<CheckBox>(R.id.sellerAgreeCheckBox))
        // The pay button is enabled only for a price above zero when parsed as a Float and a
        // checked agreement box; "0" or unparsable text ("abc" becomes 0f) keeps it grey and
        // disabled.
        Observable.combineLatest(textWatcher, sellerAgreeCheckBoxWatcher, object : BiFunction<CharSequence, Boolean, Boolean> {
            override fun apply(t1: CharSequence, t2: Boolean): Boolean {
                if (!TextUtils.isEmpty(t1.toString().trim()) && (t1.toString().trim().toFloatOrNull() ?: 0f) > 0 && t2) {
                    return true
                }
                return false
            }
        }).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                findViewById<TextView>(R.id.toPay).setBackgroundColor(if (t) resources.getColor(R.color.color_theme) else resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.toPay).setEnabled(t)
            }

        })


        findViewById<LinearLayout>(R.id.address_write).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.address_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.auction_edit_size).setOnClickListener(this)
        findViewById<TextView>(R.id.allRecentPrice).setOnClickListener(this)
        findViewById<TextView>(R.id.sellerAgreement).setOnClickListener(this)
        //点击竞拍
        RxView.clicks(findViewById<TextView>(R.id.toPay)).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                if (addressId == 0L) {
                    ToastShort("请填写回邮地址")
                } else {
                    // Set before the order is created so that closing the coming pay dialog by
                    // hand counts as a cancel.
                    canceled = true
                    createSellOrder()
                }
            }
        })
        findViewById<LinearLayout>(R.id.amountSubtract).setOnClickListener(this)
        findViewById<ImageView>(R.id.amountPlus).setOnClickListener(this)
        // Addresses posted on the "sellSelectAddress" bus channel update the address block while
        // this activity's lifecycle is active; null events are ignored.
        LiveEventBus.get().with("sellSelectAddress", Address::class.java).observe(this, Observer {
            it?.let { showAddress(it) }
        })
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed only in onDestroy, so payment results reach this
        // screen while it is alive.
        PayListenerUtils.getInstance().addListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_write -> {
                // address_write opens the address editor; address_layout opens the picker, whose
                // OK result makes onActivityResult reload the whole info.
                AddressEditActivity.startForResult(mActivity, "select", null, true, REQUEST_ADDRESS)
            }
            R.id.address_layout -> {
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), REQUEST_SELECT)
            }
            R.id.allRecentPrice -> {
                goActivity(RecentPriceActivity::class.java)
            }
            R.id.sellerAgreement -> {
                WebViewActivity.start(mContext, "交易须知", Constants.PURCHASE_NOTES_URL)
            }
            R.id.amountSubtract -> {
                // Quantity changes rewrite the amount text, which fires amountWatcher and so
                // recalculates charge and income.
                if (mAmount > 1) {
                    mAmount--
                    findViewById<TextView>(R.id.amount).text = mAmount.toString()
                }
            }
            R.id.amountPlus -> {
                if (mAmount < 99) {
                    mAmount++
                    findViewById<TextView>(R.id.amount).text = mAmount.toString()
                }
            }
        }
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        // Nested scrolling and vertical scrolling are disabled so the list lays out at full height
        // inside the ScrollView and the outer view does all the scrolling; losing focusability
        // stops the list from taking focus and shifting the scroll position.
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).isFocusable = false
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Starts empty and is filled with bid records in showAuctionSellInfo.
        recentPriceAdapter = RecentPriceAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).adapter = recentPriceAdapter
    }

    /**
     * 显示数据
     */
    override fun showAuctionSellInfo(sellInfo: AuctionSellInfo) {
        // Reveals the views hidden in init now that the data has arrived.
        findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bottom).visibility = View.VISIBLE
        GlideLoader.Load(mContext, sellInfo.pictureUrl, findViewById<ImageView>(R.id.auction_pic))
        findViewById<TextView>(R.id.auction_size).text = sellInfo.size
        moneySymbol = sellInfo.priceCurrencySymbol
        findViewById<TextView>(R.id.inputMoneySymbol).text = "${moneySymbol} "
        findViewById<TextView>(R.id.chargeMoneySymbol).text = "${moneySymbol} "
        findViewById<TextView>(R.id.incomeMoneySymbol).text = "${moneySymbol} "
        findViewById<TextView>(R.id.toPayMoneySymbol).text = "${moneySymbol} "
        // An empty maximum or average bid price is shown as "--" after the currency symbol.
        val auction_max_price: String = if (TextUtils.isEmpty(sellInfo.maxBidPrice)) {
            "--"
        } else {
            sellInfo.maxBidPrice
        }
        val auction_avg_price: String = if (TextUtils.isEmpty(sellInfo.avgBidPrice)) {
            "--"
        } else {
            sellInfo.avgBidPrice
        }
        findViewById<TextView>(R.id.auction_max_price).text = "${moneySymbol} ${auction_max_price}"
        findViewById<TextView>(R.id.auction_avg_price).text = "${moneySymbol} ${auction_avg_price}"
        // The recent price section appears only when there is at least one bid record.
        if (sellInfo.bidRecords.isNotEmpty()) {
            findViewById<View>(R.id.recentPrice).visibility = View.VISIBLE
            recentPriceAdapter.setNewData(sellInfo.bidRecords)
        } else {
            findViewById<View>(R.id.recentPrice).visibility = View.GONE
        }
        serviceCharge = sellInfo.serviceCharge
        val format = NumberFormat.getPercentInstance()
        // The percent formatter multiplies by 100, so a rate of "0.05" shows as "5%".
        findViewById<TextView>(R.id.chargePercent).text = format.format(serviceCharge.toDouble())
        // A server-side default address fills the address block and addressId; with no address id,
        // the write-address entry stays as it was.
        if (sellInfo.addressId != null) {
            findViewById<LinearLayout>(R.id.address_write).visibility = View.GONE
            findViewById<LinearLayout>(R.id.address_layout).visibility = View.VISIBLE
            addressId = sellInfo.addressId!!
            findViewById<TextView>(R.id.address_name).text = sellInfo.consigneeName
            findViewById<TextView>(R.id.address_mobile).text = sellInfo.mobile
            findViewById<TextView>(R.id.address_distance_detail).text = "收货地址：${sellInfo.address}"
        }
        // Before any order exists, the amount to pay shows the deposit, or 0.00 when no deposit is
        // needed or none is given.
        needDeposit = sellInfo.needPayDeposit
        if (sellInfo.needPayDeposit && !TextUtils.isEmpty(sellInfo.deposit)) {
            findViewById<TextView>(R.id.toPayMoney).text = sellInfo.deposit
        } else {
            findViewById<TextView>(R.id.toPayMoney).text = "0.00"
        }

    }

    /**
     * Fills the address block from an Address posted on the event bus, joining province, city,
     * area and street into one line.
     */
    private fun showAddress(address: Address) {
        findViewById<LinearLayout>(R.id.address_write).visibility = View.GONE
        findViewById<LinearLayout>(R.id.address_layout).visibility = View.VISIBLE
        addressId = address.id!!
        findViewById<TextView>(R.id.address_name).text = address.consigneeName
        findViewById<TextView>(R.id.address_mobile).text = address.mobile
        findViewById<TextView>(R.id.address_distance_detail).text = "收货地址：${address.provinceName} ${address.cityName} ${address.areaName} ${address.address}"
    }

    /**
     * 计算手续费，收入等
     */
    private fun calculate() {
        // The total is unit price times quantity, the charge is total times the rate, and income
        // is total minus charge, each to two decimals. For example, price "100", quantity "2" and
        // rate "0.05" give a total of 200.00, a charge of 10.00 and an income of 190.00.
        val inputMoney: String = findViewById<EditText>(R.id.inputMoney).text.toString()
        val unitPrice = inputMoney.trim()
        val amount = findViewById<TextView>(R.id.amount).text.toString().trim()
        val totalMoney = BigDecimalUtils.mul(unitPrice, amount, 2)
        val chargeMoney = BigDecimalUtils.mul(totalMoney, serviceCharge, 2)
        val incomeMoney = BigDecimalUtils.sub(totalMoney, chargeMoney, 2)
        findViewById<TextView>(R.id.chargeMoney).text = chargeMoney
        findViewById<TextView>(R.id.incomeMoney).text = incomeMoney
    }

    /**
     * 创建订单
     */
    private fun createSellOrder() {
        // The quoted unit price goes as a Float together with the product, SKU, quantity and
        // address into the order request.
        val quoteAmount = findViewById<EditText>(R.id.inputMoney).text.toString().trim().toFloat()
        showProgressDialog()
        mPresenter.createSellOrder(CreateSellOrder(auctionProdId, skuId, quoteAmount, mAmount, addressId))
    }

    /**
     * The presenter's success callback. With a deposit, the fee returned for this order replaces
     * the displayed amount and the pay dialog opens; without one, the order is complete and the
     * success page opens.
     */
    override fun createSellOrderComplete(orderNo: String, payFee: String) {
        if (needDeposit) {
            findViewById<TextView>(R.id.toPayMoney).text = payFee
            showPayDialog(orderNo, payFee)
        } else {
            PaySuccessActivity.start(mContext, "sell")
            finish()
        }
    }

    /**
     * Choosing a platform in the dialog asks the presenter for payment info for this order number
     * and fee.
     */
    private fun showPayDialog(orderNo: String, payFee: String) {
        payDialog = PayDialog.Builder(mContext)
                .setPayMoney(payFee)
                .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                    override fun onPay(payPlatform: PayConsts.PayPlatform) {
                        showProgressDialog()
                        mPresenter.getPayInfo(orderNo, payPlatform, payFee)
                    }
                })
                .create()
        // 用户关闭支付弹窗而未支付时跳转到出售订单列表
        payDialog?.setOnDismissListener { dialog ->
            if (canceled && needDeposit) {
                // canceled is false when the presenter dismissed the dialog, so the order list
                // opens only when the user closed it while a deposit was due.
                SellOrderListActivity.start(mContext, 1)
                finish()
            }
        }
        payDialog?.show()
    }

    override fun dismissPayDialog() {
        // Cleared before dismiss() so the dismiss listener, which dismiss() triggers, skips its
        // navigation to the order list.
        canceled = false
        payDialog?.dismiss()
    }

    /**
     * Success, failure and cancel callbacks each open their result page or the sell order list and
     * close this screen.
     */
    override fun onPaySuccess() {
        PaySuccessActivity.start(mContext, "sell")
        finish()
    }

    override fun onPayError() {
        PayFailureActivity.start(mContext, "sell")
        finish()
    }

    override fun onPayCancel() {
        LogUtil.d("Wren", "onPayCancel")
        SellOrderListActivity.start(mContext, 1)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from the address selector triggers a full reload, which brings
        // the address back from the server.
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK) {
            showProgressDialog()
            mPresenter.getAuctionSellInfo(auctionProdId, skuId)
        }
    }

    override fun onDestroy() {
        // Unregisters the payment listener added in onResume.
        PayListenerUtils.getInstance().removeListener(this)
        super.onDestroy()

    }

    companion object {
        /**
         * Puts the extras that init reads: the title for the title bar and the product and SKU ids
         * for the requests.
         */
        fun start(context: Context, title: String, auctionProdId: Long, skuId: Long) {
            context.startActivity(Intent(context, AuctionSellActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("auctionProdId", auctionProdId)
                    .putExtra("skuId", skuId))
        }

        /**
         * Request codes for the address editor and the address picker; onActivityResult checks
         * REQUEST_SELECT.
         */
        const val REQUEST_ADDRESS = 1001
        const val REQUEST_SELECT = 1002
    }
}
