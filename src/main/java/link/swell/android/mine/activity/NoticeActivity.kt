/*
 * Notification settings screen that mirrors whether the system allows this app's notifications. On
 * each resume it reads that status through NotificationUtils on API 19 and above; below 19 the
 * field keeps its previous value, which starts as true. The status is then copied onto three
 * switches and the icon. Tapping the icon sends the user to the system settings, and coming back
 * triggers onResume to refresh.
 */
package link.swell.android.mine.activity

import android.os.Build

import kotlinx.android.synthetic.main.activity_notice.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.utils.NotificationUtils

/**
 * 通知设置页面
 */
class NoticeActivity : BaseActivity() {

    private var notificationEnabled = true

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }

    override fun init() {
        titleBar.setTitleText("通知设置")
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 19) {
            notificationEnabled = NotificationUtils.isNotificationEnabled(mContext)
        }
        setChecked(notificationEnabled)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }

        // Either state opens the system notification settings
        noticeSwitch.setOnClickListener {
            if (notificationEnabled) {
                NotificationUtils.gotoSet(mContext)
            } else {
                NotificationUtils.gotoSet(mContext)
            }
        }

        weekSwitch.setOnCheckedChangeListener { buttonView, isChecked -> }

        daySwitch.setOnCheckedChangeListener { buttonView, isChecked -> }

        minuteSwitch.setOnCheckedChangeListener { buttonView, isChecked -> }
    }

    /**
     * The three switches cannot be set one by one here; all of them follow the single system-wide
     * status.
     */
    private fun setChecked(notificationEnabled: Boolean) {
        weekSwitch.isChecked = notificationEnabled
        daySwitch.isChecked = notificationEnabled
        minuteSwitch.isChecked = notificationEnabled
        noticeSwitch.setImageResource(if (notificationEnabled) R.mipmap.icon_checked else R.mipmap.icon_unchecked)
    }
}
