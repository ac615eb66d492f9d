package link.swell.android.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import link.swell.android.R

/**
 * The list footer shown while more rows load, when loading failed, and at the end of the list.
 */
class CommonLoadMoreView : LoadMoreView() {
    /**
     * view_load_more must contain all three ids; the adapter shows one of them by load state.
     */
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.loadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.loadMoreFail

    override fun getLoadEndViewId(): Int = R.id.loadMoreEnd
}
