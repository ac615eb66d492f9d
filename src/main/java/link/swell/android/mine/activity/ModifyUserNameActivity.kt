/*
 * Screen for editing the user's nickname. The field is filled from the UserInfo stored under
 * "userInfo". On save, a non-empty name is handed back to the calling activity as the "name" extra
 * with RESULT_OK, and the screen closes. It writes nothing to preferences itself.
 */
package link.swell.android.mine.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import kotlinx.android.synthetic.main.activity_modify_username.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.utils.PreferenceUtils

class ModifyUserNameActivity : BaseActivity() {
    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.modifyNickName))
        titleBar.setRightText(resources.getString(R.string.save))
        titleBar.setRightTextColor(R.color.color_orange)
        var user = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        et_name.setText(user.nick)
        // The label is raised only when the stored nickname filled the field with text. Otherwise
        // the empty field keeps its own look.
        if (!TextUtils.isEmpty(et_name.text.toString()))
            etLayout.hint = resources.getString(R.string.nickName)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        // Gaining focus always raises the label. Losing focus sets the in-field prompt whether or
        // not the field holds text.
        et_name.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus)
                etLayout.hint = resources.getString(R.string.nickName)
            else et_name.hint = resources.getString(R.string.inputNickName)
        }
        titleBar.setRightClickListener(View.OnClickListener {
            // The text is not trimmed, so only a zero-length name is rejected. Surrounding spaces
            // are returned as typed.
            val name = et_name.text.toString()
            if (TextUtils.isEmpty(name)) {
                ToastShort(resources.getString(R.string.inputNickName))
                return@OnClickListener
            }
            val intent = Intent()
            intent.putExtra("name", name)

            // The calling activity receives the new name under the key "name".
            setResult(RESULT_OK, intent)
            finish()
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_modify_username
}
