/*
 * Renders a shopping cart grouped by shop. Each outer row shows a shop header with a select-all
 * icon and holds a nested list of that shop's products, shown through a ShopCarChildAdapter that
 * is built during binding. The products' isSelected flags are the shared state: the shop icon is
 * derived from them, and child clicks toggle them. Child clicks can also change quantities through
 * ShopCarModel, open product detail, or delete a product after a dialog. Each handler that changes
 * selection, quantity or contents then calls the registered ChangedListener. The isManage flag
 * switches the rules: in manage mode every product counts, and otherwise only products that are
 * both valid and isSelect.
 */
package link.swell.android.product.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.CarProdInfo
import link.swell.android.bean.ShopCarInfo
import link.swell.android.http.BaseObserver
import link.swell.android.product.activity.ProductDetailActivity
import link.swell.android.product.model.ShopCarModel
import link.swell.android.widget.dialog.DeleteDialog

class ShopCarAdapter(data: List<ShopCarInfo>, private var isManage: Boolean) :
    BaseRecyclerViewAdapter<ShopCarInfo, BaseViewHolder>(R.layout.item_shop_car, data) {

    /**
     * Only the mode flags in childAdapterMap's adapters are updated and nothing is notified, so
     * the icons keep their old state until the caller triggers a rebind.
     */
    fun setIsManage(isManage: Boolean) {
        this.isManage = isManage
        childAdapterMap.forEach { it: Map.Entry<Int, ShopCarChildAdapter> ->
            it.value.isManage = isManage
        }
    }

    override fun convert(helper: BaseViewHolder, item: ShopCarInfo) {
        super.convert(helper, item)
        helper.setText(R.id.shopName, item.shopName)

        val shopCarInfo = this.data[helper.layoutPosition]
        // Outside manage mode, a shop with no valid selectable product would make isSelectAll
        // return true, because every product is skipped, so this guard forces the unchecked icon.
        // For example, a shop with two invalid products shows ic_choose, not ic_choosed.
        if (ifCanSelectOrUnSelectAll(shopCarInfo)) {
            if (isSelectAll(shopCarInfo)) {
                helper.setImageResource(R.id.selectAll,R.mipmap.ic_choosed)
            } else {
                helper.setImageResource(R.id.selectAll,R.mipmap.ic_choose)
            }
        } else {
            helper.setImageResource(R.id.selectAll,R.mipmap.ic_choose)
        }

        // The same listener is set on the icon and on shopHeadLayout, but only the selectAll id
        // has a branch, so header clicks reach the when and do nothing.
        val listener = View.OnClickListener { view ->
            when (view.id) {
                R.id.selectAll -> {
                    // The position is read at click time, not bind time, because earlier removals
                    // may have shifted this row.
                    val data = getData()[helper.layoutPosition]
                    if (ifCanSelectOrUnSelectAll(data)) {
                        // If all eligible products are already selected, they are all cleared;
                        // otherwise they are all selected. Rebinding the row then redraws both the
                        // header icon and the child list.
                        selectOrUnSelectAll(!isSelectAll(data), data)
                        notifyItemChanged(helper.layoutPosition)
                        changedListener?.onChanged()
                    }
                }
            }
        }
        helper.getView<ImageView>(R.id.selectAll).setOnClickListener(listener)
        helper.getView<LinearLayout>(R.id.shopHeadLayout).setOnClickListener(listener)

        val recyclerView = helper.getView<RecyclerView>(R.id.childRecyclerView)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        // A fresh child adapter is created on every bind, and the map entry for this position is
        // overwritten. The map therefore holds only the latest adapter per position.
        val childAdapter = ShopCarChildAdapter(item.cartProductVOList, isManage)
        recyclerView.adapter = childAdapter
        childAdapterMap[helper.layoutPosition] = childAdapter

        childAdapter.setOnItemChildClickListener { adapter, view, i ->
            val info = item.cartProductVOList[i]
            when (view.id) {
                R.id.select -> {
                    // The product toggles only in manage mode or when it is valid and isSelect.
                    // The outer row is notified rather than the child row, so the shop's
                    // select-all icon is recomputed too.
                    if (isManage || (info.isValid && info.isSelect)) {
                        info.isSelected = !info.isSelected
                        notifyItemChanged(helper.layoutPosition)
                        changedListener?.onChanged()
                    }
                }
                R.id.amountSubtract -> {
                    // The guard keeps the quantity at 1 or more. The local count drops only in
                    // onSuccess, after the model call succeeds, so a failed call leaves the
                    // displayed count unchanged.
                    if (info.isValid && info.skuNum > 1) {
                        (mContext as? BaseActivity)?.showProgressDialog()
                        ShopCarModel.getInstant().shopCarSub(info.cartId, object : BaseObserver<Any>() {
                            override fun onSuccess(t: Any?) {
                                info.skuNum = info.skuNum - 1
                                adapter.notifyItemChanged(i)
                                changedListener?.onChanged()
                            }
                        })
                    }
                }
                R.id.amountPlus -> {
                    if (info.isValid) {
                        (mContext as? BaseActivity)?.showProgressDialog()
                        ShopCarModel.getInstant().shopCarAdd(info.cartId, object : BaseObserver<Any>() {
                            override fun onSuccess(t: Any?) {
                                // No upper limit is checked here; the count grows by one for each
                                // successful call.
                                info.skuNum = info.skuNum + 1
                                adapter.notifyItemChanged(i)
                                changedListener?.onChanged()
                            }
                        })
                    }
                }
                R.id.content -> {
                    if (info.isValid) {
                        // A shopType of 0 opens the online detail page with both skuId and skcId,
                        // and 1 opens the offline page with skuId only. Any other value does
                        // nothing.
                        when (item.shopType) {
                            0 -> {
                                //线上
                                ProductDetailActivity.startWithOnline(mContext, info.skuId, info.skcId)
                            }
                            1 -> {
                                //线下
                                ProductDetailActivity.startWithOffline(mContext, info.skuId, null)
                            }
                        }
                    } else {
                        // An invalid product's own description is preferred, with a fixed message
                        // used when the description is null or empty.
                        val message = if (TextUtils.isEmpty(info.cartProductDes)) "商品已失效" else info.cartProductDes
                        (mContext as? BaseActivity)?.ToastShort(message)
                    }

                }
            }
        }

        childAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            if (view.id == R.id.content) {
                DeleteDialog.Builder(mContext)
                        .setOnDeleteListener(View.OnClickListener {
                            (mContext as? BaseActivity)?.showProgressDialog()
                            // The product is looked up when deletion is confirmed, and onSuccess
                            // later removes that same object by reference.
                            val carProdInfo = item.cartProductVOList[position]
                            ShopCarModel.getInstant().shopCarDel(carProdInfo.cartId, object : BaseObserver<Any>() {
                                override fun onSuccess(t: Any?) {
                                    item.cartProductVOList.remove(carProdInfo)
                                    // Drop the whole shop entry once its last product is gone
                                    if (data[helper.layoutPosition].cartProductVOList.isEmpty()) {
                                        // Once its last product is gone, the whole shop row is
                                        // removed from the outer list; otherwise only the child
                                        // row is removed.
                                        data.removeAt(helper.layoutPosition)
                                        notifyItemRemoved(helper.layoutPosition)
                                    } else {
                                        adapter.notifyItemRemoved(position)
                                    }
                                    changedListener?.onChanged()
                                }
                            })

                        })
                        .create().show()
            }

            // Returning true consumes the long click on every registered child view, including
            // when the id is not content and no dialog is shown.
            true
        }

    }

    /**
     * Returns true when no eligible product is unselected. An empty list, or one whose products
     * are all skipped, also yields true.
     */
    private fun isSelectAll(shopCarInfo: ShopCarInfo): Boolean {
        for (info in shopCarInfo.cartProductVOList) {
            if (isSkipCarProd(isManage, info)) {
                continue
            }
            if (!info.isSelected) {
                return false
            }
        }
        return true
    }

    /**
     * Manage mode always allows bulk selection; otherwise at least one valid, selectable product
     * is needed.
     */
    private fun ifCanSelectOrUnSelectAll(shopCarInfo: ShopCarInfo): Boolean {
        if (isManage) {
            return true
        }
        for (info in shopCarInfo.cartProductVOList) {
            if (info.isValid && info.isSelect) {
                return true
            }
        }
        return false
    }

    private fun selectOrUnSelectAll(selectOrUnSelect: Boolean, shopCarInfo: ShopCarInfo) {
        for (info in shopCarInfo.cartProductVOList) {
            if (isSkipCarProd(isManage, info)) {
                continue
            }
            info.isSelected = selectOrUnSelect
        }
    }

    /**
     * For example, with isManage false, a product with isValid true and isSelect false is skipped.
     * With isManage true, nothing is skipped.
     */
    private fun isSkipCarProd(isManage: Boolean, info: CarProdInfo): Boolean {
        return !isManage && (!info.isValid || !info.isSelect)
    }

    private var changedListener: ChangedListener? = null

    fun setOnChangedListener(changedListener: ChangedListener) {
        this.changedListener = changedListener
    }

    /**
     * Keyed by layout position. Insertion order is kept, and setIsManage iterates it.
     */
    private val childAdapterMap = LinkedHashMap<Int, ShopCarChildAdapter>()

    /**
     * Carries no payload; the listener must read the cart state itself.
     */
    interface ChangedListener {
        fun onChanged()
    }

}
