/*
 * Serializable district entry whose PCACodeNameC children in turn hold PCACodeNameA lists, making
 * a nested tree.
 */
package link.swell.android.bean

import java.io.Serializable

data class PCACodeNameP(
    val districtId : String,
    val districtName :String,
    val children: List<PCACodeNameC>)
    : Serializable
