/*
 * A screen for placing a purchase bid on one auction SKU. It loads the price info through the
 * presenter, lets the user type an amount, shows the front money, picks a shipping address,
 * creates an order and then pays it. Control flows like this: init sends the first request, and
 * showAuctionPurchasePrice fills the page. Each amount edit goes to getFrontMoney, and
 * showFrontMoney writes the result back. That result drives the pay button's enabled state. The
 * toPay click creates the order, purchaseOrderComplete opens the PayDialog, and the PayListener
 * callbacks pick the exit screen. shippingAddressId, businessNo and canceled are shared state set
 * by one step and read by later ones.
 */
package link.swell.android.bargain.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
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

import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import link.swell.android.R
import link.swell.android.bargain.adapter.RecentPriceAdapter
import link.swell.android.bargain.consts.PurchaseConsts
import link.swell.android.bargain.contract.AuctionPurchaseContract
import link.swell.android.bargain.presenter.AuctionPurchasePresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.Address
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.CreatePurchaseOrder
import link.swell.android.common.Constants
import link.swell.android.mine.activity.AddressEditActivity
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.activity.PurchaseOrderListActivity
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailureActivity
import link.swell.android.pay.activity.PaySuccessActivity
import link.swell.android.utils.BigDecimalUtils
import link.swell.android.utils.LogUtil
import link.swell.android.webview.WebViewActivity

/**
 * Acts as the contract's View, so the presenter calls back into it. It is also a PayListener, so
 * payment results registered through PayListenerUtils arrive here.
 */
class AuctionPurchaseActivity : BaseActivity(), View.OnClickListener, AuctionPurchaseContract.View, PayListener {

    companion object {
        /**
         * Request code passed to AddressEditActivity. onActivityResult does not check it; only
         * REQUEST_SELECT triggers any handling there.
         */
        const val REQUEST_ADDRESS = 1001
        const val REQUEST_SELECT = 1002

        /**
         * The three extras are read back in init under the same keys. The title goes to the title
         * bar, and the two ids are used for every presenter request.
         */
        fun start(context: Context, auctionProdId: Long, skuId: Long, titleName: String) {
            context.startActivity(Intent(context, AuctionPurchaseActivity::class.java)
                .putExtra("auctionProdId", auctionProdId)
                .putExtra("skuId", skuId)
                .putExtra("title", titleName))
        }
    }

    private var auctionProdId: Long = 0
    private var skuId: Long = 0
    /**
     * Zero means no address is chosen. The toPay click refuses to create an order while it is
     * zero.
     */
    private var shippingAddressId: Long = 0
    private lateinit var mPresenter: AuctionPurchaseContract.Presenter
    private lateinit var recentPriceAdapter: RecentPriceAdapter
    /**
     * The default symbol is replaced by priceCurrencySymbol once the price info arrives.
     */
    private var moneyPrefix: String = "¥"
    /**
     * Stays empty unless the price info carries a non-null businessNo. It is sent unchanged in
     * CreatePurchaseOrder.
     */
    private var businessNo: String = ""
    private var orderNo: String? = null
    private var payDialog: PayDialog? = null
    /**
     * True means a dismissal of the pay dialog counts as the user backing out, which sends them to
     * the order list. dismissPayDialog clears it before dismissing, and each toPay click sets it
     * back to true.
     */
    private var canceled = true

    override fun getLayoutId(): Int = R.layout.activity_auction_purchase

    /**
     * The content and bottom bar stay hidden, with a progress dialog showing, until
     * showAuctionPurchasePrice makes them visible. The presenter is created before its first
     * request.
     */
    override fun init() {
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.bottom).visibility = View.GONE

        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(intent.getStringExtra("title"))

        auctionProdId = intent.getLongExtra("auctionProdId", 0)
        skuId = intent.getLongExtra("skuId", 0)

        showProgressDialog()
        mPresenter = AuctionPurchasePresenter(this, this)
        mPresenter.getAuctionPurchasePrice(auctionProdId, skuId)

        initRecyclerView()
    }

    /**
     * Turns off nested scrolling and returns false from canScrollVertically. The list therefore
     * does not scroll by itself inside the ScrollView, which scrolls the whole page instead.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).isFocusable = false

        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recentPriceAdapter = RecentPriceAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recentPriceRecyclerView).adapter = recentPriceAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        // Text size is 12 while the field is empty and 32 once it has text. Each parseable edit is
        // sent to the presenter as a float; for example "12.5" becomes 12.5f. The answer comes
        // back through showFrontMoney.
        findViewById<EditText>(R.id.inputMoney).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<EditText>(R.id.inputMoney).textSize = 12.0f
                } else {
                    findViewById<EditText>(R.id.inputMoney).textSize = 32.0f
                }
                // Blank input, or text that is not yet a number such as a lone ".", skips the
                // presenter and shows zero amounts locally.
                if (s.toString().trim().toBigDecimalOrNull() != null) {
                    mPresenter.getFrontMoney(BigDecimal(s.toString().trim()).toFloat())
                } else {
                    findViewById<TextView>(R.id.frontMoney).text = "0.00"
                    findViewById<TextView>(R.id.toPayMoney).text = "0.00"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<LinearLayout>(R.id.address_write).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.address_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.auction_edit_size).setOnClickListener(this)
        findViewById<TextView>(R.id.allRecentPrice).setOnClickListener(this)
        findViewById<TextView>(R.id.buyerAgreement).setOnClickListener(this)

        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap creates one order, not two.
        RxView.clicks(findViewById(R.id.toPay))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (shippingAddressId == 0L) {
                    ToastShort("请填写收货地址")
                    return@subscribe
                }
                canceled = true
                saveAuctionPurchaseOrder()
            }

        val pay = RxTextView.textChanges(findViewById(R.id.toPayMoney))
        val agree = RxCompoundButton.checkedChanges(findViewById(R.id.buyerAgreeCheckBox))

        // combineLatest emits only after both sources have emitted, then again on every change of
        // either. The button is enabled only when the pay amount parses above zero and the
        // agreement is checked. For example, "0.00" disables it whatever the checkbox state, and
        // "12.50" with the box checked enables it.
        Observable.combineLatest(
            pay, agree,
            BiFunction<CharSequence, Boolean, Boolean> { payMoney, checked ->
                (payMoney.toString().trim().toFloat() > 0 && checked)
            })
            .subscribe(object : Consumer<Boolean> {
                override fun accept(goPay: Boolean) {
                    findViewById<TextView>(R.id.toPay).setBackgroundColor(resources.getColor(if (goPay) R.color.color_theme else R.color.color_CCCCCC))
                    findViewById<TextView>(R.id.toPay).setTextColor(resources.getColor(if (goPay) R.color.color_golden else R.color.white))
                    findViewById<TextView>(R.id.toPay).isEnabled = goPay
                }
            })

        // Observed with this activity as lifecycle owner. A non-null Address posted under
        // "purchaseSelectAddress" replaces the shown address and shippingAddressId; a null value
        // is ignored.
        LiveEventBus
            .get()
            .with("purchaseSelectAddress", Address::class.java)
            .observe(this, object : Observer<Address?> {
                override fun onChanged(t: Address?) {
                    if (null != t) {
                        showAddress(t)
                    }
                }
            })
    }

    /**
     * Registered on every resume and removed only in onDestroy, so pay results reach this screen
     * while it exists.
     */
    override fun onResume() {
        super.onResume()
        PayListenerUtils.getInstance().addListener(this)
    }

    /**
     * address_write opens the editor when there is no address yet. address_layout opens the
     * selection list, whose OK result reloads the page in onActivityResult.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_write -> {
                AddressEditActivity.startForResult(mActivity, "select", null, true, REQUEST_ADDRESS)
            }
            R.id.address_layout -> {
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), REQUEST_SELECT)
            }
            R.id.allRecentPrice -> {
                goActivity(RecentPriceActivity::class.java)
            }
            R.id.buyerAgreement -> {
                WebViewActivity.start(mContext, "交易须知", Constants.PURCHASE_NOTES_URL)
            }
        }
    }

    /**
     * Runs on each load, including reloads after address selection. businessNo keeps its previous
     * value when the response has none. The currency prefix goes to three labels with a trailing
     * space, and only the first picture is loaded. An empty maxBidPrice shows as "¥ --" with the
     * default prefix. A missing shippingAddress resets shippingAddressId to 0 and shows the prompt
     * for writing one.
     */
    override fun showAuctionPurchasePrice(data: AuctionPurchaseInfo) {
        findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bottom).visibility = View.VISIBLE

        if (null != data.businessNo) {
            businessNo = data.businessNo!!
        }

        moneyPrefix = data.priceCurrencySymbol
        findViewById<TextView>(R.id.inputMoneyPrefix).text = "$moneyPrefix "
        findViewById<TextView>(R.id.frontMoneyPrefix).text = "$moneyPrefix "
        findViewById<TextView>(R.id.toPayMoneyPrefix).text = "$moneyPrefix "

        if (null != data.pictureUrlList && data.pictureUrlList!!.isNotEmpty()) {
            GlideLoader.Load(mContext, data.pictureUrlList!![0], findViewById(R.id.auction_pic))
        }

        findViewById<TextView>(R.id.auction_size).text = data.size

        val maxPrice = if (TextUtils.isEmpty(data.maxBidPrice)) "--" else data.maxBidPrice
        val avePrice = if (TextUtils.isEmpty(data.avgBidPrice)) "--" else data.avgBidPrice

        findViewById<TextView>(R.id.auction_max_price).text = "$moneyPrefix $maxPrice"
        findViewById<TextView>(R.id.auction_avg_price).text = "$moneyPrefix $avePrice"

        if (data.buyerBidVOList.isNotEmpty()) {
            findViewById<View>(R.id.recentPrice).visibility = View.VISIBLE
            recentPriceAdapter.setNewData(data.buyerBidVOList)
        } else {
            findViewById<View>(R.id.recentPrice).visibility = View.GONE
        }

        if (data.shippingAddress == null) {
            shippingAddressId = 0
            findViewById<LinearLayout>(R.id.address_write).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.address_layout).visibility = View.GONE
        } else {
            showAddress(data.shippingAddress!!)
        }
    }

    /**
     * Swaps the write prompt for the filled address block and stores the id that the order will
     * use. It is reached both from the price info and from the event bus.
     */
    private fun showAddress(address: Address) {
        findViewById<LinearLayout>(R.id.address_write).visibility = View.GONE
        findViewById<LinearLayout>(R.id.address_layout).visibility = View.VISIBLE
        shippingAddressId = address.id
        findViewById<TextView>(R.id.address_name).text = address.consigneeName
        findViewById<TextView>(R.id.address_mobile).text = address.mobile
        findViewById<TextView>(R.id.address_distance_detail).text =
            "收货地址：${address.provinceName} ${address.cityName} ${address.areaName} " +
                address.address
    }

    /**
     * Both fields always get the same text. A null amount shows "0.00". Writing toPayMoney also
     * feeds combineLatest, which re-evaluates the pay button.
     */
    override fun showFrontMoney(money: String?) {
        if (money == null) {
            findViewById<TextView>(R.id.frontMoney).text = "0.00"
            findViewById<TextView>(R.id.toPayMoney).text = "0.00"
        } else {
            findViewById<TextView>(R.id.frontMoney).text = money
            findViewById<TextView>(R.id.toPayMoney).text = money
        }

    }

    /**
     * Passes the input, "10" and scale 2 to BigDecimalUtils.div and writes its result to both
     * amount fields. Empty input writes "0.00" instead.
     */
    private fun calculate(purchaseInput: String) {
        if (!TextUtils.isEmpty(purchaseInput)) {
            val result = BigDecimalUtils.div(purchaseInput, "10", 2)
            findViewById<TextView>(R.id.frontMoney).text = result // 保证金/预付款
            findViewById<TextView>(R.id.toPayMoney).text = result // 待支付金额
        } else {
            findViewById<TextView>(R.id.frontMoney).text = "0.00" // 保证金/预付款
            findViewById<TextView>(R.id.toPayMoney).text = "0.00" // 待支付金额
        }
    }

    /**
     * Builds the order from state set earlier: businessNo from the price info, skuId from the
     * intent, shippingAddressId from the last shown address, and the amount re-read from the input
     * field at click time.
     */
    private fun saveAuctionPurchaseOrder() {
        showProgressDialog()
        mPresenter.saveAuctionPurchaseOrder(
            CreatePurchaseOrder(
                businessNo, skuId, shippingAddressId, PurchaseConsts.orderType, 1,
                BigDecimal(findViewById<EditText>(R.id.inputMoney).text.toString().trim()).toFloat(), PurchaseConsts.orderPlatform, ""
            )
        )
    }

    /**
     * Presenter callback after the order is created. It keeps the order number and opens the
     * payment dialog for it.
     */
    override fun purchaseOrderComplete(orderNo: String) {
        this.orderNo = orderNo
        showPayDialog(orderNo)
    }

    /**
     * The dialog's amount and the amount sent to payFrontMoney are both read from toPayMoney. They
     * are read when the dialog is built and when a platform is chosen, respectively.
     */
    private fun showPayDialog(orderNo: String) {
        payDialog = PayDialog.Builder(mContext)
            .setPayMoney(findViewById<TextView>(R.id.toPayMoney).text.toString().trim())
            .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                override fun onPay(platform: PayConsts.PayPlatform) {
                    showProgressDialog()
                    mPresenter.payFrontMoney(orderNo, platform,
                        findViewById<TextView>(R.id.toPayMoney).text.toString().trim())
                }
            })
            .create()
        // If the dialog closes while canceled is still true, meaning the presenter did not close
        // it, the user lands on the purchase order list with argument 2 and this screen finishes.
        payDialog?.setOnDismissListener {
            if (canceled) {
                PurchaseOrderListActivity.start(mContext, 2)
                finish()
            }
        }
        payDialog?.show()
    }

    /**
     * canceled must be cleared before dismiss, because dismiss runs the dismiss listener.
     * Otherwise a dismissal driven by the presenter would also redirect to the order list.
     */
    override fun dismissPayDialog() {
        canceled = false
        payDialog?.dismiss()
    }

    /**
     * Each payment outcome opens its own screen, tagged "purchase", and finishes this one.
     */
    override fun onPaySuccess() {
        PaySuccessActivity.start(mContext, "purchase")
        finish()
    }

    override fun onPayError() {
        PayFailureActivity.start(mContext, "purchase")
        finish()
    }

    override fun onPayCancel() {
        LogUtil.d("Lee", "onPayCancel")
        // A cancelled payment goes to the same order list as closing the dialog, because the order
        // already exists.
        PurchaseOrderListActivity.start(mContext, 2)
        finish()
    }

    /**
     * Only REQUEST_SELECT with RESULT_OK is handled. The returned intent is not read; the whole
     * price info is reloaded, and showAuctionPurchasePrice shows the address from that response.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT && resultCode == Activity.RESULT_OK) {
            showProgressDialog()
            mPresenter.getAuctionPurchasePrice(auctionProdId, skuId)
        }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so a finished screen no longer receives payment results.
        PayListenerUtils.getInstance().removeListener(this)
        super.onDestroy()
    }
}
