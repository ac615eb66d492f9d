/*
 * Language picker that preselects the Chinese radio button on each init. The title bar's commit
 * icon only closes the screen, and a changed selection is logged but not stored or applied
 * anywhere.
 */
package link.swell.android.mine.activity

import kotlinx.android.synthetic.main.activity_select_language.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.utils.LogUtil

class SelectLanguageActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_select_language
    }

    override fun init() {
        titleBar.setTitleText("选择语言")
        titleBar.setShareImage(R.mipmap.icon_commit)
        radioGroup.check(R.id.rb_chinese)
    }

    override fun registerEvents() {
        super.registerEvents()
        //返回
        titleBar.setBackClickListener { onBackPressed() }

        //提交
        titleBar.setShareClickListener { finish() }

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            LogUtil.d("Avery", "id==" + checkedId)
        }
    }

}
