/*
 * Handles checkout. It creates cart or direct orders, loads a shipping address and express cost,
 * and starts payment. Order creation reports back through the same orderCreated callback for both
 * order types. Payment is a second step: it asks PayModel for platform pay info and then hands
 * that info to PayUtils.
 */
package link.swell.android.product.presenter

import android.app.Activity
import android.content.Context

import link.swell.android.bean.Address
import link.swell.android.bean.CreateOrder
import link.swell.android.bean.ExpressInfo
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.PayInfo
import link.swell.android.http.BaseObserver
import link.swell.android.mine.model.AddressModel
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils
import link.swell.android.product.contract.SettleAccountContract
import link.swell.android.product.model.BuyModel

class SettleAccountPresenter(val mContext: Context, val mView: SettleAccountContract.View) : SettleAccountContract.Presenter {

    override fun createShopCarOrder(order: CreateOrder) {
        BuyModel.instant.createShopCarOrder(order, object : BaseObserver<OrderCreatedInfo>() {
            override fun onSuccess(t: OrderCreatedInfo?) {
                // Cart and direct orders share orderCreated, so the view cannot tell from the
                // callback which path produced the order.
                t?.let { mView.orderCreated(it) }
            }
        })
    }

    override fun getDefaultAddress() {
        AddressModel.instance.getAddressList(object : BaseObserver<List<Address>>() {
            override fun onSuccess(t: List<Address>?) {
                // The first address in the list is treated as the default. A null or empty list
                // passes null, so showAddress must accept null.
                mView.showAddress(t?.firstOrNull())
            }
        })
    }

    override fun createDirectOrder(order: CreateOrder) {
        BuyModel.instant.createDirectOrder(order, object : BaseObserver<OrderCreatedInfo>() {
            override fun onSuccess(t: OrderCreatedInfo?) {
                t?.let { mView.orderCreated(it) }
            }
        })
    }

    override fun getExpressInfo(merchantId: Long, shippingAddressId: Long) {
        BuyModel.instant.getExpressInfo(merchantId, shippingAddressId, object : BaseObserver<ExpressInfo>() {
            override fun onSuccess(t: ExpressInfo?) {
                t?.let { mView.setExpressInfo(it) }
            }
        })
    }

    override fun payOrderMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        // The arguments go in the model's order (order number, fee, platform), which differs from
        // this method's parameter order.
        PayModel.instant.getNormalPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                t?.let {
                    // mContext must be an Activity here, or the cast throws. The payment is
                    // started before the dialog is dismissed, and neither happens when the pay
                    // info is null.
                    PayUtils.getInstance().pay(perform, it, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }
}
