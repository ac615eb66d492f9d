/*
 * Provides a reusable transformer for BaseBean streams. Work is subscribed on the io scheduler and
 * results are delivered on the Android main thread, so observers can show toasts in their
 * callbacks. A toast also warns when no network is connected at subscription time.
 */
package link.swell.android.http

import android.widget.Toast

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import link.swell.android.App
import link.swell.android.R
import link.swell.android.bean.BaseBean
import link.swell.android.utils.NetworkUtils

object RxSchedulers {
    fun <T> compose(): ObservableTransformer<BaseBean<T>, BaseBean<T>> {
        return ObservableTransformer<BaseBean<T>, BaseBean<T>> { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(Consumer<Disposable> {
                        val mContext = App.getApplication()
                        if (!NetworkUtils.isNetworkConnected(mContext)) {
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show()
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
