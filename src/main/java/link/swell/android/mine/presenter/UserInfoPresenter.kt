/*
 * Updates the current user's avatar, gender and name through the shared user-info model, sending
 * one request per change. Each success callback passes a value to the view: the server's string
 * for the avatar, and the caller's own inputs for gender and name.
 */
package link.swell.android.mine.presenter

import android.content.Context

import java.io.File

import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.UserInfoContract
import link.swell.android.mine.model.UserInfoModel

class UserInfoPresenter(val context: Context, val mView: UserInfoContract.View) : UserInfoContract.Presenter {

    override fun updateHeader(file: File) {

        UserInfoModel.getInstance().updateHeader(
                file,
                object : BaseObserver<String>() {
                    override fun onSuccess(t: String?) {
                        mView.updateHeaderSuccess(t!!)
                    }
                })
    }

    override fun updateGender(sex: Int) {
        UserInfoModel.getInstance().updateGender(
                sex,
                object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        // The view gets the requested sex value, not anything read back from the
                        // server.
                        mView.updateGenderSuccess(sex)
                    }
                })
    }

    override fun updateName(name: String) {
        UserInfoModel.getInstance().updateName(
                name,
                object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        mView.updateNameSuccess(name)
                    }
                })
    }


}
