/*
 * Interprets one permission result. A grant opens the platform popup on the owning activity; both
 * kinds of denial are only logged and trigger nothing further.
 */
package link.swell.android.main.activity

import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

import link.swell.android.utils.LogUtil

internal class PermissionResultConsumer(val consumer: RequestPermissionsConsumer) : Consumer<Permission> {
  override fun accept(value: Permission) {
    if (value.granted) {
      // 用户已经同意该权限
      LogUtil.d("Rowan", value.name + " is granted.")
      // The activity is reached through the RequestPermissionsConsumer that created this object,
      // so the share flow continues right after the grant.
      consumer.activity.showPlatformPopwindow()
    } else if (value.shouldShowRequestPermissionRationale) {
      // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
      LogUtil.d("Rowan", value.name + " is denied. More info should be provided.")
    } else {
      // 用户拒绝了该权限，并且选中『不再询问』
      LogUtil.d("Rowan", value.name + " is denied.")
    }
  }
}
