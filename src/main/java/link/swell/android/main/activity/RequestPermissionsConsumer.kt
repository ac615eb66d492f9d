/*
 * Receives permission results, logs the granted and rationale flags, then hands the decision to a
 * PermissionResultConsumer built around itself.
 */
package link.swell.android.main.activity

import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

import link.swell.android.utils.LogUtil

//请求必要权限
internal class RequestPermissionsConsumer(val activity: MainActivity) : Consumer<Permission> {
  override fun accept(value: Permission) {
    LogUtil.d("Rowan", "it.granted==" + value.granted + "---it.shouldShowRequestPermissionRationale==" + value.shouldShowRequestPermissionRationale)
    // Each result gets a new PermissionResultConsumer, which holds only this consumer as its link
    // to the activity.
    PermissionResultConsumer(this).accept(value)
  }
}
