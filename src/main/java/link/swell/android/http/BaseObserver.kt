/*
 * Turns an RxJava stream of BaseBean responses into callbacks. onNext sends a successful
 * envelope's data to onSuccess and turns a failed one into an ApiException for onFailure.
 * onComplete and onError both end in onFinish. Subclasses implement onSuccess and may override
 * onFailure and onFinish. Errors that arrive through onError are only logged and never reach
 * onFailure, so no toast appears for them.
 */
package link.swell.android.http

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Locale

import link.swell.android.App
import link.swell.android.bean.BaseBean
import link.swell.android.common.Constants
import link.swell.android.home.activity.HomeActivity
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.utils.LanguageUtils
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.dialog.LoadingDialog

/**
 * The flag decides whether onFinish dismisses the shared loading dialog; pass false to keep the
 * dialog showing after this request ends.
 */
abstract class BaseObserver<T>(private var ifHideLoadingAfterFinish: Boolean = true) : Observer<BaseBean<T>> {
    companion object {
        private val TAG = "BaseObserver"
    }
    private val mContext: App = App.getApplication()
    /**
     * Kept so that each new failure cancels the previous toast instead of queueing behind it.
     */
    private var toast: Toast? = null

    override fun onSubscribe(d: Disposable) {

    }
    override fun onNext(value: BaseBean<T>) {
        if (value.success) {
            onSuccess(value.data)
        } else {
            // For code 613 the redirect below runs in addition to the onFailure call, not in place
            // of it.
            if (value.code == 613) {
                // Clear the token and send the user back to the login screen
                PreferenceUtils.RemoveConfig(Constants.SP_TOKEN, mContext)
                mContext.finishAllActivityWithout(HomeActivity::class.java)
                val intent = Intent(mContext, MarsLoginActivity::class.java)
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
                JPushInterface.stopPush(mContext)
            }

            // The English message is used only when the system locale's display language equals
            // English's; otherwise msg is used.
            val exception = ApiException(value.code, if (TextUtils.equals(LanguageUtils.getSystemLocale().displayLanguage, Locale.ENGLISH.displayLanguage)) value.msgEng else value.msg)
            onFailure(exception)
        }
    }
    override fun onComplete() {
        LogUtil.d(TAG, "onComplete")
        onFinish()
    }
    override fun onError(e: Throwable) {
        LogUtil.e(TAG, "onError:$e")
        onFinish()
    }
    open fun onFailure(e: ApiException) {
        toast?.cancel()
        // For code 804 a fixed local text replaces the server's message.
        val showMsg = if (e.code == 804) "数量超限" else e.message
        toast = Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }

    protected abstract fun onSuccess(response: T?)

    open fun onFinish() {
        if (ifHideLoadingAfterFinish) {
            LoadingDialog.dismissLoadingDialog()
        }
    }

}
