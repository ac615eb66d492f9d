/*
 * Gets product, status, bookmark and authentication data for the main screen through the two model
 * singletons and passes each result to the view. Each method sends one request with a BaseObserver
 * subclass. The observer's onSuccess unwraps the result, and onFailure picks which view error
 * callback to call. The detail, apply and accept requests show a dialog when they start, and their
 * onFinish hides it again. The status and bookmark requests show no dialog and only report success
 * back to the view.
 */
package link.swell.android.main.presenter

import android.content.Context
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.bean.SkuDetail
import link.swell.android.http.ApiException
import link.swell.android.http.BaseObserver
import link.swell.android.main.contract.MainContract
import link.swell.android.main.model.AuthenticModel
import link.swell.android.main.model.SkuModel
import link.swell.android.widget.dialog.IdentifyDialog
import link.swell.android.widget.dialog.LoadingDialog

class MainPresenter constructor(private val mContext: Context, private val mView: MainContract.View)
    : MainContract.Presenter {


    /**
     * Loads details by vid. A null payload is dropped, so the view gets neither the success
     * callback nor the failure callback for it.
     */
    override fun getSkuDetail(vid: String) {

        LoadingDialog.showLoadingDialog(mContext)
        SkuModel.getInstance().getSkuDetail(vid, object : BaseObserver<SkuDetail>() {
            override fun onSuccess(t: SkuDetail?) {
                if (t != null) {
                    mView.getDetailSuccess(t)
                }
            }

            // The base handling runs first, and then the view gets the same exception to react to.
            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                mView.getDetailFailure(e)
            }

            // Closes the loading dialog opened at the start of getSkuDetail.
            override fun onFinish() {
                super.onFinish()
                LoadingDialog.dismissLoadingDialog()
            }
        })
    }

    /**
     * Works like getSkuDetail, but looks the product up by its numeric skuId and reports through
     * the view's product callbacks.
     */
    override fun getSkuProductDetail(skuId: Long) {

        LoadingDialog.showLoadingDialog(mContext)
        SkuModel.getInstance().getSkuProductDetail(skuId, object : BaseObserver<SkuDetail>() {
            override fun onSuccess(t: SkuDetail?) {
                if (t != null) {
                    mView.getDetailProductSuccess(t)
                }
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                mView.getDetailProductFailure(e)
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialog.dismissLoadingDialog()

            }
        })
    }

    /**
     * Sends no dialog, and a null status ends the call early, so the view is only told about
     * non-null status values.
     */
    override fun getSkuStatus(vid: String) {
        SkuModel.getInstance().getPossessionStatus(vid, object : BaseObserver<Int>() {
            override fun onSuccess(t: Int?) {
                val status = t ?: return
                mView.getStatusSuccess(status)
            }
        })
    }

    /**
     * Adds a bookmark. Only success is forwarded, and the view gets no payload.
     */
    override fun collect(skuId: Long) {
        SkuModel.getInstance().collect(skuId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.collectSuccess()
            }
        })
    }

    /**
     * Mirrors collect and removes the bookmark.
     */
    override fun cancelCollect(skuId: Long) {
        SkuModel.getInstance().cancelCollect(skuId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.cancelCollectSuccess()
            }
        })
    }


    /**
     * Shows the identify dialog while the request runs, and onFinish closes it.
     */
    override fun applyAuthentic(vid: String) {
        IdentifyDialog.showIdentifyDialog(mContext, "商品正在占有中…")
        AuthenticModel.getInstance().applyAuthentic(vid, object : BaseObserver<IfAutoAuthentic>() {
            override fun onSuccess(t: IfAutoAuthentic?) {
                // A null result is ignored. For a non-null one, autoAuthentic picks between an
                // immediate confirmation and a waiting state.
                if (t != null) {
                    //判断是否可以直接认证成功
                    if (t.autoAuthentic) {
                        mView.autoAuthentic()
                    } else {
                        mView.waitingAuthentic()
                    }
                }
            }
            // This override does not call super. Error code 622 gets the fixed message shown to
            // the user, and every other code passes null, so the view chooses its own text.
            override fun onFailure(e: ApiException) {
                if (e.code == 622) {
                    mView.applyFailure("您好，该商品已被占有，请稍后查看商品状态或关注其它限定商品")
                } else {
                    mView.applyFailure(null)
                }
            }

            override fun onFinish() {
                super.onFinish()
                IdentifyDialog.dismissIdentifyDialog()
            }
        })
    }

    override fun acceptAuthentic(vid: String) {
        LoadingDialog.showLoadingDialog(mContext)
        AuthenticModel.getInstance().acceptAuthentic(vid, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.changeSuccess()
            }

            // Passes the server message straight to the view, without calling the base failure
            // handling.
            override fun onFailure(e: ApiException) {
                mView.changeFailure(e.message)
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialog.dismissLoadingDialog()
            }
        })

    }
}
