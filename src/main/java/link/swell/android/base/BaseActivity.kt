package link.swell.android.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import link.swell.android.App
import link.swell.android.widget.dialog.LoadingDialog

/**
 * 基类Activity: sets the layout, then runs initStatusBar, init and registerEvents; keeps itself in
 * App.activityList while it lives.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mContext: Context

    lateinit var mActivity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        // Registered before the layout and init run, so App.exit() and the finish helpers reach it
        // from the start.
        App.getApplication().activityList.add(this)
        // Order matters: init may use the views of the layout, and registerEvents runs after init
        // so listeners can use what init built.
        setContentView()
        initStatusBar()
        init()
        registerEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing an activity that is not in the list leaves the list unchanged.
        App.getApplication().activityList.remove(this)
    }

    /**
     * 布局ID
     */
    abstract fun getLayoutId(): Int

    /**
     * Runs after the content view is set and before registerEvents.
     */
    abstract fun init()

    /**
     * 注册事件
     */
    open fun registerEvents() {
    }

    /**
     * Base status bar: white with dark icons where the system allows it.
     */
    open fun initStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that the bar keeps the theme
        // colour, because a white bar with light icons would be unreadable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
            // This is an assignment, so any systemUiVisibility flags set earlier are cleared.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 设置布局
     */
    open fun setContentView() {
        setContentView(getLayoutId())
    }

    fun goActivity(cls: Class<*>) {
        startActivity(Intent(mContext, cls))
    }

    fun ToastShort(msg: String?) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun ToastLong(msg: String?) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
    }

    fun showProgressDialog() {
        LoadingDialog.showLoadingDialog(mContext)
    }

    fun hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog()
    }

    /**
     * Shows a dialog; a null text leaves out that part (a button without text is not shown).
     */
    fun showDialog(title: String?, message: String?, positiveText: String?, negativeText: String?,
                   positive: DialogInterface.OnClickListener?, negative: DialogInterface.OnClickListener?, cancelable: Boolean) {
        showAlertDialog(title, message, positiveText, negativeText, positive, negative, cancelable)
    }

    fun showAlertDialog(title: String?, message: String?, positiveText: String?, negativeText: String?,
                        positive: DialogInterface.OnClickListener?, negative: DialogInterface.OnClickListener?, cancelable: Boolean) {
        // With cancelable false, neither back nor a touch outside the dialog closes it; only a
        // button does.
        AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .setCancelable(cancelable)
                .show()
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    fun dismissInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without a focused view there is no window token to hide from, so nothing happens.
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
