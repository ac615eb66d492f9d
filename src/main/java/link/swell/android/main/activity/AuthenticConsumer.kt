/*
 * Opens, for a logged-in user, a dialog confirming possession of the current product; otherwise it
 * shows a login prompt.
 */
package link.swell.android.main.activity

import io.reactivex.functions.Consumer

import link.swell.android.App

//商品占有
internal class AuthenticConsumer(val activity: MainActivity) : Consumer<Any> {

  @Throws(Exception::class)
  override fun accept(`object`: Any?) {
    if (App.isLogin()) {
      // mSkuDetail must already be loaded, because the !! throws if it is null; the button
      // handlers are AuthenticConfirmListener, then DismissDialogListener.
      activity.showDialog("通知", "您正在进行" + "名称为" + activity.mSkuDetail!!.nameEng + "的" + "商品占有权确认，成功确" + "认后将无法修改占有权中的个人" + "身份信息。", "确认", "再等等", AuthenticConfirmListener(this), DismissDialogListener, true)
    } else {
      activity.showLoginDialog("请您先绑定手机账号，绑定后即可" + "占有您当前浏览的商品")
    }
  }

}
