/*
 * Shows the signed-in user's profile (avatar, alias, masked phone and email) and lets the user
 * edit it or log out. Clicks go through onClick to dialogs or child activities, and their results
 * come back through onActivityResult under request codes 200 to 202. The view model's LiveData,
 * observed from onCreate, pushes data back into the views. Changing the avatar runs in this order:
 * gallery permission (201), gallery pick, CropActivity (202), file upload, then updateAvatar with
 * the uploaded URL, then a reload of the image once the update is reported.
 */
package driving.recorder.ui.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import app.dialog.ConfirmDialog

import com.android.model.user.UserInfo
import com.android.mvvm.base.HeaderActivity
import com.bumptech.glide.Glide
import com.gaib.driving.R
import com.google.android.material.card.MaterialCardView

import app.settings.viewmodel.SettingsViewModel
import app.util.PhoneMasker
import app.util.ToastHelper
import app.util.UriPathResolver
import app.util.UserPrefs

import driving.recorder.receiver.WatchDogReceiver
import driving.recorder.ui.settings.crop.CropActivity

import java.io.File

import statusbar.StatusBarHelper

class SettingsActivity : HeaderActivity<SettingsViewModel>(), View.OnClickListener {

    /**
     * URL of the most recently uploaded avatar. The upload-status observer writes it, and the
     * avatar-updated observer reads it to redraw the image.
     */
    private var avatarUrl: String? = ""
    /**
     * Avatar URL passed in by the caller, which may be null or empty.
     */
    private var initialAvatarUrl: String? = ""

    /**
     * Makes every lookup non-null, so an id missing from the layout throws a NullPointerException
     * here instead of further on.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun getDisplayView(): Int = R.layout.activity_settings

    override fun createViewModel(): SettingsViewModel {
        return SettingsViewModel(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏颜色
        StatusBarHelper.setStatusBarColor(this, R.color.white)

        // 设置标题
        setTitle("个人信息")
        setActionBarBackgroundColor(android.graphics.Color.WHITE)

        findViewById<LinearLayoutCompat>(com.solrino.recorder.R.id.avatarLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(com.solrino.recorder.R.id.aliasLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(com.solrino.recorder.R.id.phoneLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(com.solrino.recorder.R.id.emailLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(com.solrino.recorder.R.id.pwdLayout).setOnClickListener(this)
        findViewById<MaterialCardView>(com.solrino.recorder.R.id.logOut).setOnClickListener(this)

        // 加载头像 - 优先使用传入的图片URL
        val stringExtra = intent.getStringExtra("avatar_url")
        initialAvatarUrl = stringExtra
        // A missing "avatar_url" extra or an empty one falls through to loading the avatar from the
        // view model.
        if (!stringExtra.isNullOrEmpty()) {
            // 使用传入的图片URL直接显示
            Glide.with(this)
                .load(initialAvatarUrl)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(findViewById<ImageView>(com.solrino.recorder.R.id.avatar))
        } else {
            // 如果没有传入图片URL，则重新加载
            viewModel.loadUserAvatar()
        }

        // The observers below stay active only while this activity's lifecycle is at least
        // started.
        viewModel.getUserInfo().observe(this, ::showUserInfo)
        viewModel.getUploadStatus().observe(this) { success ->
            if (success) {
                // With several uploaded files, updateAvatar runs once per file and avatarUrl keeps
                // the last URL. For example, with files A then B, the redraw loads B.
                for (data in viewModel.getUploadedFiles().value!!) {
                    data.url.let {
                        avatarUrl = it
                        uploadAvatar(it!!)
                    }
                }
            }
        }

        // Fires after updateAvatar succeeds on the view model's side, and redraws from avatarUrl
        // rather than from the view model's own URL.
        viewModel.getAvatarUpdated().observe(this) { isUpdated ->
            if (isUpdated) {
                ToastHelper.showToast("上传成功")
                Glide.with(this@SettingsActivity).load(avatarUrl)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(findViewById<ImageView>(com.solrino.recorder.R.id.avatar))
            }
        }

        // 头像URL变化时更新头像
        viewModel.getAvatarUrl().observe(this) { url ->
            Glide.with(this@SettingsActivity).load(url)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(findViewById<ImageView>(com.solrino.recorder.R.id.avatar))
        }
    }
    override fun onGoBack() {
        onBackPressed()
    }

    /**
     * Every back exit reports RESULT_OK, including the header back button, which onGoBack routes
     * here.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun showUserInfo(info: UserInfo) {
        findViewById<TextView>(com.solrino.recorder.R.id.alias).text = info.getUser_fname()
        // The phone number is shown only in masked form, and a null mobile number throws at the
        // !!.
        findViewById<TextView>(com.solrino.recorder.R.id.phone).text = PhoneMasker.INSTANCE.maskPhone(info.getUser_mobile()!!)
        findViewById<TextView>(com.solrino.recorder.R.id.email).text = info.getUser_mail()
    }

    companion object {
        /**
         * Accepts 1 to 10 characters: an empty entry or 11 characters is rejected with a toast and
         * the dialog stays open, while 10 characters updates the alias and closes it.
         */
        private fun validateNickname(activity: SettingsActivity, dialog: ConfirmDialog) {
            val length: Int = dialog.inputText.length
            if (1 <= length && length < 11) {
                activity.viewModel.updateAlias(dialog.inputText)
                dialog.dismissDialog()
            } else {
                ToastHelper.showToast("修改失败，昵称字符长度限制1-10")
            }
        }

        private fun confirmLogout(dialog: ConfirmDialog) {
            dialog.dismissDialog()
            WatchDogReceiver.logout()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, crop or edit ends here, so none of the branches below run.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // The email and phone editors both use 200, so either one refreshes the user info
            // after a successful save.
            200 -> {
                viewModel.loadUserInfo()
            }
            // The gallery's chosen URI is handed to CropActivity, and its result comes back under
            // 202.
            201 -> {
                if (data != null) {
                    val intent = Intent(this, CropActivity::class.java)
                    intent.putExtra("CROP_IMG_URI", data.data)
                    startActivityForResult(intent, 202)
                }
            }
            // The cropped URI comes back in the same "CROP_IMG_URI" extra that was sent to
            // CropActivity.
            202 -> {
                if (data != null) {
                    val uri: Uri? = data.getParcelableExtra("CROP_IMG_URI")
                    // The cropped content URI is turned into a file path because uploadFile takes
                    // a File.
                    val imagePath: String = UriPathResolver.getPath(this, uri)
                    val file = File(imagePath)
                    viewModel.uploadFile(file)
                }
            }
        }
    }

    override fun onPermissionsRefusedNever(requestCode: Int, perms: Array<String>, grantResults: IntArray) {
        super.onPermissionsRefusedNever(requestCode, perms, grantResults)
        ToastHelper.showToast("缺少读相册的权限")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.logOut -> {
                ConfirmDialog(this)
                    .setMessage("确定退出当前账号？")
                    .setConfirmText("退出账号")
                    .setOnConfirmListener { confirmLogout(it) }
                    .show()
            }

            R.id.aliasLayout -> {
                // The dialog starts from the locally stored alias and cannot be dismissed by
                // tapping outside it. Only a valid confirm through validateNickname closes it.
                ConfirmDialog(this).setCancelable(false)
                    .setTitle(("昵称"))
                    .setMessage(UserPrefs.Companion.obtain(this).getAlias())
                    .setMessageColor(resources.getColor(R.color.color_12171F))
                    .setConfirmText(("确定"))
                    .setConfirmTextColor(resources.getColor(R.color.color_1068E9))
                    .setOnConfirmListener { validateNickname(this, it) }
                    .show()
            }

            R.id.emailLayout -> {
                val intent = Intent(this, EmailActivity::class.java)
                startActivityForResult(intent, 200)
            }

            R.id.phoneLayout -> {
                val intent = Intent(this, PhoneActivity::class.java)
                startActivityForResult(intent, 200)
            }

            // The password screen is started without a request code, so no result comes back here.
            R.id.pwdLayout -> {
                val intent = Intent(this, PwdActivity::class.java)
                startActivity(intent)
            }

            R.id.avatarLayout -> {
                // 检查相册权限
                pickAvatar()
            }
        }
    }

    private fun pickAvatar() {
            // Uses 201 as the permission request code, and onPermissionsAllowed reuses it as the
            // gallery request code.
            checkGalleryPermission(201)

    }

    private fun uploadAvatar(avatarUrl: String) {
        viewModel.updateAvatar(avatarUrl)
    }

    override fun onPermissionsAllowed(requestCode: Int, perms: Array<String>, grantResults: IntArray) {
        super.onPermissionsAllowed(requestCode, perms, grantResults)
        when (requestCode) {
            // Opens the gallery only for the avatar permission request. A permanent refusal goes
            // to onPermissionsRefusedNever instead.
            201 -> openGallery(requestCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so when no avatar URL was passed in, the avatar is
        // requested twice on first display.
        viewModel.loadUserAvatar()
    }
}
