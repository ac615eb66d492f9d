/*
 * Pairs a Presenter that submits an authId string with a View whose submitted callback reports
 * completion.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface ModifyOnlyIDContract {

    interface View : BaseView {

        fun submitted()
    }

    interface Presenter : BasePresenter {

        fun submitOnlyID(authId: String)
    }
}
