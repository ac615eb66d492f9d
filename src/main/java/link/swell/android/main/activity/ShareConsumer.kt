/*
 * Gates sharing on login and permissions: a logged-out user gets a login prompt, a user without
 * permissions is either asked again or sent to settings, and only a user with permissions sees the
 * platform popup.
 */
package link.swell.android.main.activity

import io.reactivex.functions.Consumer

import link.swell.android.App

//分享到平台
internal class ShareConsumer(val activity: MainActivity) : Consumer<Any> {

  @Throws(Exception::class)
  override fun accept(`object`: Any?) {
    if (App.isLogin()) {
      /**
       * 判断当前应用是否已经获取到必要的App请求权限
       * 如果已经拥有权限则直接允许当前应用使用
       * 否则需要动态申请权限
       * */
      if (!activity.checkPermissions()) {
        //应用没有被授予存储权限。需要提供一个原因说明当前请求权限的意图。
        if (activity.shouldShowRequestPermissionRationale()) {
          //再次请求权限
          activity.requestPermissions()
        } else {
          // The handlers are PermissionSettingsListener, which opens the permission settings page,
          // and DismissDialogListener.
          activity.showAlertDialog(null, "当前应用缺少必要权限，请授予当前应用存储权限", "去授予", "取消", PermissionSettingsListener(this), DismissDialogListener, true)
        }
      } else {
        activity.showPlatformPopwindow()
      }
    } else {
      activity.showLoginDialog("请您先登录Swell账号，登录后即可收藏、分享您当前浏览的商品")
    }
  }
}
