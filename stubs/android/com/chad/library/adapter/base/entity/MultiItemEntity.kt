/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library), which no registry serves
 * for android.support. Kotlin, not Java: the app's items override it with `override val itemType`, and a
 * Kotlin property can override only a Kotlin property, not a Java getter.
 */
package com.chad.library.adapter.base.entity

/**
 * A list item that names its own view type for BaseMultiItemQuickAdapter.
 */
interface MultiItemEntity {

    /** The view type registered with BaseMultiItemQuickAdapter.addItemType. */
    val itemType: Int
}
