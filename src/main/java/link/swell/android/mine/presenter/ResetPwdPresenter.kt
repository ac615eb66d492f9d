/*
 * Sends the old and new passwords to the shared account model and tells the view when the change
 * succeeds.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.ResetPwdContract
import link.swell.android.mine.model.AccountModel
import link.swell.android.widget.dialog.LoadingDialog

class ResetPwdPresenter(var context: Context, var mView: ResetPwdContract.View) : ResetPwdContract.Presenter {

    override fun updatePwd(oldPwd: String, newPwd: String) {
        // Shown before the request so that it covers the whole call; nothing in this class
        // dismisses it.
        LoadingDialog.showLoadingDialog(context)
        AccountModel.getInstance().resetPwd(
                oldPwd,
                newPwd,
                object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        mView.updateSuccess()
                    }
                })
    }
}
