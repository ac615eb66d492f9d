/*
 * Shows and edits a profile (avatar, nickname, gender and an ID field named onlyID) backed by a
 * UserInfo object stored in preferences under the "userInfo" key. The screen is filled from that
 * stored object. Edits go out through UserInfoPresenter, and the success callbacks write the new
 * value back into the same stored object. An avatar edit passes through a bottom popup, a runtime
 * permission check, PhotoSelectUtil and Luban compression before the upload call. Name and ID
 * edits run in separate activities whose results come back through onActivityResult, and init must
 * run before any click or result handler because both lateinit fields are set there.
 */
package link.swell.android.mine.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.activity_userinfo.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.UserInfo
import link.swell.android.mine.contract.UserInfoContract
import link.swell.android.mine.presenter.UserInfoPresenter
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PermissionPageUtils
import link.swell.android.utils.PhotoSelectUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.CircleImageView

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The activity is both the contract view for the presenter and the one click listener shared by
 * all the profile rows.
 */
class UserInfoActivity : BaseActivity(), UserInfoContract.View, View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }

    /**
     * Fills the views once from the stored UserInfo. After this, only the success callbacks and
     * onActivityResult change what is shown.
     */
    override fun init() {
        val barText = resources.getString(R.string.editProfile)
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(barText)
        val info = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)

        val options = RequestOptions()
            .placeholder(R.mipmap.avater)
            .error(R.mipmap.avater)
            .fallback(R.mipmap.avater)

        GlideLoader.Load(this, info.icon, findViewById<CircleImageView>(R.id.img_header), options)
        findViewById<TextView>(R.id.tvName).text = info.nick

        // Only 1 and 2 have labels of their own. Every other stored value, 0 included, falls to
        // the custom label.
        findViewById<TextView>(R.id.tvGender).text = when (info.sex) {
            1 -> resources.getString(R.string.male)
            2 -> resources.getString(R.string.female)
            else -> resources.getString(R.string.custom)
        }

        // When an authId exists, the row shows it and its compound drawables are removed. onClick
        // then ignores taps on this row, so the ID can be set only while it is empty.
        if(!TextUtils.isEmpty(info.authId)){
            findViewById<TextView>(R.id.onlyID).text = info.authId
            findViewById<TextView>(R.id.onlyID).setCompoundDrawables(null,null,null,null)
        }

        // The picked or captured file goes straight to lubanCompress. PhotoSelectUtil is given
        // activity results through attachToActivityForResult in onActivityResult.
        photoSelectUtil = PhotoSelectUtil(this, object : PhotoSelectUtil.PhotoSelectListener {
            override fun onFinish(outputFile: File, outputUri: Uri) {
                lubanCompress(outputFile)
            }
        }, true)

        // Created at the end of init. Every presenter call in this class comes from a user action
        // or a result after init, so the lateinit is set before it is used.
        presenter = UserInfoPresenter(this, this)
    }

    /**
     * The avatar image and its row share one branch in onClick, so tapping either opens the same
     * popup.
     */
    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.linearName).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linearGender).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.img_header).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.onlyIDLayout).setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_header, R.id.layout_avatar -> {
                showAvaterPopWindow()
            }

            R.id.linearGender -> {
                showSexPopWindow()
            }

            R.id.linearName -> {
                val intent = Intent(this, ModifyUserNameActivity::class.java)
                this.startActivityForResult(intent, REQUEST_NAME)
            }
            // Preferences are re-read at tap time rather than taken from init. An ID stored after
            // returning from ModifyOnlyIDActivity therefore blocks a second edit.
            R.id.onlyIDLayout->{

                val info = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
                if(TextUtils.isEmpty(info.authId)){
                    val intent = Intent(mContext, ModifyOnlyIDActivity::class.java)
                    this@UserInfoActivity.startActivityForResult(intent, REQUEST_AUTH_ID)
                }
            }
        }
    }

    /**
     * Builds a new PopupWindow on each call and keeps it in avaterPopWindow, so
     * hideAvaterPopWindow acts on the latest one. The three buttons share one listener keyed by
     * view id, and every path closes the popup first.
     */
    private fun showAvaterPopWindow() {
        val rxPermissions = RxPermissions(mActivity)

        val view = layoutInflater.inflate(R.layout.layout_select_avater, null, false)
        avaterPopWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.gallery -> {
                    hideAvaterPopWindow()
                    // The gallery needs both storage permissions. With both granted, the picker
                    // opens at once and no request is made.
                    if (rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        photoSelectUtil.selectPhoto()
                    } else {
                        // A new request is made only when the rationale flag is true for both
                        // storage permissions. In every other case the dialog below offers the
                        // system settings page instead.
                        if ((ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) && (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE))) {
                            // requestEachCombined emits a single result for both permissions, so
                            // selectPhoto() runs once.
                            RxPermissions(mActivity)
                                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe{ permission ->
                                    when {
                                        permission.granted -> {
                                            LogUtil.d("Lee", "${permission.name} is granted.")
                                            photoSelectUtil.selectPhoto()
                                        }
                                        permission.shouldShowRequestPermissionRationale -> // Denied permission without ask never again
                                            LogUtil.d("Lee", "${permission.name} is denied. More info should be provided.")
                                        else -> // Denied permission with ask never again
                                            // Need to go to the settings
                                            LogUtil.d("Lee", "${permission.name} is denied.")
                                    }
                                }
                        } else {
                            // The positive button closes the dialog and opens the permission
                            // settings page through PermissionPageUtils. The negative button only
                            // closes it.
                            showAlertDialog(null, resources.getString(R.string.noStoragePermission), resources.getString(R.string.goToSet), resources.getString(R.string.cancel),
                                DialogInterface.OnClickListener { p0, p1 ->
                                    p0.dismiss()
                                    PermissionPageUtils(mContext).jumpPermissionPage()
                                },
                                DialogInterface.OnClickListener { p0, p1 ->
                                    p0.dismiss()
                                }
                                , true)
                        }
                    }
                }

                R.id.camera -> {
                    hideAvaterPopWindow()
                    // The camera path needs all three permissions granted before takePhoto runs
                    // directly.
                    if (rxPermissions.isGranted(android.Manifest.permission.CAMERA) && rxPermissions.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        photoSelectUtil.takePhoto()
                    } else {
                        // Here a rationale flag on any one of the three permissions is enough to
                        // request again; otherwise the settings dialog below is shown.
                        if ((ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) || (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) || (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.CAMERA))) {
                            RxPermissions(mActivity)
                                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe{permission ->
                                    when {
                                        permission.granted -> {
                                            LogUtil.d("Lee", "${permission.name} is granted.")
                                            photoSelectUtil.takePhoto()
                                        }
                                        permission.shouldShowRequestPermissionRationale -> // Denied permission without ask never again
                                            LogUtil.d("Lee", "${permission.name} is denied. More info should be provided.")
                                        else -> // Denied permission with ask never again
                                            // Need to go to the settings
                                            LogUtil.d("Lee", "${permission.name} is denied.")
                                    }
                                }
                        } else {
                            showAlertDialog(null, resources.getString(R.string.noCameraAndStoragePermission), resources.getString(R.string.goToSet), resources.getString(R.string.cancel),
                                DialogInterface.OnClickListener { p0, p1 ->
                                    p0.dismiss()
                                    PermissionPageUtils(mContext).jumpPermissionPage()
                                },
                                DialogInterface.OnClickListener { p0, p1 ->
                                    p0.dismiss()
                                }
                                , true)
                        }
                    }

                }

                R.id.cancel -> {
                    hideAvaterPopWindow()
                }
            }
        }
        view.findViewById<TextView>(R.id.gallery).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.camera).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(onClickListener)

        // Both popups use the same setup: a bottom slide animation, a transparent background and
        // placement at the bottom centre of the decor view.
        avaterPopWindow?.apply {
            animationStyle = R.style.AnimationPop_bottom
            setBackgroundDrawable(ColorDrawable(0))//消除背景色
            isFocusable = true
            isClippingEnabled = false

            // The window behind is dimmed to half alpha while the popup shows. The dismiss
            // listener restores full alpha however the popup closes, including through the hide
            // helpers.
            DisplayUtil.setBackgroundAlpha(mContext as Activity, 0.5f)
            setOnDismissListener{ DisplayUtil.setBackgroundAlpha(mContext as Activity, 1.0f) }
            showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    private var avaterPopWindow: PopupWindow? = null
    /**
     * Does nothing when no popup has been built yet or it is already closed, because of the null
     * check and the isShowing guard.
     */
    internal fun hideAvaterPopWindow() {
        avaterPopWindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    private var sexPopwindow: PopupWindow? = null
    /**
     * Follows the same popup pattern as the avatar one. A choice closes the popup and sets the
     * gender label at once, before the server replies. The stored value changes only in
     * updateGenderSuccess.
     */
    private fun showSexPopWindow() {
        val view = layoutInflater.inflate(R.layout.layout_select_sex, null, false)
        sexPopwindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val onClickListener = View.OnClickListener {
            hideSexPopWindow()
            when (it.id) {
                R.id.male -> findViewById<TextView>(R.id.tvGender).text = resources.getString(R.string.male)
                R.id.female -> findViewById<TextView>(R.id.tvGender).text = resources.getString(R.string.female)
                R.id.unknown -> findViewById<TextView>(R.id.tvGender).text = resources.getString(R.string.custom)
                R.id.cancel -> return@OnClickListener
            }

            // The gender is read back from the label text rather than from the clicked id. A
            // cancel click has already returned above, as the label of a stored 0 reads back as 3.
            val newSex = judgeGender(findViewById<TextView>(R.id.tvGender).text.toString())

            // The stored object is the reference for the change check, so a gender sent but not
            // yet confirmed still counts as the old value.
            val userInfo = PreferenceUtils.readObjectConfig("userInfo", this@UserInfoActivity.mContext, UserInfo::class.java)

            // Example: stored sex is 2 and the user taps male. The label reads back as 1, and
            // since 1 differs from 2, a progress dialog shows and updateGender(1) is sent. Tapping
            // female instead reads back 2, so no request is made, though the label was still
            // rewritten.
            if (newSex != userInfo.sex) {
                showProgressDialog()
                presenter.updateGender(newSex)
            }
        }

        view.findViewById<TextView>(R.id.male).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.female).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.unknown).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(onClickListener)

        sexPopwindow?.apply {
            animationStyle = R.style.AnimationPop_bottom
            setBackgroundDrawable(ColorDrawable(0))//消除背景色
            isFocusable = true
            isClippingEnabled = false

            DisplayUtil.setBackgroundAlpha(mContext as Activity, 0.5f)
            setOnDismissListener{DisplayUtil.setBackgroundAlpha(mContext as Activity, 1.0f) }
            showAtLocation(window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    private fun hideSexPopWindow() {
        sexPopwindow?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Assigned in init and used both by the popup actions and in onActivityResult.
     */
    private lateinit var photoSelectUtil: PhotoSelectUtil
    /**
     * Runs for each photo that PhotoSelectUtil returns. ignoreBy(300) is Luban's size threshold in
     * KB, and images below it are left as they are. The file Luban hands to onSuccess, not the
     * original, is what updateHeader uploads, behind a progress dialog.
     */
    private fun lubanCompress(files: File) {
        Luban.with(mContext)
            .load(files)
            .ignoreBy(300)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }
                override fun onSuccess(file: File) {
                    showProgressDialog()
                    presenter.updateHeader(file)
                }

                override fun onError(e: Throwable) {

                }
            })
            .launch()
    }


    /**
     * Each success callback re-reads the stored UserInfo, changes one field and writes the whole
     * object back, so the other fields keep their stored values. The gender label was already set
     * in the popup, so only storage changes here.
     */
    override fun updateGenderSuccess(gender: Int) {
        ToastShort(resources.getString(R.string.modified))

        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        userInfo.sex = gender
        PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
    }

    /**
     * The name label was already set in onActivityResult before the request, so this callback only
     * confirms the change and stores it.
     */
    override fun updateNameSuccess(name: String) {
        ToastShort(resources.getString(R.string.modified))

        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        userInfo.nick = name
        PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
    }

    /**
     * Unlike the other two callbacks, this one also updates the view. It loads the returned URL
     * into the avatar without the placeholder options used in init.
     */
    override fun updateHeaderSuccess(url: String) {
        ToastShort(resources.getString(R.string.modified))
        GlideLoader.Load(mContext, url, findViewById<CircleImageView>(R.id.img_header))

        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        userInfo.icon = url
        PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
    }


    /**
     * Reverses the label mapping in init by matching the label's current text against the same
     * string resources. Male gives 1, female 2 and custom 3, and any other text gives 0.
     */
    private fun judgeGender(gender: String): Int {
        return when {
            gender == resources.getString(R.string.male) -> 1
            gender == resources.getString(R.string.female) -> 2
            gender == resources.getString(R.string.custom) -> 3
            else -> 0
        }
    }

    /**
     * Request codes that onActivityResult uses to tell the nickname screen's result from the ID
     * screen's.
     */
    companion object {
        const val REQUEST_NAME = 2
        const val REQUEST_AUTH_ID = 3
    }

    /**
     * Assigned in init. The gender, name and avatar paths each show a progress dialog just before
     * calling it.
     */
    lateinit var presenter: UserInfoPresenter

    /**
     * super runs first. PhotoSelectUtil then receives every result whatever the request code, so
     * it can handle camera and gallery returns before the when below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        photoSelectUtil.attachToActivityForResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_NAME -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The label takes the returned "name" extra at once. A missing extra or null
                    // data leaves the label empty, and the empty check below then skips the
                    // request.
                    tvName.text = data?.getStringExtra("name")


                    val userInfoData = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)

                    // Example: stored nick "Amy" and returned "Amy" are equal, so nothing is sent.
                    // If "Ann" comes back, it differs and is not empty, so updateName("Ann") runs
                    // behind a progress dialog.
                    if (!TextUtils.equals(tvName.text, userInfoData.nick)) {
                        if (!TextUtils.isEmpty(tvName.text)) {
                            showProgressDialog()
                            presenter.updateName(tvName.text.toString())
                        }
                    }
                }
            }

            // The new ID is read from preferences, not from the result Intent. The label changes
            // only if an authId is stored there by the time this runs.
            REQUEST_AUTH_ID -> {
                if(resultCode == Activity.RESULT_OK){
                    val info = PreferenceUtils.readObjectConfig("userInfo",mContext,UserInfo::class.java)
                    if(!TextUtils.isEmpty(info.authId)){
                        findViewById<TextView>(R.id.onlyID).text = info.authId
                        findViewById<TextView>(R.id.onlyID).setCompoundDrawables(null,null,null,null)
                    }
                }
            }
            else -> {

            }
        }
    }

}
