/*
 * Declares a view and presenter pair for bail detail; neither method takes parameters.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface BailDetailContract {

    interface View : BaseView {
        fun setBailDetail()
    }

    interface Presenter : BasePresenter {
        fun getBailDetail()
    }
}
