package link.swell.android.base

/**
 * 基类Presenter
 */
interface BasePresenter
