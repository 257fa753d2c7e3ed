/*
 * Shows one image full screen, with controls to close it, delete it on the device and download it
 * to local storage. onCreate reads the image, delete and lock URLs from intent extras and loads
 * the image into a PhotoView with Glide. The delete button opens a confirmation dialog and then
 * calls the view model's deleteFile off the main thread. Download goes from
 * checkPermissionsAndDownload to downloadImage, either directly or later through
 * onPermissionsAllowed. A successful download is decoded, saved through ImageSaver and then passed
 * to the overridable onDownloadComplete hook.
 */
package driving.recorder.ui.device.file.image

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.android.mvvm.base.BaseActivity
import com.bumptech.glide.Glide
import com.solrino.recorder.R
import app.util.CacheManager
import app.util.ImageSaver
import app.util.ToastHelper
import app.util.UserPrefs
import app.dialog.ConfirmDialog
import app.dialog.DownloadProgressDialog
import driving.recorder.ui.view.photoview.PhotoView
import driving.recorder.util.download.DownloadListener
import driving.recorder.util.download.DownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import statusbar.StatusBarHelper
import image.TsImageViewModel

/**
 * Open so subclasses can change the layout through getLayoutId and the completion step through
 * onDownloadComplete. Any layout must still contain the loading, image, back, delete and download
 * views, because onCreate looks them all up.
 */
open class TsImageActivity : BaseActivity<TsImageViewModel>(){

    /**
     * Set once in onCreate from intent extras. imageUrl is the Glide source, the download source
     * and the cache key.
     */
    private var imageUrl: String? = null
    private var deleteUrl: String? = null
    private var lockUrl: String? = null
    /**
     * A new dialog is created on every download. The listener callbacks and onDownloadComplete,
     * which dismisses it, share it.
     */
    private var progressDialog: DownloadProgressDialog? = null

    /**
     * onCreate calls this right after it queues the Glide load, so it does not wait for the image
     * to arrive.
     */
    private fun hideLoading() {
        findViewById<LottieAnimationView>(R.id.loading).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.loading).visibility = View.GONE
    }

    private fun confirmDelete() {

        // Without a delete_url extra, the delete button does nothing.
        if (deleteUrl==null) {
            return
        }

        val activity=this
        val dialog = ConfirmDialog(this)
        dialog.setTitle("确定要删除该图片吗？")
            .setOnConfirmListener {
                // The delete request runs on the IO dispatcher. On success the activity returns
                // its intent with RESULT_OK and closes; otherwise it shows a failure toast.
                CoroutineScope(Dispatchers.IO).launch {
                    // The coroutine runs off the main thread, so the dialog is closed on the UI thread
                    runOnUiThread { it.dismissDialog() }
                    val response = viewModel.deleteFile(deleteUrl!!)
                    if (response.isOK) {
                        setResult(Activity.RESULT_OK, activity.intent)
                        finish()
                    } else {
                        ToastHelper.showToast("删除失败")
                    }
                }
            }
            .setCancelable(false)
            .show()
    }

    private fun downloadImage() {
        progressDialog = DownloadProgressDialog(this)

        val downloadTask = DownloadTask()
        downloadTask.setListener(object : DownloadListener {
            override fun onStart() {
                progressDialog?.show()
            }

            override fun onProgress(percent: Int, downloadedBytes: Long) {
                progressDialog?.setProgress(percent)
            }

            override fun onSuccess(filePath: String) {
                progressDialog?.setProgress(100)

                // The downloaded file is decoded into a bitmap and saved before the completion
                // hook runs.
                val bitmap = BitmapFactory.decodeFile(filePath)
                ImageSaver.saveImage(this@TsImageActivity, bitmap)

                onDownloadComplete()
            }

            // On failure only the dialog is dismissed and no message is shown.
            override fun onError(error: Exception) {
                progressDialog?.dismissDialog()
            }
        })

        val userId = UserPrefs.Companion.obtain(this).getUserId()

        // Arguments are the user id, the category "image" and imageUrl, in that order. onCreate's
        // cache check uses the same "image" category.
        downloadTask.execute(userId,"image",imageUrl)
    }

    /**
     * Hook method for subclasses to override download completion action.
     * Default behavior: Update "download" TextView to "已下载" and re-enable it.
     */
    protected open fun onDownloadComplete() {
        progressDialog?.dismissDialog()
        findViewById<TextView>(R.id.download).text = "已下载"
        findViewById<TextView>(R.id.download).isEnabled = true
    }

    /**
     * Request code 501 links this request to onPermissionsRefusedNever. If checkPermissions
     * returns false, the download can still start later from onPermissionsAllowed.
     */
    protected fun checkPermissionsAndDownload() {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (checkPermissions(501, permissions)) {
            downloadImage()
        }
    }

    /**
     * Gives subclasses read access to the private URL field.
     */
    protected fun getImageUrl(): String? {
        return imageUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setTransparent(this)

        // Because getLayoutId is open, a subclass's layout is inflated here before any view
        // lookups.
        setContentView(getLayoutId())

        imageUrl = intent.getStringExtra("image_url")
        deleteUrl = intent.getStringExtra("delete_url")
        lockUrl = intent.getStringExtra("lock_url")

        Glide.with(this)
            .load(imageUrl)
            .into(findViewById<PhotoView>(R.id.image))

        hideLoading()



        findViewById<PhotoView>(R.id.image).setOnClickListener {
            finish()
        }

        findViewById<PhotoView>(R.id.image).setOnPhotoTapListener{ view, x, y ->
            finish()
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.delete).setOnClickListener {
            confirmDelete()
        }

        findViewById<TextView>(R.id.download).setOnClickListener {
            checkPermissionsAndDownload()
        }

        // Requires the image_url extra, since the non-null assertion throws without it. An already
        // cached image shows the downloaded label from the start.
        if (CacheManager.helper.isCachedFile("image", imageUrl!!)) {
            findViewById<TextView>(R.id.download).text = "已下载"
            findViewById<TextView>(R.id.download).isEnabled = true
        }
    }

    override fun createViewModel(): TsImageViewModel {
        return TsImageViewModel(application)
    }

    open fun getLayoutId(): Int {
        return com.gaib.driving.R.layout.activity_show_big_image
    }

    override fun onPermissionsAllowed(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // requestCode is not checked, so any granted request starts a download.
        downloadImage()
    }

    override fun onPermissionsRefusedNever(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the storage request (501) shows a dialog whose confirm button opens the app
        // settings page.
        if (requestCode==501) {
            val dialog = ConfirmDialog(this)
            dialog.setTitle("请允许访问存储权限以继续")
                .setConfirmText("去设置")
                .setOnConfirmListener {
                    it.dismissDialog()
                    goToAppSettingsPage()
                }
                .show()
        }
    }
}
