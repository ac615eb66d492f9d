/*
 * Shows the shopping cart grouped by shop, lets the user select products, and either totals them
 * for settlement or, in manage mode, deletes them. The presenter loads the cart in onStart and
 * hands it back through setShopCarList, which resets all selection state. Adapter change
 * callbacks, the select-all button and the manage toggle all rebuild selectedShopCarList from the
 * isSelected flags on shopCarList. That list then drives the total, deletion and checkout.
 * isSkipCarProd decides which products take part, so the same helpers behave differently in normal
 * and manage mode.
 */
package link.swell.android.product.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import java.text.NumberFormat

import kotlinx.android.synthetic.main.activity_shop_car.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.CarProdInfo
import link.swell.android.bean.ShopCarInfo
import link.swell.android.product.adapter.ShopCarAdapter
import link.swell.android.product.contract.ShopCarContract
import link.swell.android.product.presenter.ShopCarPresenter

/**
 * 购物车界面
 */
class ShopCarActivity : BaseActivity(), View.OnClickListener, ShopCarContract.View {
    override fun getLayoutId() = R.layout.activity_shop_car

    /**
     * Mirrors whether every product that counts in the current mode is selected, and picks the
     * select-all icon.
     */
    private var isAll = false
    private var isManage = false       //是否处于管理状态
    private lateinit var mPresenter: ShopCarContract.Presenter
    private lateinit var shopCarAdapter: ShopCarAdapter
    private var shopCarList: MutableList<ShopCarInfo> = mutableListOf()
    /**
     * Per-shop copies holding only the selected products; rebuilt rather than edited, and emptied
     * whenever the cart reloads or the mode changes.
     */
    private var selectedShopCarList: MutableList<ShopCarInfo> = mutableListOf()

    override fun init() {
        titleBar.setTitleText("购物车")
        titleBar.setRightText("管理")

        initRecyclerView()

        mPresenter = ShopCarPresenter(this, this)
    }

    /**
     * Runs on every return to the foreground, so the cart is re-fetched and any earlier selection
     * is discarded by setShopCarList.
     */
    override fun onStart() {
        super.onStart()

        showProgressDialog()
        mPresenter.getShopCarList()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // This initial list is replaced by setNewData once the presenter answers.
        shopCarAdapter = ShopCarAdapter(shopCarList, isManage)
        recyclerView.adapter = shopCarAdapter
        shopCarAdapter.bindToRecyclerView(recyclerView)
        shopCarAdapter.setEmptyView(R.layout.layout_empty_shopcar)
    }

    override fun registerEvents() {
        super.registerEvents()

        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        titleBar.setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Switching mode changes which products isSkipCarProd lets through. Select-all
                // state and the flags of products counted in the new mode are therefore cleared
                // before the footer is swapped.
                isManage = !isManage
                shopCarAdapter.setIsManage(isManage)
                isAll = false
                all.setImageResource(R.mipmap.ic_choose)
                selectOrUnSelectAllShopCar(isAll)
                selectedShopCarList = mutableListOf()
                shopCarAdapter.notifyDataSetChanged()
                if (isManage) {
                    titleBar.setRightText("完成")
                    settlementLayout.visibility = View.GONE
                    delete.visibility = View.VISIBLE
                } else {
                    titleBar.setRightText("管理")
                    settlementLayout.visibility = View.VISIBLE
                    delete.visibility = View.GONE
                    calculateSettlement()
                }
            }
        })

        all.setOnClickListener(this)
        settlement.setOnClickListener(this)
        delete.setOnClickListener(this)

        shopCarAdapter.setOnChangedListener(object : ShopCarAdapter.ChangedListener {
            override fun onChanged() {
                // Re-derives select-all from the flags, since the adapter changed a single
                // product.
                isAll = isAllSelected(shopCarList)
                all.setImageResource(
                    if (isAll) R.mipmap.ic_choosed
                    else R.mipmap.ic_choose
                )

                selectedShopCarList = getSelectedShopCarInfoList()
                // In manage mode the footer shows only the delete button, so no total is computed.
                if (!isManage) {
                    calculateSettlement()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.all -> {
                isAll = !isAll
                all.setImageResource(if (isAll) R.mipmap.ic_choosed else R.mipmap.ic_choose)

                selectOrUnSelectAllShopCar(isAll)
                shopCarAdapter.notifyDataSetChanged()

                // Unselecting all needs no filtering, because every counted product was just
                // cleared.
                selectedShopCarList = if (isAll) getSelectedShopCarInfoList() else mutableListOf()
                calculateSettlement()
            }

            link.swell.mars.R.id.delete -> {
                if (selectedShopCarList.isEmpty()) {
                    ToastShort("请选择商品")
                } else {
                    //删除
                    val cartIds: MutableList<Long> = mutableListOf()
                    // One shop's products may all go in a single batch request, so the cart ids
                    // are flattened across every selected shop.
                    for (selectedShopCar in selectedShopCarList) {
                        for (selectedCarProd in selectedShopCar.cartProductVOList) {
                            cartIds.add(selectedCarProd.cartId)
                        }
                    }
                    showProgressDialog()
                    mPresenter.shopCarBatchDel(cartIds.toLongArray())
                }
            }

            link.swell.mars.R.id.settlement -> {
                if (selectedShopCarList.isEmpty()) {
                    ToastShort("请选择商品")
                } else if (selectedShopCarList.size > 1) {
                    ToastShort("一次只支持结算一个店铺")
                } else {
                    SettleAccountActivity.start(mContext, SettleAccountActivity.ShopCar, selectedShopCarList[0])
                }
            }
        }
    }

    override fun setShopCarList(shopCarList: MutableList<ShopCarInfo>?) {
        // A null result becomes an empty list, letting the adapter show its empty layout. The same
        // list is shared with the adapter, so later in-place removals affect what it displays.
        this.shopCarList = shopCarList ?: mutableListOf()
        shopCarAdapter.setNewData(this.shopCarList)

        all.setImageResource(R.mipmap.ic_choose)
        isAll = false
        totalMoney.text = "¥ 0"
        settlement.text = "结算(0)"
        selectedShopCarList = mutableListOf()
    }

    /**
     * Removes by the isSelected flag, not from selectedShopCarList, and then clears the selection.
     */
    override fun batchDeleted() {
        deleteSelectedShopCarInfoList()
        selectedShopCarList = mutableListOf()
        shopCarAdapter.notifyDataSetChanged()
    }

    private fun calculateSettlement() {
        var amount = 0f
        var num = 0
        for (selectedShopCar in selectedShopCarList) {
            for (selectedCarProd in selectedShopCar.cartProductVOList) {
                num += selectedCarProd.skuNum

                // A missing or unparseable price adds nothing to the amount, yet its quantity
                // still counts. For example, prices "12.5" ×2 and "abc" ×1 give "¥ 25" and
                // "结算(3)".
                selectedCarProd.skuPrice?.let {
                    if (it.toFloatOrNull() != null) {
                        amount += it.toFloat() * selectedCarProd.skuNum
                    }
                }
            }
        }

        // Uses the default locale's number format.
        totalMoney.text = "¥ " + NumberFormat.getInstance().format(amount)
        settlement.text = "结算($num)"
    }

    private fun selectOrUnSelectAllShopCar(isAll: Boolean) {
        for (shopCarInfo in shopCarList) {
            for (carProdInfo in shopCarInfo.cartProductVOList) {
                // Outside manage mode, invalid or unselectable products keep their flags.
                if (isSkipCarProd(isManage, carProdInfo)) continue

                carProdInfo.isSelected = isAll
            }
        }
    }

    /**
     * 判断是否全选
     */
    private fun isAllSelected(shopCarListInfo: MutableList<ShopCarInfo>): Boolean {
        for (carInfo in shopCarListInfo) {
            for (prodInfo in carInfo.cartProductVOList) {
                if (isSkipCarProd(isManage, prodInfo)) continue

                if (!prodInfo.isSelected) {
                    return false
                }
            }
        }
        // Also true when no product counts, including an empty cart.
        return true
    }

    /**
     * 过滤出选中的
     */
    private fun getSelectedShopCarInfoList(): MutableList<ShopCarInfo> {
        val selectedShopCarInfoList: MutableList<ShopCarInfo> = mutableListOf()
        var selectedCarProdInfos: MutableList<CarProdInfo>
        var tempShopCarInfo: ShopCarInfo
        for (carInfo in shopCarList) {
            selectedCarProdInfos = mutableListOf()
            // Each copy shares the original product objects but gets its own list, so the cart's
            // lists stay intact.
            tempShopCarInfo = ShopCarInfo(
                carInfo.shopName, carInfo.shopType, carInfo.merchantId, carInfo.distributionType,
                cartProductVOList = selectedCarProdInfos
            )
            for (prodInfo in carInfo.cartProductVOList) {
                if (isSkipCarProd(isManage, prodInfo)) continue

                if (prodInfo.isSelected) {
                    tempShopCarInfo.cartProductVOList.add(prodInfo)
                }
            }

            // Shops with nothing selected are left out, so the size of the result equals the
            // number of shops involved.
            if (tempShopCarInfo.cartProductVOList.isNotEmpty()) {
                selectedShopCarInfoList.add(tempShopCarInfo)
            }
        }

        return selectedShopCarInfoList
    }

    /**
     * 删除列表中选中的商品
     */
    private fun deleteSelectedShopCarInfoList() {
        // Uses explicit iterators, because removing from a list inside a for-each loop would
        // throw. A shop left with no products is dropped as well.
        val iterator = shopCarList.iterator()
        while (iterator.hasNext()) {
            val shopCar = iterator.next()
            val carProdIterator = shopCar.cartProductVOList.iterator()
            while (carProdIterator.hasNext()) {
                val carProd = carProdIterator.next()
                if (carProd.isSelected) {
                    carProdIterator.remove()
                }
            }

            if (shopCar.cartProductVOList.isEmpty()) {
                iterator.remove()
            }
        }
    }

    /**
     * True only outside manage mode, for products that are invalid or not selectable. In manage
     * mode every product is counted, so invalid items can still be selected and deleted.
     */
    private fun isSkipCarProd(isManage: Boolean, carProdInfo: CarProdInfo) =
        !isManage && (!carProdInfo.isValid || !carProdInfo.isSelect)
}
