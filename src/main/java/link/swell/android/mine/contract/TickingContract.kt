/*
 * A class grouping a Presenter that sends an Advice object with a View whose tickingSuccess
 * callback reports success.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.Advice

class TickingContract {

    interface View : BaseView {
        fun tickingSuccess()
    }

    interface Presenter : BasePresenter {
        fun sendTicking(advice: Advice)
    }
}
