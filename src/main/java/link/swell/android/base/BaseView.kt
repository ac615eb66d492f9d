package link.swell.android.base

/**
 * 基类View
 */
interface BaseView
