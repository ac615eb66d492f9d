/*
 * Collects written feedback and sends it with app and device details through TickingPresenter.
 * Tapping submit rejects blank text, reads the version and device values, and asks for
 * confirmation. Only on confirm is an Advice built and handed to the presenter, whose success
 * callback tickingSuccess shows a toast and closes the screen. A text watcher recolours the submit
 * button as the text goes between blank and non-blank, and init logs device details on start.
 */
package link.swell.android.mine.activity

import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.activity_tickling.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Advice
import link.swell.android.mine.contract.TickingContract
import link.swell.android.mine.presenter.TickingPresenter
import link.swell.android.utils.AndroidBaseUtils
import link.swell.android.utils.LogUtil

/**
 * 意见反馈
 */
class TicklingActivity : BaseActivity(), TickingContract.View {

    /**
     * Created in init before any click can reach it; registerEvents' confirm handler calls
     * sendTicking on it.
     */
    lateinit var present: TickingPresenter

    /**
     * Called by the presenter once sending succeeds; finishing here returns the user to the
     * previous screen.
     */
    override fun tickingSuccess() {
        ToastShort(resources.getString(R.string.suggestionsSendSuccess))
        finish()
    }

    override fun init() {
        present = TickingPresenter(this, this)
        titleBar.setTitleText(resources.getString(R.string.suggestions))
        getDeviceInfo()
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        submit.setOnClickListener(View.OnClickListener {
            val content = etContent.text.toString()
            // Trimming means whitespace-only input counts as empty and shows the hint instead of
            // the dialog.
            if (TextUtils.isEmpty(content.trim())) {
                ToastShort(resources.getString(R.string.suggestionsHint))
                return@OnClickListener
            }
            // Read on each submit tap, before the dialog opens, and captured by the confirm
            // listener below.
            val versionName = AndroidBaseUtils.getAppVersion(mContext)
            val oSVersion = AndroidBaseUtils.getOSVersion()
            val deviceManuFacturer = AndroidBaseUtils.getDeviceManuFacturer()
            val systemModel = AndroidBaseUtils.getSystemModel()
            showDialog(
                resources.getString(R.string.ifConfirmSend),
                "",
                resources.getString(R.string.confirm),
                resources.getString(R.string.cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                        // Built only after confirmation, with the trimmed-checked but untrimmed
                        // content and a fixed 1 among the device fields.
                        val advice = Advice(
                            content,
                            versionName,
                            oSVersion,
                            1,
                            deviceManuFacturer,
                            systemModel
                        )
                        present.sendTicking(advice)
                    }
                },
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                },
                true
            )
        })
        // Only changes the button's colours; the button stays clickable, so the blank check in the
        // click handler is what blocks empty input.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val msg = s.toString()
                if (msg.trim().isEmpty()) {
                    submit.setTextColor(resources.getColor(R.color.white))
                    submit.setBackgroundColor(resources.getColor(R.color.color_CCCCCC))
                } else {
                    submit.setTextColor(resources.getColor(R.color.color_golden))
                    submit.setBackgroundColor(resources.getColor(R.color.color_333333))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Only writes device details to the log under the "Orin" tag; nothing is stored, and the
     * submit handler reads the values again itself.
     */
    private fun getDeviceInfo() {
        LogUtil.d("Orin", "getOSVersion==" + AndroidBaseUtils.getOSVersion())
        LogUtil.d("Orin", "getDeviceName==" + AndroidBaseUtils.getDeviceName())
        LogUtil.d("Orin", "getSystemModel==" + AndroidBaseUtils.getSystemModel())
        LogUtil.d(
            "Orin",
            "getDeviceProduct==" + AndroidBaseUtils.getDeviceProduct()
        )
        LogUtil.d(
            "Orin",
            "getDeviceManuFacturer==" + AndroidBaseUtils.getDeviceManuFacturer()
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_tickling

}
