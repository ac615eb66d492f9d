/*
 * Presents a bottom-sheet picker that lets the user choose either a mainland China address
 * (province, then city, then district) or an overseas country, and reports the choice through
 * OnChoseListener. The nested Builder owns six adapters, wires them to the RecyclerViews of the
 * inflated layout, and switches which level and which breadcrumb bar is visible as rows and tabs
 * are tapped. List data comes asynchronously from AddressModel through BaseObserver callbacks that
 * fill the adapters. The province/hot-city and country/hot-country results are kept in companion
 * fields, so later dialogs reuse them instead of fetching again. A district tap reads the province
 * node stored earlier in the flow, so a province or hot-city choice must come before it.
 */
package link.swell.android.widget.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import java.util.Locale

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.AddressNode
import link.swell.android.bean.CountryAndHotCountrys
import link.swell.android.bean.ProvinceAndHotCitys
import link.swell.android.http.BaseObserver
import link.swell.android.mine.model.AddressModel
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.LanguageUtils
import link.swell.android.widget.ItemDecoration.GridSpacingItemDecoration

/**
 *选择地址弹出框
 */
class ChooseAddressDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Companion members are shared by every ChooseAddressDialog and Builder in the process, so the
     * caches below outlive any single dialog.
     */
    companion object {

        /**
         * Process-wide cache written only by a successful, non-null fetch; once set, create()
         * fills the adapters from it without a network call.
         */
        var provinceAndHotCitys: ProvinceAndHotCitys? = null
        /**
         * Same caching rule as provinceAndHotCitys, for the overseas lists.
         */
        var countryAndHotCountrys: CountryAndHotCountrys? = null

        /**
         * Evaluated once when the companion is initialised, so a later change of system language
         * is not picked up. Both locales are rendered as names in the same default locale, so only
         * the language is compared, not the country. When true, rows show districtPinYin instead
         * of districtName.
         */
        val isEngMode: Boolean = TextUtils.equals(LanguageUtils.getSystemLocale().displayLanguage, Locale.ENGLISH.displayLanguage)

        /**
         * Holds all picker state (adapters and chosen nodes) outside the dialog, so the click
         * callbacks built in create() close over this instance and share it.
         */
        class Builder(private val context: Context) {
            private var listener: OnChoseListener? = null
            // Optional; every listener call below uses a safe call, so without a listener a final
            // choice only dismisses the dialog.
            fun setOnChoseListener(listener: OnChoseListener): Builder {
                this.listener = listener
                return this
            }

            // Adapters start empty and are filled either from the companion caches in create() or
            // by the fetch callbacks.
            private val hotCityAdapter = HotAddressAdapter(ArrayList())
            private val provinceAdapter = AddressAdapter(ArrayList())
            private val cityAdapter = AddressAdapter(ArrayList())
            private val districtAdapter = AddressAdapter(ArrayList())
            private val hotCountryAdapter = HotAddressAdapter(ArrayList())
            private val countryAdapter = AddressAdapter(ArrayList())
            // Written by a province tap or by the getParentList callback of a hot-city tap, and
            // read by the district tap, so one of those must happen before a district can be
            // reported.
            private lateinit var choseProvinceNode: AddressNode
            // Also read by getCityList to re-highlight the chosen city when a city list arrives.
            private var choseCityNode: AddressNode? = null

            // Builds a new dialog each call but reuses this Builder's adapters and listener; the
            // dialog is returned unshown.
            fun create(): ChooseAddressDialog {
                val dialog = ChooseAddressDialog(context)
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_address, null)
                val hotCityRecyclerView = view.findViewById<RecyclerView>(R.id.hotCityRecyclerView)
                val provinceRecyclerView = view.findViewById<RecyclerView>(R.id.provinceRecyclerView)
                val cityRecyclerView = view.findViewById<RecyclerView>(R.id.cityRecyclerView)
                val districtRecyclerView = view.findViewById<RecyclerView>(R.id.districtRecyclerView)
                val hotCountryRecyclerView = view.findViewById<RecyclerView>(R.id.hotCountryRecyclerView)
                val countryRecyclerView = view.findViewById<RecyclerView>(R.id.countryRecyclerView)
                // Both hot lists use a four-column grid with a 20dp gap; the column count passed
                // to GridSpacingItemDecoration matches the span count.
                hotCityRecyclerView.layoutManager = GridLayoutManager(context, 4)
                hotCityRecyclerView.addItemDecoration(GridSpacingItemDecoration(4, DisplayUtil.dip2px(context, 20f), true))
                hotCityRecyclerView.adapter = hotCityAdapter
                provinceRecyclerView.layoutManager = LinearLayoutManager(context)
                provinceRecyclerView.adapter = provinceAdapter
                cityRecyclerView.layoutManager = LinearLayoutManager(context)
                cityRecyclerView.adapter = cityAdapter
                districtRecyclerView.layoutManager = LinearLayoutManager(context)
                districtRecyclerView.adapter = districtAdapter
                hotCountryRecyclerView.layoutManager = GridLayoutManager(context, 4)
                hotCountryRecyclerView.addItemDecoration(GridSpacingItemDecoration(4, DisplayUtil.dip2px(context, 20f), true))
                hotCountryRecyclerView.adapter = hotCountryAdapter
                countryRecyclerView.layoutManager = LinearLayoutManager(context)
                countryRecyclerView.adapter = countryAdapter
                // choseLayout is the three-label bar (province, city, district) shown once a city
                // is known; choseLayout1 is the two-label bar (province, city) shown while a city
                // is being picked.
                val choseLayout = view.findViewById<LinearLayout>(R.id.choseLayout)
                val choseLayout1 = view.findViewById<LinearLayout>(R.id.choseLayout1)
                val choseDistrictPoint = view.findViewById<View>(R.id.choseDistrictPoint)
                val chose1Province = view.findViewById<TextView>(R.id.chose1Province)
                val chose1City = view.findViewById<TextView>(R.id.chose1City)
                val choseProvince = view.findViewById<TextView>(R.id.choseProvince)
                val choseCity = view.findViewById<TextView>(R.id.choseCity)
                val choseDistrict = view.findViewById<TextView>(R.id.choseDistrict)
                val chinaMainland = view.findViewById<TextView>(R.id.chinaMainland)
                val overSeas = view.findViewById<TextView>(R.id.overSeas)
                val titleLayout = view.findViewById<LinearLayout>(R.id.titleLayout)
                val chinaMainlandLayout = view.findViewById<RelativeLayout>(R.id.chinaMainlandLayout)
                val overSeasLayout = view.findViewById<LinearLayout>(R.id.overSeasLayout)
                val provinceLevelLayout = view.findViewById<LinearLayout>(R.id.provinceLevelLayout)
                val cityLevelLayout = view.findViewById<LinearLayout>(R.id.cityLevelLayout)
                val districtLevelLayout = view.findViewById<LinearLayout>(R.id.districtLevelLayout)
                hotCityAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // A hot city jumps straight to the district level: the city is known, the
                        // province is resolved asynchronously through getParentList, and then the
                        // district list is loaded, so no district is picked before its province.
                        val node = hotCityAdapter.data[position]
                        // Set before getCityList is called below, so that callback finds this city
                        // in the loaded list and highlights it.
                        choseCityNode = node
                        choseLayout1.visibility = View.GONE
                        choseLayout.visibility = View.VISIBLE
                        choseCity.text = if (isEngMode) node.districtPinYin else node.districtName
                        getParentList(node.districtId, object : OnGetParentListener {
                            override fun getParent(parentNode: AddressNode) {
                                // The parent returned for the hot city is stored as the province,
                                // which the district tap later reports.
                                choseProvinceNode = parentNode
                                chose1Province.text = if (isEngMode) parentNode.districtPinYin else parentNode.districtName
                                choseProvince.text = if (isEngMode) parentNode.districtPinYin else parentNode.districtName
                                getDistrictList(node.districtId)
                            }
                        })
                        provinceLevelLayout.visibility = View.GONE
                        cityLevelLayout.visibility = View.GONE
                        districtLevelLayout.visibility = View.VISIBLE
                        // Loads the siblings of the hot city under its parent, so the city tab can
                        // go back to a populated list.
                        getCityList(node.districtParentId)
                        // Marks the matching province row without a notify; the highlight appears
                        // when the province tab triggers notifyDataSetChanged. If no row matches,
                        // the previous position stays.
                        for (i in 0 until provinceAdapter.data.size) {
                            if (provinceAdapter.data[i].districtId == node.districtParentId) {
                                provinceAdapter.chosePosition = i
                                break
                            }
                        }
                        // titleLayout is shown only while the province list is shown; every deeper
                        // level hides it.
                        titleLayout.visibility = View.GONE
                    }
                })
                provinceAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // Full refresh because the previously highlighted row is not tracked here,
                        // unlike the country adapter.
                        provinceAdapter.chosePosition = position
                        provinceAdapter.notifyDataSetChanged()
                        val node = provinceAdapter.data[position]
                        choseProvinceNode = node
                        // choseCityNode is not cleared, so getCityList highlights the old city
                        // only if its id appears in the new province's list.
                        getCityList(node.districtId)
                        // Shows the two-label bar because no city has been picked yet for this
                        // province.
                        choseLayout1.visibility = View.VISIBLE
                        choseLayout.visibility = View.GONE
                        chose1Province.text = if (isEngMode) node.districtPinYin else node.districtName
                        // Both bars carry the province name so whichever bar is visible later
                        // shows it.
                        choseProvince.text = if (isEngMode) node.districtPinYin else node.districtName
                        provinceLevelLayout.visibility = View.GONE
                        cityLevelLayout.visibility = View.VISIBLE
                        districtLevelLayout.visibility = View.GONE
                        titleLayout.visibility = View.GONE
                    }
                })
                cityAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        cityAdapter.chosePosition = position
                        cityAdapter.notifyDataSetChanged()
                        val node = cityAdapter.data[position]
                        choseCityNode = node
                        // District rows arrive asynchronously; the district level is shown now and
                        // fills in when the callback replaces the data.
                        getDistrictList(node.districtId)
                        choseLayout1.visibility = View.GONE
                        choseLayout.visibility = View.VISIBLE
                        choseCity.text = if (isEngMode) node.districtPinYin else node.districtName
                        // The golden label marks the level currently on screen; here the district
                        // level, with province and city in the normal colour.
                        choseProvince.setTextColor(context.resources.getColor(R.color.color_333333))
                        choseCity.setTextColor(context.resources.getColor(R.color.color_333333))
                        choseDistrict.setTextColor(context.resources.getColor(R.color.color_golden))
                        provinceLevelLayout.visibility = View.GONE
                        cityLevelLayout.visibility = View.GONE
                        districtLevelLayout.visibility = View.VISIBLE
                    }
                })
                districtAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // Final mainland step: record the row, update the breadcrumb, then close
                        // and report.
                        districtAdapter.chosePosition = position
                        districtAdapter.notifyDataSetChanged()
                        val node = districtAdapter.data[position]
                        choseLayout1.visibility = View.GONE
                        choseLayout.visibility = View.VISIBLE
                        choseDistrict.text = if (isEngMode) node.districtPinYin else node.districtName
                        choseDistrictPoint.setBackgroundResource(R.drawable.bg_circle_golden)
                        dialog.dismiss()
                        // Reports province, city and district; cityNode is passed as stored and
                        // may be null only if no city or hot city was tapped first.
                        listener?.onChose(choseProvinceNode, choseCityNode, node)
                    }
                })
                hotCountryAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // A hot country is a final choice: the country node goes in the province
                        // slot and the city and district are null.
                        dialog.dismiss()
                        listener?.onChose(hotCountryAdapter.data[position], null, null)
                    }
                })
                countryAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // The old position is saved first so only the previously highlighted row
                        // and the new one are rebound.
                        val chosePosition = countryAdapter.chosePosition
                        countryAdapter.chosePosition = position
                        countryAdapter.notifyItemChanged(chosePosition)
                        countryAdapter.notifyItemChanged(position)
                        dialog.dismiss()
                        // Same result shape as the hot-country path.
                        listener?.onChose(countryAdapter.data[position], null, null)
                    }
                })
                // One handler for the close icon, the two tabs and the five breadcrumb labels,
                // dispatched on view id.
                val onClickListener = View.OnClickListener {
                    when (it.id) {
                        R.id.iv_close -> dialog.dismiss()
                        R.id.overSeas -> {
                            //海外
                            chinaMainlandLayout.visibility = View.GONE
                            overSeasLayout.visibility = View.VISIBLE
                            choseLayout.visibility = View.GONE
                            choseLayout1.visibility = View.GONE
                            overSeas.setTextColor(context.resources.getColor(R.color.color_333333))
                            overSeas.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_line_golden)
                            chinaMainland.setTextColor(context.resources.getColor(R.color.color_999999))
                            chinaMainland.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            // Fetches again only while the country list is empty, such as when the
                            // fetch started in create() produced no data.
                            if (countryAdapter.data.isEmpty()) {
                                getCountryAndHotCountryList()
                            }
                        }
                        R.id.chinaMainland -> {
                            //中国大陆
                            chinaMainland.setTextColor(context.resources.getColor(R.color.color_333333))
                            // The golden underline drawable marks the active tab; the other tab's
                            // drawable is cleared.
                            chinaMainland.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_line_golden)
                            overSeas.setTextColor(context.resources.getColor(R.color.color_999999))
                            overSeas.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            chinaMainlandLayout.visibility = View.VISIBLE
                            overSeasLayout.visibility = View.GONE
                            // Same refetch rule as the overseas tab, for the province list.
                            if (provinceAdapter.data.isEmpty()) {
                                getProvinceAndHotCityList()
                            }
                        }
                        R.id.chose1Province -> {
                            // Two-label bar: returning to the province level re-shows titleLayout,
                            // which only the province level shows.
                            chose1Province.setTextColor(context.resources.getColor(R.color.color_golden))
                            chose1City.setTextColor(context.resources.getColor(R.color.color_333333))
                            chinaMainlandLayout.visibility = View.VISIBLE
                            provinceLevelLayout.visibility = View.VISIBLE
                            cityLevelLayout.visibility = View.GONE
                            districtLevelLayout.visibility = View.GONE
                            titleLayout.visibility = View.VISIBLE
                        }
                        R.id.chose1City -> {
                            chose1Province.setTextColor(context.resources.getColor(R.color.color_333333))
                            // Goes back to the already loaded city list for the current province;
                            // no fetch is made.
                            chose1City.setTextColor(context.resources.getColor(R.color.color_golden))
                            chinaMainlandLayout.visibility = View.VISIBLE
                            provinceLevelLayout.visibility = View.GONE
                            cityLevelLayout.visibility = View.VISIBLE
                            districtLevelLayout.visibility = View.GONE
                            titleLayout.visibility = View.GONE
                        }
                        R.id.choseProvince -> {
                            // Three-label bar: each label reopens its level and turns golden while
                            // the other two turn back to the normal colour.
                            choseProvince.setTextColor(context.resources.getColor(R.color.color_golden))
                            choseCity.setTextColor(context.resources.getColor(R.color.color_333333))
                            choseDistrict.setTextColor(context.resources.getColor(R.color.color_333333))
                            chinaMainlandLayout.visibility = View.VISIBLE
                            provinceLevelLayout.visibility = View.VISIBLE
                            cityLevelLayout.visibility = View.GONE
                            districtLevelLayout.visibility = View.GONE
                            titleLayout.visibility = View.VISIBLE
                            // Rebinds so a highlight set without a notify, as in the hot-city
                            // loop, becomes visible.
                            provinceAdapter.notifyDataSetChanged()
                        }
                        R.id.choseCity -> {
                            choseProvince.setTextColor(context.resources.getColor(R.color.color_333333))
                            choseCity.setTextColor(context.resources.getColor(R.color.color_golden))
                            choseDistrict.setTextColor(context.resources.getColor(R.color.color_333333))
                            chinaMainlandLayout.visibility = View.VISIBLE
                            provinceLevelLayout.visibility = View.GONE
                            cityLevelLayout.visibility = View.VISIBLE
                            districtLevelLayout.visibility = View.GONE
                            titleLayout.visibility = View.GONE
                            // Rebinds so the highlight set by getCityList without a notify becomes
                            // visible.
                            cityAdapter.notifyDataSetChanged()
                        }
                        R.id.choseDistrict -> {
                            choseProvince.setTextColor(context.resources.getColor(R.color.color_333333))
                            choseCity.setTextColor(context.resources.getColor(R.color.color_333333))
                            choseDistrict.setTextColor(context.resources.getColor(R.color.color_golden))
                            chinaMainlandLayout.visibility = View.VISIBLE
                            provinceLevelLayout.visibility = View.GONE
                            cityLevelLayout.visibility = View.GONE
                            districtLevelLayout.visibility = View.VISIBLE
                            titleLayout.visibility = View.GONE
                        }
                    }
                }
                // Only these eight views use the shared handler; list rows use the adapter
                // listeners set above.
                view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(onClickListener)
                chose1Province.setOnClickListener(onClickListener)
                chose1City.setOnClickListener(onClickListener)
                choseProvince.setOnClickListener(onClickListener)
                choseCity.setOnClickListener(onClickListener)
                choseDistrict.setOnClickListener(onClickListener)
                chinaMainland.setOnClickListener(onClickListener)
                overSeas.setOnClickListener(onClickListener)
                // The first dialog in a process fetches; later ones reuse the cache. Both pairs
                // are loaded at creation even though only one tab is shown at a time.
                if (provinceAndHotCitys != null) {
                    hotCityAdapter.setNewData(provinceAndHotCitys?.hotCitys)
                    provinceAdapter.setNewData(provinceAndHotCitys?.provinces)
                } else {
                    getProvinceAndHotCityList()
                }
                if (countryAndHotCountrys != null) {
                    hotCountryAdapter.setNewData(countryAndHotCountrys?.hotCountrys)
                    countryAdapter.setNewData(countryAndHotCountrys?.countrys)
                } else {
                    getCountryAndHotCountryList()
                }
                // setContentView must run before the cast below, because the layout has no parent
                // until the dialog adds it to its container.
                dialog.setContentView(view)
                (view.parent as View).setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                // Tapping outside the sheet dismisses it; no choice is reported then.
                dialog.setCanceledOnTouchOutside(true)
                return dialog
            }

            // A null result is ignored and the cache stays null, so the next create() fetches
            // again.
            private fun getProvinceAndHotCityList() {
                AddressModel.getInstance().getProvinceAndHotCityList(object : BaseObserver<ProvinceAndHotCitys>() {
                    override fun onSuccess(t: ProvinceAndHotCitys?) {
                        if (t != null) {
                            provinceAndHotCitys = t
                            hotCityAdapter.setNewData(t.hotCitys)
                            provinceAdapter.setNewData(t.provinces)
                        }
                    }
                })
            }

            // Same rules as getProvinceAndHotCityList, for the overseas cache and adapters.
            private fun getCountryAndHotCountryList() {
                AddressModel.getInstance().getCountryAndHotCountryList(object : BaseObserver<CountryAndHotCountrys>() {
                    override fun onSuccess(t: CountryAndHotCountrys?) {
                        if (t != null) {
                            countryAndHotCountrys = t
                            hotCountryAdapter.setNewData(t.hotCountrys)
                            countryAdapter.setNewData(t.countrys)
                        }
                    }
                })
            }

            // Sets the city list, then marks the previously chosen city if it is present, else
            // none. The return leaves onSuccess itself, which only ends the loop early. The
            // highlight change is not followed by a notify, so it shows on the next rebind.
            private fun getCityList(provinceId: Long) {
                AddressModel.getInstance().getChildList(provinceId, object : BaseObserver<List<AddressNode>>() {
                    override fun onSuccess(t: List<AddressNode>?) {
                        if (t != null) {
                            cityAdapter.setNewData(t)
                            cityAdapter.chosePosition = -1
                            choseCityNode?.let {
                                for (i in t.indices) {
                                    if (it.districtId == t[i].districtId) {
                                        cityAdapter.chosePosition = i
                                        return
                                    }
                                }
                            }
                        }
                    }
                })
            }

            // Only the data is replaced; districtAdapter.chosePosition is left as it was, unlike
            // the city list, which resets its mark.
            private fun getDistrictList(cityId: Long) {
                AddressModel.getInstance().getChildList(cityId, object : BaseObserver<List<AddressNode>>() {
                    override fun onSuccess(t: List<AddressNode>?) {
                        if (t != null) {
                            districtAdapter.setNewData(t)
                        }
                    }
                })
            }

            // Hands only the first node of the returned list to the listener; a null result
            // produces no callback, so the hot-city flow then loads no districts.
            private fun getParentList(districtId: Long, getParentListener: OnGetParentListener) {
                AddressModel.getInstance().getParentList(districtId, object : BaseObserver<List<AddressNode>>() {
                    override fun onSuccess(t: List<AddressNode>?) {
                        if (t != null) {
                            getParentListener.getParent(t[0])
                        }
                    }
                })
            }
        }
    }

    /**
     * Row adapter for provinces, cities, districts and countries; chosePosition is the only
     * selection state and is read while binding.
     */
    class AddressAdapter(data: List<AddressNode>) : BaseRecyclerViewAdapter<AddressNode, BaseViewHolder>(R.layout.item_choose_address, data) {
        /**
         * -1 means no row is highlighted; set by row taps and by getCityList.
         */
        var chosePosition = -1

        /**
         * The letter prefix shows only on the first row of each run of equal districtFirstChar;
         * for rows with A, A, B it shows at positions 0 and 2. The chosen row hides its arrow and
         * gets a white background, and the others get color_FBFBFB.
         */
        override fun convert(helper: BaseViewHolder, item: AddressNode) {
            super.convert(helper, item)
            helper.setText(link.swell.mars.R.id.name, if (isEngMode) item.districtPinYin else item.districtName)
                    .setText(R.id.prefix, item.districtFirstChar)
                    .setVisible(R.id.prefix, helper.layoutPosition == 0 || !TextUtils.equals(item.districtFirstChar, data[helper.layoutPosition - 1].districtFirstChar))
                    .setGone(link.swell.mars.R.id.arrow, helper.layoutPosition == chosePosition)
                    .setBackgroundColor(R.id.itemView, mContext.resources.getColor(if (helper.layoutPosition == chosePosition) R.color.white else R.color.color_FBFBFB))
        }
    }

    /**
     * The item view itself is the TextView, filled with districtShortName whatever the language
     * mode.
     */
    class HotAddressAdapter(data: List<AddressNode>) : BaseRecyclerViewAdapter<AddressNode, BaseViewHolder>(R.layout.item_hot_address, data) {
        override fun convert(helper: BaseViewHolder, item: AddressNode) {
            super.convert(helper, item)
            (helper.itemView as TextView).text = item.districtShortName
        }
    }

    /**
     * Carries the node resolved by getParentList back into the hot-city flow.
     */
    interface OnGetParentListener {
        fun getParent(parentNode: AddressNode)
    }

    /**
     * Mainland choices fill all three slots from the breadcrumb; overseas choices put the country
     * in provinceNode and leave the other two null.
     */
    interface OnChoseListener {
        fun onChose(provinceNode: AddressNode, cityNode: AddressNode?, districtNode: AddressNode?)
    }
}
