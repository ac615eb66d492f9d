/*
 * Lets a seller load one order's sell info, edit the price, quantity and delivery address, and
 * submit the changes as a ModifySellOrder through ModifySellPresenter. init hides the content and
 * asks the presenter for the sell info. The showSellInfo view callback then reveals the content
 * and sets the shared state (serviceCharge, mAmount, needPayFee) that the Rx streams in
 * registerEvents and calculate read. Editing the price or quantity re-enables submit and
 * recomputes the fee and income. modified returns RESULT_OK and closes, and a successful address
 * selection reloads the sell info.
 */
package link.swell.android.order.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.text.NumberFormat
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_modify_sell.*

import link.swell.android.R
import link.swell.android.bargain.adapter.RecentPriceAdapter
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Address
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.ModifySellOrder
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.contract.ModifySellContract
import link.swell.android.order.presenter.ModifySellPresenter
import link.swell.android.utils.BigDecimalUtils

class ModifySellOrderActivity : BaseActivity(), ModifySellContract.View, View.OnClickListener {

    companion object {
        const val REQUEST_SELECT = 1002

        /**
         * init reads back the "sellerOrderId" and "title" extras set here; if the id extra is
         * missing, init falls back to 0.
         */
        fun startForResult(activity: Activity, sellerOrderId: Long, title: String?, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, ModifySellOrderActivity::class.java)
                    .putExtra("sellerOrderId", sellerOrderId)
                    .putExtra("title", title), requestCode
            )
        }
    }

    private lateinit var mPresenter: ModifySellPresenter
    private var mAmount: Int = 1   //竞价数量
    private var moneySymbol: String = "¥"
    /**
     * Fee rate as a decimal string, passed to BigDecimalUtils in calculate; showSellInfo replaces
     * it with the server value.
     */
    private var serviceCharge = "0.05"
    private lateinit var recentPriceAdapter: RecentPriceAdapter

    private var sellerOrderId: Long = 0L
    /**
     * Stays null until showAddress runs, and is sent as it stands in ModifySellOrder.
     */
    private var addressId: Long? = null

    /**
     * Copied from needPayDeposit; while it is true, a submit tap only shows a toast and nothing is
     * sent.
     */
    private var needPayFee = false
    override fun init() {
        sellerOrderId = intent.getLongExtra("sellerOrderId", 0)
        titleBar.setTitleText(intent.getStringExtra("title"))
        initRecyclerView()
        mPresenter = ModifySellPresenter(this, this)
        // scrollView and submit stay hidden until showSellInfo makes them visible.
        showProgressDialog()
        mPresenter.getSellInfo(sellerOrderId)

        amount.text = mAmount.toString()
        // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
        // turns anti-aliasing back on.
        oldChargePercent.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        oldChargePercent.paint.isAntiAlias = true

        scrollView.visibility = View.GONE
        submit.visibility = View.GONE
    }

    private fun initRecyclerView() {
        recentPriceRecyclerView.isNestedScrollingEnabled = false
        recentPriceRecyclerView.isFocusable = false
        // With vertical scrolling and nested scrolling off, the list lays out at full height
        // inside scrollView instead of scrolling on its own.
        recentPriceRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recentPriceAdapter = RecentPriceAdapter(ArrayList())
        recentPriceRecyclerView.adapter = recentPriceAdapter
    }


    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener {
            onBackPressed()
        }

        val inputMoneyChange = RxTextView.textChanges(inputMoney)
        // Empty text shows the small hint size; typed text switches to the large size.
        inputMoneyChange.subscribe {
            if (TextUtils.isEmpty(it)) {
                inputMoney.textSize = 12F
            } else {
                inputMoney.textSize = 32F
            }
        }

        // True only when the trimmed text parses as a float above zero; for example, "abc" falls
        // back to 0f and gives false.
        val inputError = inputMoneyChange.map {
            //验证金额的正确性
            (!TextUtils.isEmpty(it.toString().trim())
                    && (it.toString().trim().toFloatOrNull() ?: 0f) > 0)
        }

        inputError.subscribe {
            submit.setBackgroundColor(resources.getColor(if (it) R.color.color_theme else R.color.color_CCCCCC))
            submit.setTextColor(resources.getColor(if (it) R.color.color_golden else R.color.white))
            submit.isEnabled = it
        }


        val amountError = RxTextView.textChanges(amount)
        // Emits only after both quantity and price have emitted, then again on every change to
        // either. Quantity must be non-empty and the price must parse as a BigDecimal; otherwise
        // fee and income reset to 0.00.
        Observable.combineLatest(
            amountError,
            inputMoneyChange
            , BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 ->

                (0 < t1.toString().trim().length) &&
                        (t2.toString().trim().toBigDecimalOrNull() != null)

            }

        ).subscribe {
            if (!it) {
                chargeMoney.text = "0.00"
                incomeMoney.text = "0.00"
            } else {
                calculate()
            }
        }

        // throttleFirst drops repeat taps within one second. Submit is enabled only when
        // inputError accepted a positive number, so toFloat receives text that parses.
        RxView.clicks(submit)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (needPayFee) {
                    ToastShort("请先支付保证金")
                } else {
                    showProgressDialog()
                    mPresenter.modifySellOrder(
                        ModifySellOrder(
                            sellerOrderId,
                            inputMoney.text.toString().trim().toFloat(),
                            mAmount, addressId
                        )
                    )
                }
            }
        address_layout.setOnClickListener(this)
        amountSubtract.setOnClickListener(this)
        amountPlus.setOnClickListener(this)

        // Addresses chosen on another screen arrive under the "sellSelectAddress" key tied to this
        // lifecycle, and null values are ignored.
        LiveEventBus.get()
            .with("sellSelectAddress", Address::class.java)
            .observe(this, Observer {
                if (it != null) {
                    showAddress(it)
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_layout ->
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java),
                    REQUEST_SELECT)

            // The two buttons keep mAmount within 1..99. Writing amount.text feeds amountError,
            // which triggers a recalculation.
            R.id.amountPlus -> {
                if (mAmount < 99) {
                    mAmount += 1
                    amount.text = mAmount.toString()
                }
            }
            R.id.amountSubtract -> {
                if (mAmount > 1) {
                    mAmount -= 1
                    amount.text = mAmount.toString()
                }
            }
        }
    }

    /**
     * For example, price 100, quantity 2 and rate 0.05 give a total of 200.00, a fee of 10.00 and
     * an income of 190.00, each at scale 2.
     */
    private fun calculate() {
        val jiaoyien = inputMoney.text.toString().trim()
        val number = amount.text.toString().trim()

        val total = BigDecimalUtils.mul(jiaoyien, number, 2)
        BigDecimalUtils.mul(total, serviceCharge, 2)
        val service = BigDecimalUtils.mul(total, serviceCharge, 2)
        val surplus = BigDecimalUtils.sub(total, service, 2)
        chargeMoney.text = service
        incomeMoney.text = surplus
    }

    /**
     * Stores the id that submit sends and shows the chosen address.
     */
    private fun showAddress(address: Address) {
        addressId = address.id
        address_name.text = address.consigneeName
        address_mobile.text = address.mobile
        address_distance_detail.text = "收货地址：${address.provinceName} ${address.cityName} ${address.areaName} ${address.address}"
    }

    override fun showSellInfo(sellInfo: AuctionSellInfo) {
        scrollView.visibility = View.VISIBLE
        submit.visibility = View.VISIBLE
        auction_my_layout.visibility = View.VISIBLE

        address_write.visibility = View.GONE
        address_layout.visibility = View.VISIBLE

        GlideLoader.Load(mContext, sellInfo.pictureUrl, auction_pic)
        auction_size.text = "${sellInfo.size} "
        moneySymbol = sellInfo.priceCurrencySymbol
        inputMoneySymbol.text = "$moneySymbol "
        chargeMoneySymbol.text = "$moneySymbol "
        incomeMoneySymbol.text = "$moneySymbol "
        // An empty max or average bid shows "--"; an empty own price does the same.
        val maxPrice = if (TextUtils.isEmpty(sellInfo.maxBidPrice)) "--"
        else sellInfo.maxBidPrice

        val avgPrice = if (TextUtils.isEmpty(sellInfo.avgBidPrice)) "--"
        else sellInfo.avgBidPrice

        val myPrice = if (!TextUtils.isEmpty(sellInfo.mySellPrice)) sellInfo.mySellPrice
        else "--"

        auction_max_price.text = "$moneySymbol $maxPrice"
        auction_avg_price.text = "$moneySymbol $avgPrice"
        auction_my_price.text = "$moneySymbol $myPrice"


        // NumberFormat's percent instance turns 0.05 into "5%" for chargePercent.
        serviceCharge = sellInfo.serviceCharge

        val instance = NumberFormat.getPercentInstance()

        chargePercent.text = instance.format(serviceCharge.toDouble())

        // The server's quantity replaces the local one. Writing it to amount triggers calculate
        // through the combined stream.
        if (!TextUtils.isEmpty(sellInfo.prodQuantity)) {
            mAmount = sellInfo.prodQuantity.toInt()
            amount.text = mAmount.toString()
        }

        val recentPriceList = sellInfo.bidRecords
        if (recentPriceList.isNotEmpty()) {
            recentPrice.visibility = View.VISIBLE
            recentPriceAdapter.setNewData(sellInfo.bidRecords)
        } else {
            recentPrice.visibility = View.GONE
        }

        //更新地址信息
        address_write.visibility = View.GONE
        address_layout.visibility = View.VISIBLE
        address_name.text = sellInfo.consigneeName
        address_mobile.text = sellInfo.mobile
        address_distance_detail.text = "收货地址：${sellInfo.address}"

        needPayFee = sellInfo.needPayDeposit
    }

    /**
     * RESULT_OK tells the screen that called startForResult that the order changed.
     */
    override fun modified() {
        ToastShort("提交成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Refetches the sell info only when the address picker returns RESULT_OK, so the view is
     * refilled from the server.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK) {
            showProgressDialog()
            mPresenter.getSellInfo(sellerOrderId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_sell

    }
}
