/*
 * Fills item_address rows from Address items with a district line built from province, city and
 * area, followed by the street address. isManaging shows or hides the manage layout, and clicks on
 * setDefault, delete and edit are registered for the host to handle.
 */
package link.swell.android.mine.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.Address

class AddressAdapter(data: MutableList<Address>) : BaseQuickAdapter<Address, BaseViewHolder>(R.layout.item_address, data) {
    var isManaging = false
    override fun convert(helper: BaseViewHolder, item: Address?) {
        if (null != item) {
            // TextUtils.isEmpty treats null and empty alike, so province P with an empty city and
            // area A gives "P A", and the street address follows after one more space.
            var address: String = item.provinceName
            if (!TextUtils.isEmpty(item.cityName)) {
                address += " " + item.cityName
            }
            if (!TextUtils.isEmpty(item.areaName)) {
                address += " " + item.areaName
            }
            // Only isDefault equal to 1 shows the isDefault view and checks the checkbox; null or
            // any other value hides and unchecks both.
            helper.setGone(R.id.manageLayout, isManaging)
                    .addOnClickListener(R.id.setDefault)
                    .addOnClickListener(R.id.delete)
                    .addOnClickListener(R.id.edit)
                    .setText(R.id.name, item.consigneeName)
                    .setText(R.id.mobile, item.mobile)
                    .setText(R.id.district_detail, address + " " + item.address)
                    .setGone(R.id.isDefault, null != item.isDefault && item.isDefault.toInt() == 1)
                    .setChecked(R.id.checkbox, null != item.isDefault && item.isDefault.toInt() == 1)
        }
    }

}
