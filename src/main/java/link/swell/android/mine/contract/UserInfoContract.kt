/*
 * Pairs a Presenter that updates the name, the header image from a File or the gender code with
 * View callbacks receiving the new name, a header URL or the gender.
 */
package link.swell.android.mine.contract

import java.io.File

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface UserInfoContract {

    interface View : BaseView {
        fun updateNameSuccess(name: String)

        fun updateHeaderSuccess(url: String)

        fun updateGenderSuccess(gender: Int)
    }

    interface Presenter : BasePresenter {

        fun updateName(name: String)

        fun updateHeader(file: File)

        fun updateGender(sex: Int)
    }
}
