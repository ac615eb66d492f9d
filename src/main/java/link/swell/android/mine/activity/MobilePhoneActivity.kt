/*
 * Shows the mobile number saved in the cached "userInfo" preference object and lets the user start
 * a number change. Tapping the change button asks for confirmation first, and confirming opens
 * BindPhoneActivity.
 */
package link.swell.android.mine.activity

import android.content.DialogInterface
import android.view.View
import kotlinx.android.synthetic.main.activity_mobile_phone.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.utils.PreferenceUtils

class MobilePhoneActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mobile_phone

    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.Phone))
        // The number is read once here from the cached user info, not fetched from a server.
        val userInfo = PreferenceUtils.readObjectConfig<UserInfo>("userInfo", mContext, UserInfo::class.java)
        phoneNumber.text = userInfo.mobile

    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        changeNumber.setOnClickListener {
            // The dialog has an empty message. Confirm dismisses it and opens BindPhoneActivity,
            // while cancel only dismisses it.
            showDialog(resources.getString(R.string.changePhoneDes), "", resources.getString(R.string.determine), resources.getString(R.string.cancel), DialogInterface.OnClickListener { di, which ->
                di.dismiss()
                goActivity(BindPhoneActivity::class.java)
            }, DialogInterface.OnClickListener { di, which ->
                di.dismiss()
            }, true)
        }
    }
}
