/*
 * Serializable district entry: an id, a name and its list of PCACodeNameA children.
 */
package link.swell.android.bean

import java.io.Serializable

data class PCACodeNameC(
    val districtId: String,
    val districtName: String,
    val children: List<PCACodeNameA>
): Serializable
