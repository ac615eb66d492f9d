package link.swell.android

import android.app.Activity
import android.app.Application
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import link.swell.android.common.Constants
import link.swell.android.module.manager.ProjectExceptionHandler
import link.swell.android.utils.PreferenceUtils

/**
 * The application: holds the open activities (the top one last) and sets up the crash handler and push.
 */
class App : Application() {

    /**
     * Open activities in the order they were created; BaseActivity adds and removes itself.
     */
    @JvmField
    val activityList: MutableList<Activity> = mutableListOf()

    override fun onCreate() {
        super.onCreate()
        // getApplication() and isLogin() throw UninitializedPropertyAccessException until this
        // assignment has run.
        instance = this
        ProjectExceptionHandler.getInstance().init(this)
        JPushInterface.init(this)
    }

    /**
     * Finishes every open activity except those of the given class.
     */
    fun finishAllActivityWithout(cls: Class<*>) {
        // Loops over a copy, so removals from activityList (BaseActivity.onDestroy) cannot disturb
        // the iteration.
        for (activity in ArrayList(activityList)) {
            // Exact class match: an instance of a subclass of cls is not spared and is finished
            // too.
            if (activity.javaClass != cls) activity.finish()
        }
    }

    /**
     * Finishes the open activities of the given class.
     */
    fun finishAppointedActivity(cls: Class<*>) {
        for (activity in ArrayList(activityList)) {
            if (activity.javaClass == cls) activity.finish()
        }
    }

    /**
     * Finishes every open activity.
     */
    fun exit() {
        // The copy is taken once, so an activity added while this runs is not finished.
        for (activity in ArrayList(activityList)) {
            activity.finish()
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getApplication(): App = instance

        /**
         * Signed in when a token is stored.
         */
        @JvmStatic
        fun isLogin(): Boolean = !TextUtils.isEmpty(PreferenceUtils.readStrConfig(Constants.SP_TOKEN, instance))
    }
}
