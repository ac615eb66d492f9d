/*
 * Activity screen for creating a shipping address or editing an existing one. init reads the
 * "from" extra to either build a new Address or load the one passed in, then fills the
 * province/city/area lists from a preferences cache or asks the presenter to fetch them. The
 * region is chosen through ChooseAddressDialog and the dialing code through CountryCodeActivity,
 * and both write straight into mAddress. The save button validates the form into that same
 * mAddress and sends it to the presenter, whose completion callbacks show a toast and finish the
 * screen. In select mode the saved address is also posted on three event bus channels.
 */
package link.swell.android.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_address_edit.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Address
import link.swell.android.bean.AddressNode
import link.swell.android.bean.PCACodeNameA
import link.swell.android.bean.PCACodeNameP
import link.swell.android.login.activity.CountryCodeActivity
import link.swell.android.mine.contract.AddressEditContract
import link.swell.android.mine.presenter.AddressEditPresenter
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.utils.LanguageUtils
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.dialog.ChooseAddressDialog

/**
 * desc   : 新建、编辑收货地址
 */
class AddressEditActivity : BaseActivity(), AddressEditContract.View, View.OnClickListener {

    companion object {
        const val FROM_MODIFY = "modify"
        const val FROM_ADD = "add"
        const val FROM_SELECT = "select"

        /**
         * Request code used only for the country code screen and checked again in
         * onActivityResult.
         */
        const val REQUEST_CODE = 2

        /**
         * Plain launch: no result comes back. init reads the "address" extra only in modify mode
         * and "isFirst" only in add or select mode.
         */
        fun start(context: Context, from: String, address: Address?, isFirst: Boolean?) {
            context.startActivity(
                Intent(context, AddressEditActivity::class.java)
                    .putExtra("from", from)
                    .putExtra("address", address)
                    .putExtra("isFirst", isFirst)
            )
        }

        /**
         * Same extras as start. The caller receives RESULT_OK only when a save finishes in select
         * mode; other paths finish without setting a result.
         */
        fun startForResult(
            activity: Activity,
            from: String,
            address: Address?,
            isFirst: Boolean?,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                Intent(activity, AddressEditActivity::class.java)
                    .putExtra("from", from)
                    .putExtra("address", address)
                    .putExtra("isFirst", isFirst),
                requestCode
            )
        }
    }

    /**
     * Default dialing code: it is copied into a new address and replaced whenever the country code
     * screen returns a value.
     */
    private var mCountryCode = "+86"

    private var from: String? = null

    /**
     * Turned into isDefault on save: true gives 1 and false gives 0. It is read only when adding
     * or selecting.
     */
    private var isFirst: Boolean = false

    /**
     * The one address object that the region dialog, the picker, checkInput and the country code
     * result all mutate before it is sent to the presenter. Only the add, select and modify
     * branches of init assign it, so "from" must be one of those three constants.
     */
    private lateinit var mAddress: Address

    private lateinit var mPresenter: AddressEditContract.Presenter

    // 省、市、区三级选择器数据
    private val provinceItems = ArrayList<PCACodeNameA>()
    /**
     * Index-aligned with provinceItems: cityItems[p] holds the cities of province p, and
     * areaItems[p][c] holds the areas of city c in province p. The options picker relies on this
     * alignment.
     */
    private val cityItems = ArrayList<ArrayList<PCACodeNameA>>()
    private val areaItems = ArrayList<ArrayList<ArrayList<PCACodeNameA>>>()

    private var chooseAddressDialog: ChooseAddressDialog? = null

    private var isEngMode: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_address_edit
    }

    override fun init() {
        with(titleBar) {
            setRightText("保存")
            setRightTextColor(R.color.color_333333)
        }
        val isEnglish = TextUtils.equals(
            LanguageUtils.getSystemLocale().displayLanguage,
            Locale.ENGLISH.displayLanguage
        )
        isEngMode = isEnglish
        from = intent.getStringExtra("from")
        when (from) {
            FROM_ADD, FROM_SELECT -> {
                titleBar.setTitleText("添加新地址")
                mAddress = Address()
                // Id 0 marks an address the server has not saved yet; saveAddressComplete replaces
                // it with the returned id.
                mAddress.id = 0
                isFirst = intent.getBooleanExtra("isFirst", false)
                mAddress.mobileCode = mCountryCode
            }
            FROM_MODIFY -> {
                titleBar.setTitleText("编辑收货地址")
                // Modify mode expects the caller to pass the Address extra.
                mAddress = intent.getSerializableExtra("address") as Address
                showAddressDetail(mAddress)
            }
        }

        mPresenter = AddressEditPresenter(mContext, this)

        // 初始化地址缓存
        val list = PreferenceUtils.readListConfig<PCACodeNameP>("pcaCodeList", mContext)
        // An empty or missing cache triggers a network fetch behind a progress dialog. Otherwise
        // the cached tree is flattened at once.
        if (list.isNullOrEmpty()) {
            showProgressDialog()
            mPresenter.getAllDistrictInfo()
        } else {
            forEachItems(list)
        }

    }


    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener {
            onBackPressed()
        }
        titleBar.setRightClickListener {

            // checkInput copies each valid field into mAddress as it goes and stops at the first
            // empty one.
            if (!checkInput()) {
                return@setRightClickListener
            }

            when (from) {
                FROM_ADD, FROM_SELECT -> {
                    // Only new addresses get isDefault set here; a modified address keeps the
                    // value it was loaded with.
                    mAddress.isDefault = if (isFirst) 1 else 0
                    LogUtil.d("Lee", Gson().toJson(mAddress))
                    showProgressDialog()
                    mPresenter.saveAddress(mAddress)
                }
                FROM_MODIFY -> {
                    LogUtil.d("Lee", Gson().toJson(mAddress))
                    showProgressDialog()
                    mPresenter.modifyAddress(mAddress)
                }
            }
        }
        countryCode.setOnClickListener(this)
        district.setOnClickListener(this)
        district.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Empty text is aligned to the end and filled text to the start.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s.toString())) {
                    district.gravity = Gravity.END
                } else {
                    district.gravity = Gravity.START
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // These ids come from link.swell.mars.R rather than the app's R, so they must match
            // the ids used in this layout.
            link.swell.mars.R.id.countryCode -> {

                startActivityForResult(
                    Intent(mContext, CountryCodeActivity::class.java),
                    REQUEST_CODE
                )
            }
            link.swell.mars.R.id.district -> {
                showChooseAddressDialog()
            }

        }
    }

    /**
     * 展示地址的详情
     */
    private fun showAddressDetail(address: Address) {
        name.setText(address.consigneeName)
        mobile.setText(address.mobile)
        // Joins the parts with single spaces and skips empty city or area names. For example,
        // province "A", city "" and area "C" give "A C".
        var districtName = address.provinceName
        if (!TextUtils.isEmpty(address.cityName)) {
            districtName = districtName + " " + address.cityName
        }
        district.text = if (!TextUtils.isEmpty(address.areaName)) {
            districtName + " " + address.areaName
        } else {
            districtName
        }
        detail.setText(address.address)
        if (!TextUtils.isEmpty(address.mobileCode)) {
            countryCode.text = address.mobileCode
        }
    }

    /**
     * 弹出地区选择对话框
     */
    private fun showChooseAddressDialog() {

        dismissInputMethod()

        chooseAddressDialog = ChooseAddressDialog.Companion.Builder(mContext)
            .setOnChoseListener(object : ChooseAddressDialog.OnChoseListener {
                override fun onChose(provinceNode: AddressNode, cityNode: AddressNode?, areaNode: AddressNode?) {
                    // The dialog joins names with two spaces, so its text differs from
                    // showAddressDetail's single spaces. For example, "A", no city and "C" give "A
                    // C".
                    var showString: String = provinceNode.districtName
                    if (cityNode != null) showString += "  ${cityNode.districtName}"
                    if (areaNode != null) showString += "  ${areaNode.districtName}"

                    district.text = showString

                    // The country id is taken from the province node's parent id. A missing city
                    // or area leaves that id null and that name as an empty string.
                    mAddress.countryId = provinceNode.districtParentId
                    mAddress.provinceId = provinceNode.districtId
                    mAddress.provinceName = provinceNode.districtName
                    mAddress.cityId = cityNode?.districtId
                    mAddress.cityName = cityNode?.districtName ?: ""
                    mAddress.areaId = areaNode?.districtId
                    mAddress.areaName = areaNode?.districtName ?: ""

                }
            })
            .create()
        chooseAddressDialog?.show()

    }

    /**
     * 选择地址
     */
    private fun showAddressPicker() {
        dismissInputMethod()
        // The three selected indices index into the parallel lists, and each chosen id is
        // converted to Long before it is stored.
        val pvOptions = OptionsPickerBuilder(mContext,
            OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                val showTitle = provinceItems[options1].districtName +
                        "  " +
                        cityItems[options1][options2].districtName +
                        "  " + areaItems[options1][options2][options3].districtName
                district.text = showTitle
                mAddress.provinceId = provinceItems[options1].districtId.toLong()
                mAddress.provinceName = provinceItems[options1].districtName
                mAddress.cityId = cityItems[options1][options2].districtId.toLong()
                mAddress.cityName = cityItems[options1][options2].districtName
                mAddress.areaId = areaItems[options1][options2][options3].districtId.toLong()
                mAddress.areaName = areaItems[options1][options2][options3].districtName
            })
            .setSubCalSize(15)
            .setSubmitColor(resources.getColor(R.color.color_theme))
            .setCancelColor(resources.getColor(R.color.color_999999))
            .setLineSpacingMultiplier(2.0f)
            .build<PCACodeNameA>()

        // Passing the three aligned lists lets the picker show cities and areas that belong to the
        // selected province and city.
        pvOptions.setPicker(provinceItems, cityItems, areaItems)
        pvOptions.show()
    }

    /**
     * 检验用户输入
     */
    private fun checkInput(): Boolean {
        val name = name.text.toString().trim()
        val mobile = mobile.text.toString().trim()
        // The region is only checked for non-empty text; its ids are not checked here.
        val address = district.text.toString().trim()
        val detail = detail.text.toString().trim()

        if (TextUtils.isEmpty(name)) {
            ToastShort("请填写收货人")
            return false
        } else {
            mAddress.consigneeName = name
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastShort("请填写联系电话")
            return false
        } else {
            mAddress.mobile = mobile
        }

        if (TextUtils.isEmpty(address)) {
            ToastShort("请选择所在地区")
            return false
        }

        if (TextUtils.isEmpty(detail)) {
            ToastShort("请填写详细地址")
            return false
        } else {
            mAddress.address = detail
        }
        return true
    }

    /**
     * Storing the server id means the posted address carries its real id. Plain add mode just
     * finishes.
     */
    override fun saveAddressComplete(addressId: Long) {
        ToastShort("保存成功")
        mAddress.id = addressId
        when (from) {

            FROM_SELECT -> {
                setResult(Activity.RESULT_OK)
                // The same address object is posted to all three channels, so any listener on any
                // of them sees the new address.
                LiveEventBus.get().with("purchaseSelectAddress").postValue(mAddress)
                LiveEventBus.get().with("sellSelectAddress").postValue(mAddress)

                LiveEventBus.get().with("addressSelected").postValue(mAddress)
            }
        }
        finish()
    }

    override fun modifyAddressComplete() {
        ToastShort("修改成功")
        finish()
    }

    //遍历三级，获取普通格式PCACode集合
    override fun forEachItems(mPCAList: MutableList<PCACodeNameP>) {
        // Appends to the picker lists without clearing them. A province with no children still
        // adds empty city and area lists, which keeps the indices aligned.
        mPCAList.forEach { provinceNode ->
            val cities = mutableListOf<PCACodeNameA>()
            val areas = mutableListOf<MutableList<PCACodeNameA>>()

            provinceNode.children?.forEach { cityNode ->
                cities.add(PCACodeNameA(cityNode.districtId, cityNode.districtName))
                val areasOfCity = mutableListOf<PCACodeNameA>()

                cityNode.children?.forEach { areaNode ->
                    areasOfCity.add(areaNode)
                }
                areas.add(areasOfCity)
            }

            provinceItems.add(PCACodeNameA(provinceNode.districtId, provinceNode.districtName))
            cityItems.add(ArrayList(cities))
            // Copied into ArrayList because the fields and the picker use ArrayList at every
            // level.
            areaItems.add(ArrayList(areas.map { ArrayList(it) }))

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked: any returned data with this request code updates the label,
        // the default code and mAddress.mobileCode together.
        if (data != null && requestCode == REQUEST_CODE) {
            data.getStringExtra("countryCode")?.let {
                countryCode.text = it
                mCountryCode = it
                mAddress.mobileCode = it
            }
        }
    }

}
