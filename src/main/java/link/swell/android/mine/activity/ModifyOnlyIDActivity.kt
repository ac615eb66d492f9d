/*
 * Lets the user set an auth ID that the confirm dialog says cannot be changed later. A text
 * watcher restyles the hint and save button as the user types. The save click checks the same
 * rules again, asks for confirmation and passes the ID to the presenter. The presenter reports
 * success through submitted, which writes the ID into the cached "userInfo" object and returns
 * RESULT_OK.
 */
package link.swell.android.mine.activity

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_modify_only_id.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.mine.contract.ModifyOnlyIDContract
import link.swell.android.mine.presenter.ModifyOnlyIDPresenter
import link.swell.android.utils.PreferenceUtils

class ModifyOnlyIDActivity : BaseActivity(),ModifyOnlyIDContract.View {
    override fun getLayoutId(): Int = R.layout.activity_modify_only_id
    private lateinit var mPresenter:ModifyOnlyIDContract.Presenter
    override fun init() {
        mPresenter = ModifyOnlyIDPresenter(this,this)
        titleBar.setTitleText("设置确权ID")
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        save.setOnClickListener {
            // The checks run in order: not empty, starts with a letter, then length 6 to 20 after
            // trimming. For example, "1abcdef" fails the letter check and "abc" fails the length
            // check.
            val authId = onlyID.text.toString().trim()
            if (TextUtils.isEmpty(authId)) {
                ToastShort(resources.getString(R.string.inputAuthId))
                return@setOnClickListener
            }else if (!authId[0].isLetter()){
                ToastShort("确权ID仅支持以字母开头")
                return@setOnClickListener
            }else if (6 > authId.length || 20 < authId.length) {
                ToastShort("确权ID仅支持6-20位")
                return@setOnClickListener
            }else{
                showDialog("确定确权ID", "你确定将确权ID设置为${authId}吗？\n确定后将不可以修改。", resources.getString(R.string.determine), resources.getString(R.string.cancel), DialogInterface.OnClickListener { di, which ->
                    mPresenter.submitOnlyID(authId)
                    di.dismiss()
                }, DialogInterface.OnClickListener { di, which ->
                    di.dismiss()
                }, true)
            }


        }
        // The grey button is only a visual cue, since the click handler above does its own checks.
        // RxBinding emits the current text on subscribe, so the initial state gets styled too.
        RxTextView.textChanges(onlyID).subscribe {
            when{
                it.toString().trim().isEmpty()->{
                    tipsRed.visibility = View.GONE
                    tips.visibility = View.VISIBLE
                    save.background = ContextCompat.getDrawable(mContext, R.drawable.bg_btn_gray)
                    save.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
                (!it.toString().trim()[0].isLetter())||( 6> it.toString().trim().length) ||( 20< it.toString().trim().length)->{
                    tipsRed.visibility = View.VISIBLE
                    tips.visibility = View.GONE
                    save.background = ContextCompat.getDrawable(mContext, R.drawable.bg_btn_gray)
                    save.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
                else ->{
                    tipsRed.visibility = View.GONE
                    tips.visibility = View.VISIBLE
                    save.background = ContextCompat.getDrawable(mContext, R.drawable.bg_btn_theme)
                    save.setTextColor(ContextCompat.getColor(mContext, R.color.color_golden))
                }
            }
        }
    }

    override fun submitted() {
        ToastShort("确权ID创建成功")
        val userInfo = PreferenceUtils.readObjectConfig<UserInfo>("userInfo", mContext, UserInfo::class.java)
        // Takes the ID from the field's current trimmed text and saves it into the cached user
        // info, so later reads of "userInfo" include the new ID.
        userInfo.authId =  onlyID.text.toString().trim()
        PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
        // RESULT_OK tells the calling screen the ID was set before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()

    }
}
