/*
 * Shows countries with their dial codes and returns the chosen dial code to the caller. The list
 * comes from a preferences cache, or on first use is parsed from a bundled JSON asset. A parsed
 * list is sorted, topped with four pinned entries and written back to the cache. The slide bar and
 * the item click both index into countryCodeInfoList. mAdapter is lateinit, so registerEvents
 * fails if it runs before init.
 */
package link.swell.android.login.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_country_code.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.CountryCodeInfo
import link.swell.android.bean.CountryPhoneCode
import link.swell.android.login.adapter.CountryCodeAdapter
import link.swell.android.utils.JsonResolutionUtils
import link.swell.android.utils.LanguageUtils
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.SlideBar

class CountryCodeActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mAdapter: CountryCodeAdapter
    private var countryCodeInfoList: List<CountryCodeInfo> = ArrayList()
    /**
     * Fixed at construction by comparing display languages, then passed to every entry and to the
     * adapter.
     */
    private val isEngMode = TextUtils.equals(LanguageUtils.getSystemLocale().displayLanguage, Locale.ENGLISH.displayLanguage)

    override fun init() {
        titleBar.setLeftText(resources.getString(R.string.cancel))
        titleBar.setTitleText(resources.getString(R.string.selectCountry))
        countryCodeInfoList = getCountryCodeInfoList()
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = CountryCodeAdapter(countryCodeInfoList, isEngMode)
        recyclerView.adapter = mAdapter

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_country_code
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setLeftClickListener(this)
        slideBar.setOnSelectListener(object : SlideBar.OnSelectListener {
            override fun onSelect(letter: String?) {
                // A linear scan picks the first entry whose firstLetter matches, ignoring case;
                // for example "b" jumps to the first "B" country. A letter with no entries leaves
                // the list where it is.
                for (i in 0 until countryCodeInfoList.size) {
                    if (countryCodeInfoList[i].firstLetter.equals(letter, ignoreCase = true)) {
                        recyclerView.scrollToPosition(i)
                        return
                    }
                }
            }
            override fun onMoveUp(letter: String?) {

            }
        })
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            setResult(1, Intent().putExtra("countryCode", countryCodeInfoList[position].dial_code))
            finish()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.title_left) {
            finish()
        }
    }


    private fun getCountryCodeInfoList(): List<CountryCodeInfo> {
        // A non-empty cached list is sorted in place and returned, skipping the JSON parse. A null
        // or empty cache falls through to a rebuild.
        var result = PreferenceUtils.readListConfig("countryCodeInfoList", mContext)
        if (result != null && result.isNotEmpty()) {
            (result as MutableList<CountryCodeInfo>).sort()
            return result
        }

        result = ArrayList<CountryCodeInfo>()
        val resultJson = JsonResolutionUtils.getJson(mContext, "country_phone_code.json")
        LogUtil.d("Lee", resultJson)
        val type = object : TypeToken<List<CountryPhoneCode>>() {}.type
        val list: List<CountryPhoneCode> = Gson().fromJson(resultJson, type)
        // If the JSON has no entry with one of these codes, its default-constructed value is still
        // pinned below.
        var cn = CountryCodeInfo()
        var hk = CountryCodeInfo()
        var mo = CountryCodeInfo()
        var us = CountryCodeInfo()
        for (item in list) {
            val countryCodeInfo = CountryCodeInfo(item.chinese_name, item.english_name, item.country_code, item.phone_code, isEngMode)
            result.add(countryCodeInfo)
            if (TextUtils.equals("CN", countryCodeInfo.code)) {
                // The pinned copy carries "#" as its letter. The original entry also stays in the
                // sorted body, so each of the four countries appears twice.
                cn = CountryCodeInfo(countryCodeInfo.name, countryCodeInfo.nameEng, countryCodeInfo.code, countryCodeInfo.dial_code, countryCodeInfo.pinyin, "#", isEngMode)
            }
            if (TextUtils.equals("HK", countryCodeInfo.code)) {
                hk = CountryCodeInfo(countryCodeInfo.name, countryCodeInfo.nameEng, countryCodeInfo.code, countryCodeInfo.dial_code, countryCodeInfo.pinyin, "#", isEngMode)
            }
            if (TextUtils.equals("MO", countryCodeInfo.code)) {
                mo = CountryCodeInfo(countryCodeInfo.name, countryCodeInfo.nameEng, countryCodeInfo.code, countryCodeInfo.dial_code, countryCodeInfo.pinyin, "#", isEngMode)
            }
            if (TextUtils.equals("US", countryCodeInfo.code)) {
                us = CountryCodeInfo(countryCodeInfo.name, countryCodeInfo.nameEng, countryCodeInfo.code, countryCodeInfo.dial_code, countryCodeInfo.pinyin, "#", isEngMode)
            }
        }
        // Sorting comes before the inserts, so the pinned entries keep indices 0 to 3 whatever
        // order the comparator gives; for example, 200 parsed entries become 204.
        result.sort()
        // Pin CN, HK, MO and US to the top under the "#" letter
        result.add(0, cn)
        result.add(1, hk)
        result.add(2, mo)
        result.add(3, us)
        // Saved so that the next open takes the cached branch above.
        PreferenceUtils.writeListConfig("countryCodeInfoList", result, mContext)
        return result
    }


}
