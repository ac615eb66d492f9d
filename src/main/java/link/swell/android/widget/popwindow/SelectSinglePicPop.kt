/*
 * Shows a bottom popup for choosing a single picture from the gallery or the camera, then hands
 * the work to a PhotoSelectUtil. Each call builds a new PopupWindow and keeps it in the shared
 * selectPop field, which hideSelectPop dismisses. A tap closes the popup first, then runs the
 * picker if the needed permissions are held. Otherwise it either asks for them through
 * RxPermissions or, on a BaseActivity, shows a dialog that leads to the permission settings. The
 * screen behind is dimmed while the popup is up.
 */
package link.swell.android.widget.popwindow

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.ActivityCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PermissionPageUtils
import link.swell.android.utils.PhotoSelectUtil

object SelectSinglePicPop {

  /**
   * Holds only the latest popup. A second showSelectPop replaces it, after which hideSelectPop can
   * no longer reach the earlier one.
   */
  private var selectPop: PopupWindow? = null

  fun showSelectPop(activity: Activity, title: String, photoSelectUtil: PhotoSelectUtil) {
    val permissions = RxPermissions(activity)
    val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_select_avater, null, false)
    selectPop = PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)
    val listener = View.OnClickListener { view ->
      when (view.id) {
        R.id.gallery -> {
          // Dismissed before any request or picker, so the popup is gone when the next screen or
          // dialog appears.
          hideSelectPop()
          // The gallery needs both storage permissions; when both are held, the picker opens at
          // once without any request.
          if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            photoSelectUtil.selectPhoto()
          } else {
            // A system request is made only when a rationale is due for both storage permissions.
            // In every other case, including both being false, the settings dialog is shown
            // instead, and it appears only when activity is a BaseActivity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
              // requestEachCombined emits one merged result, so selectPhoto runs at most once.
              RxPermissions(activity).requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { permission ->
                if (permission.granted) {
                  LogUtil.d("Robin", permission.name + " is granted.")
                  photoSelectUtil.selectPhoto()
                } else if (permission.shouldShowRequestPermissionRationale) {
                  LogUtil.d("Robin", permission.name + " is denied. More info should be provided.")
                } else {
                  LogUtil.d("Robin", permission.name + " is denied.")
                }
              }
            } else {
              (activity as? BaseActivity)?.showAlertDialog(null,
                  activity.resources.getString(R.string.noStoragePermission),
                  activity.resources.getString(R.string.goToSet),
                  activity.resources.getString(R.string.cancel),
                  DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    //跳转权限界面
                    PermissionPageUtils(activity).jumpPermissionPage()
                  },
                  DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                  },
                  true)
            }
          }
        }
        // The camera needs CAMERA plus both storage permissions, and all three must already be
        // granted for takePhoto to run directly.
        R.id.camera -> {
          hideSelectPop()
          //检查拍照及申请权限
          if (permissions.isGranted(Manifest.permission.CAMERA) && permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            photoSelectUtil.takePhoto()
          } else {
            // Unlike the gallery branch, a rationale due for any one of the three permissions
            // triggers the system request. When none is due, the settings dialog is shown, again
            // only on a BaseActivity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
              // The combined result is granted only when all three permissions are granted, and
              // only then is takePhoto called; any denial is just logged.
              RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { permission ->
                if (permission.granted) {
                  LogUtil.d("Robin", permission.name + " is granted.")
                  photoSelectUtil.takePhoto()
                } else if (permission.shouldShowRequestPermissionRationale) {
                  LogUtil.d("Robin", permission.name + " is denied. More info should be provided.")
                } else {
                  LogUtil.d("Robin", permission.name + " is denied.")
                }
              }
            } else {
              (activity as? BaseActivity)?.showAlertDialog(null,
                  activity.resources.getString(R.string.noCameraAndStoragePermission),
                  activity.resources.getString(R.string.goToSet),
                  activity.resources.getString(R.string.cancel),
                  DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    //去设置中开启权限
                    PermissionPageUtils(activity).jumpPermissionPage()
                  },
                  DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                  },
                  true)
            }
          }
        }
        R.id.cancel -> {
          hideSelectPop()
        }
      }
    }
    contentView.findViewById<TextView>(R.id.gallery).setOnClickListener(listener)
    contentView.findViewById<TextView>(R.id.camera).setOnClickListener(listener)
    contentView.findViewById<TextView>(R.id.cancel).setOnClickListener(listener)
    contentView.findViewById<TextView>(R.id.title).text = title
    selectPop?.apply {
      animationStyle = R.style.AnimationPop_bottom
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      isFocusable = true
      isClippingEnabled = false
      // Dims the activity to 0.5 before showing. The dismiss listener restores 1.0 however the
      // popup closes, whether by a row tap, cancel or a touch outside.
      DisplayUtil.setBackgroundAlpha(activity, 0.5f)
      this.setOnDismissListener {
        DisplayUtil.setBackgroundAlpha(activity, 1.0f)
      }
      // Anchored to the decor view at the bottom, centred horizontally, with no offset.
      showAtLocation(activity.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

    }
  }


  /**
   * 隐藏弹窗
   */
  private fun hideSelectPop() {
    // Does nothing when no popup was built or when it is already closed.
    selectPop?.apply {
      if (isShowing) {
        dismiss()
      }
    }
  }
}
