/*
 * Carries a district id and name, serializable and shown in a picker.
 */
package link.swell.android.bean

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class PCACodeNameA (
    val districtId : String,
    val districtName : String
        ): Serializable, IPickerViewData {
    /**
     * The picker shows the district name as the item's text.
     */
    override fun getPickerViewText(): String {
        return districtName
    }
}
