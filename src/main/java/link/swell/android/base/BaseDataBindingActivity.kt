/*
 * Inflates the layout from getLayoutId through DataBindingUtil and keeps the generated binding in
 * mBinding for subclasses.
 */
package link.swell.android.base

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding

/**
 * 基类Activity(databinding)
 * @param B 继承ViewDataBinding的DataBinding
 */
abstract class BaseDataBindingActivity<B : ViewDataBinding> : BaseActivity() {
    /**
     * databinding
     */
    lateinit var mBinding: B

    /**
     * 设置布局
     */
    override fun setContentView() {
        // mBinding stays uninitialized until this override runs, so reading it earlier throws.
        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
    }

}
