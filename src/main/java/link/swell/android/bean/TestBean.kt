/*
 * List item with two view types and a mutable flag.
 */
package link.swell.android.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TestBean(
    val type: Int,
    var b: Boolean
) : MultiItemEntity {

    /**
     * Any type other than 1 becomes view type 2, e.g. 3 gives 2.
     */
    override val itemType: Int
        get() = if (type == 1) 1 else 2

}
