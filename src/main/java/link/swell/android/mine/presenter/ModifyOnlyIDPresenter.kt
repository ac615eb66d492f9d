/*
 * Sends a new auth ID through the shared user-info model and tells the view once the request
 * reports success.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.ModifyOnlyIDContract
import link.swell.android.mine.model.UserInfoModel

class ModifyOnlyIDPresenter(private val mContext: Context, private val mView: ModifyOnlyIDContract.View) : ModifyOnlyIDContract.Presenter {

    override fun submitOnlyID(authId: String) {

        UserInfoModel.getInstance().modifyAuthId(
                authId,
                object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        // Only the success callback is overridden, and its payload is ignored.
                        mView.submitted()
                    }
                })
    }
}
