/*
 * Shows the settings screen: a list of entries loaded from a string array, a logout button shown
 * only when logged in, and two account lines whose text after ':' is coloured golden. init builds
 * the list and adapter; registerEvents then wires clicks, so it depends on init having assigned
 * settingAdapter first. Logout goes through a confirm dialog to SettingPresenter, which reports
 * back through logoutSucceed. The cache entry clears the cache and animates the row's size label
 * down to zero.
 */
package link.swell.android.mine.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_setting.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.mine.adapter.SettingAdapter
import link.swell.android.mine.contract.SettingContract
import link.swell.android.mine.presenter.SettingPresenter
import link.swell.android.utils.CacheUtil
import link.swell.android.utils.PreferenceUtils

/**
 * 设置页
 */
class SettingActivity : BaseActivity(), SettingContract.View {

    /**
     * Created in init with this activity as both arguments; logout success comes back through
     * logoutSucceed.
     */
    lateinit var presenter: SettingPresenter

    /**
     * Filled from R.array.settingItems; the array order fixes which position the click switch in
     * registerEvents maps to which screen.
     */
    private val datas = mutableListOf<String>()

    private lateinit var settingAdapter: SettingAdapter

    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.settings))
        datas.addAll(resources.getStringArray(R.array.settingItems))
        presenter = SettingPresenter(this, this)
        settingAdapter = SettingAdapter(datas)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = settingAdapter
        // Checked once in init, so the button's visibility reflects the login state when the
        // screen was built.
        if (App.isLogin()) tvLogout.visibility = View.VISIBLE
        else tvLogout.visibility = View.GONE
        // Every text passed here must contain a ':' or the split in initSpan has no second part to
        // index.
        initSpan(weChatAccount, insAccount)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        // Logout only runs after the user confirms; the cancel button only dismisses the dialog.
        tvLogout.setOnClickListener {
            showDialog(
                resources.getString(R.string.logOut),
                resources.getString(R.string.logOutDesc),
                resources.getString(R.string.determine),
                resources.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        presenter.logout()
                        di.dismiss()
                    }
                },
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                },
                true
            )
        }
        // Positions are hard-coded against the settingItems order; reordering that array changes
        // which entry opens which screen.
        settingAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                // Entries 0 and 1 need a logged-in user and send anyone else to the login screen
                // instead.
                0 -> {
                    if (App.isLogin()) goActivity(UserInfoActivity::class.java)
                    else goActivity(MarsLoginActivity::class.java)
                }
                1 -> {
                    if (App.isLogin()) goActivity(AccountActivity::class.java)
                    else goActivity(MarsLoginActivity::class.java)
                }
                2 -> goActivity(NoticeActivity::class.java)
                3 -> goActivity(TicklingActivity::class.java)
                4 -> goActivity(AboutActivity::class.java)
                5 -> {
                    // The size is read before clearing, so the animation has a starting value;
                    // reading it afterwards would animate from the already-cleared size.
                    val size = CacheUtil.getCacheSize(this).toFloat()
                    CacheUtil.clearCache(this)
                    val valueAnimator = ValueAnimator.ofFloat(size, 0F)
                    // Each frame rewrites tvSub inside the clicked row, so the label counts down
                    // from the old size to 0.00 over 500 ms.
                    valueAnimator.addUpdateListener { animation ->
                        view.findViewById<TextView>(R.id.tvSub).text =
                                String.format(
                                    "%.2f MB",
                                    animation.animatedValue
                                )
                    }
                    valueAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        // The cleaned toast waits for the countdown to finish, even though the
                        // cache was cleared before the animation started.
                        override fun onAnimationEnd(animation: Animator) {
                            ToastShort(resources.getString(R.string.cleaned))
                        }

                        override fun onAnimationStart(animation: Animator) {

                        }
                    })
                    valueAnimator.setDuration(500).start()
                }
            }
        }
    }

    // Colours the part of each text after ':' golden
    private fun initSpan(vararg textViews: TextView) {
        for (textView in textViews) {
            val text = textView.text
            val builder = SpannableString(text)
            val colorSpan =
                ForegroundColorSpan(mContext.resources.getColor(R.color.color_golden))
            // For "WeChat:abc" the parts are ["WeChat","abc"], so the span covers positions 7 to
            // 10, the final three characters.
            val strings: List<String> = builder.split(":")
            builder.setSpan(
                colorSpan, builder.length - strings[1].length, builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = builder
        }
    }

    /**
     * Removes the stored token and userInfo, opens the login screen and finishes this one so back
     * does not return here.
     */
    override fun logoutSucceed() {
        ToastShort(resources.getString(R.string.logOutSuccess))
        PreferenceUtils.RemoveConfig("token", mContext)
        PreferenceUtils.RemoveConfig("userInfo", mContext)
        goActivity(MarsLoginActivity::class.java)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

}
