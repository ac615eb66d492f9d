/*
 * Recent price view and presenter; neither extends BaseView or BasePresenter.
 */
package link.swell.android.bargain.contract

interface RecentPriceContract {

    interface View {
        fun setRecentPriceList()
    }

    interface Presenter {
        fun getRecentPriceList()
    }
}
