/*
 * Screen for changing the account password, with three fields for the old password, the new one
 * and its confirmation. On a click of tvBtn the three trimmed values are checked, and only valid
 * input is handed to presenter.updatePwd. The presenter reports back through updateSuccess, which
 * shows a toast and leaves the screen. Text watchers on all three fields call setBackground after
 * each edit, which restyles the button using the same rules as the click check. Focus listeners
 * move each field's text between the in-field hint and the floating label of its layout.
 */
package link.swell.android.mine.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.activity_moditypwd.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.mine.contract.ResetPwdContract
import link.swell.android.mine.presenter.ResetPwdPresenter

/**
 * Desc 修改密码
 */
class ModifyPwdActivity : BaseActivity(), ResetPwdContract.View {

    /**
     * Assigned in init; the button listener calls updatePwd on it, and reading a lateinit property
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ResetPwdPresenter

    override fun init() {
        presenter = ResetPwdPresenter(this, this)
        titleBar.setTitleText(resources.getString(R.string.setPassWord))
        etPwdLayout.setHintTextAppearance(R.style.hintAppearance)
        etComfirmLayout.setHintTextAppearance(R.style.hintAppearance)
        etResetLayout.setHintTextAppearance(R.style.hintAppearance)
    }

    /**
     * Callback from the presenter once the update went through: it confirms with a toast and then
     * closes this screen through the normal back handling.
     */
    override fun updateSuccess() {
        ToastShort(resources.getString(R.string.modified))
        onBackPressed()
    }


    override fun registerEvents() {
        super.registerEvents()
        val btnListener = View.OnClickListener {
            // Values are trimmed, so spaces around the text are neither counted nor sent; for
            // example "  abcdefgh " counts as 8 characters.
            val old = etPwd.text.toString().trim()
            val new = etReset.text.toString().trim()
            val comfirm = etComfirm.text.toString().trim()
            // Only the first matching branch runs, so one message is shown per click. For example,
            // new "abc" with an empty confirmation reports the empty confirmation, not the short
            // new password.
            when {
                TextUtils.isEmpty(old) -> ToastShort(resources.getString(R.string.oldPassWordLengthIsIncorrect))
                // The old password has only a lower bound of 8 characters. The 16-character upper
                // bound applies only to the new one.
                old.length < 8 -> ToastShort(resources.getString(R.string.oldPassWordLengthIsIncorrect))
                TextUtils.isEmpty(new) -> ToastShort(resources.getString(R.string.newPassWordLengthIsIncorrect))
                TextUtils.isEmpty(comfirm) -> ToastShort(resources.getString(R.string.newPassWordAgainLengthIsIncorrect))
                // The new password must be 8 to 16 characters, inclusive. The confirmation has no
                // length check of its own, because the next branch requires it to equal the new
                // password.
                new.length < 8 || new.length > 16 -> ToastShort(resources.getString(R.string.newPassWordLengthIsIncorrect))
                !TextUtils.equals(new, comfirm) -> ToastShort(resources.getString(R.string.newPassWordLengthIsNotSame))
                TextUtils.equals(old, new) -> ToastShort(resources.getString(R.string.newPassWordIsSameWithOld))
                else -> presenter.updatePwd(old, new)
            }
        }
        tvBtn.setOnClickListener(btnListener)
        titleBar.setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        // On losing focus while empty, the prompt goes back inside the field and the label is
        // cleared. In every other case (gaining focus, or losing it with text), the label floats
        // and the in-field hint is cleared.
        etPwd.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (etPwd.text.toString().trim().isEmpty()) {
                    etPwd.hint = resources.getString(R.string.inputOldPassWord)
                    etPwdLayout.hint = ""
                    return@OnFocusChangeListener
                }
            }
            etPwd.hint = ""
            etPwdLayout.hint = resources.getString(R.string.oldPassWord)
        }
        etReset.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (etReset.text.toString().trim().isEmpty()) {
                    etReset.hint = resources.getString(R.string.inputNewPassWord)
                    etResetLayout.hint = ""
                    return@OnFocusChangeListener
                }
            }
            etResetLayout.hint = resources.getString(R.string.newPassWord)
            etReset.hint = ""
        }
        etComfirm.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (etComfirm.text.toString().trim().isEmpty()) {
                    etComfirm.hint = resources.getString(R.string.inputNewPassWordAgain)
                    etComfirmLayout.hint = ""
                    return@OnFocusChangeListener
                }
            }
            etComfirmLayout.hint = resources.getString(R.string.newPassWordConfirm)
            etComfirm.hint = ""
        }
        // Focus moves through the fields in turn and ends on etPwd. Each field that loses focus
        // while still empty runs its listener and shows its in-field prompt.
        etComfirm.requestFocus()
        etReset.requestFocus()
        etPwd.requestFocus()
        // All three watchers call setBackground, so the button look follows whichever field was
        // edited last.
        etComfirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setBackground()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setBackground()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etReset.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setBackground()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Changes only the button's look and colour. Clicks still go through the full check in the
     * button listener.
     */
    private fun setBackground() {
        val old = etPwd.text.toString().trim()
        val new = etReset.text.toString().trim()
        val comfirm = etComfirm.text.toString().trim()
        // Same conditions as the click check. For example, old "password1", new "newpass12" and
        // confirm "newpass12" pass every test, so the button gets the enabled look.
        if (TextUtils.isEmpty(old) || old.length < 8 || TextUtils.isEmpty(new) || new.length < 8 || new.length > 16 ||
            TextUtils.isEmpty(comfirm) || !TextUtils.equals( new, comfirm) || TextUtils.equals(old, new)) {
            tvBtn.background=resources.getDrawable(R.drawable.bg_btn_resetpwd_unable)
            tvBtn.setTextColor(resources.getColor(R.color.white))
        } else {
            tvBtn.background=resources.getDrawable(R.drawable.bg_btn_resetpwd_enable)
            tvBtn.setTextColor(resources.getColor(R.color.color_golden))
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_moditypwd

}
