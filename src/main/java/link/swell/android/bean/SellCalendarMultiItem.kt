/*
 * Row model for a sale-calendar list, where the type field chooses the view type in a multi-type
 * adapter.
 */
package link.swell.android.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SellCalendarMultiItem(
    var type: Int,
    var sellTime: String,
    var id: Int = 0,
    var brandName: String? = null,
    var prodNameEng: String? = null,
    var pictureUrl: String? = null,
    var offeringPrice: String? = null,
    var priceCurrencySymbol: String? = null,
    var notified: Boolean = false,
    val showNotifyBtn: Boolean = false
) : MultiItemEntity {

    /**
     * Reads the mutable type, so changing type later changes which layout the row gets.
     */
    override val itemType: Int
        get() = type

}
