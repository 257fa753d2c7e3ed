/*
 * Shows one recorded video with buttons to lock or unlock it, delete it, download it and view its
 * details, and reports the outcome to the calling screen. Setup reads the video type, title, lock
 * flags and file item from the launching intent. That type decides which buttons are hidden and
 * how file paths are built. Lock and delete requests go to the inherited view model behind a
 * confirm dialog. The activity then observes the view model's results to refresh the lock button,
 * dismiss the loading dialog and set the activity result, finishing in some cases.
 */
package driving.recorder.ui.device.file.video

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import com.solrino.recorder.R as RecorderR
import com.gaib.driving.R
import app.device.file.FileInfoDialog
import app.util.ToastHelper
import app.util.CacheManager
import video.adapter.VideoItem
import java.text.SimpleDateFormat

class TsV2VideoActivity : TsVideoActivity() {
    private lateinit var loading: LoadingDialog

    override fun getLayoutId(): Int
        = R.layout.activity_ts_video_view_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // Must run after initViews, because the lock observer dismisses the late-initialised
        // loading dialog.
        observeViewModel()
    }

    private fun initViews() {
        loading = LoadingDialog(this)
        loading.setCancelable(false)

        findViewById<TextView>(RecorderR.id.tv_download).setOnClickListener { checkStoragePermission() }
        findViewById<TextView>(RecorderR.id.tv_delete).setOnClickListener { showDeleteConfirm() }

        videoType = intent.getStringExtra("videoType") ?: ""
        // "AutoLock" videos cannot be deleted and "Catch/Video" videos cannot be locked, so the
        // matching button layout is hidden.
        if (videoType == "AutoLock") {
            findViewById<FrameLayout>(RecorderR.id.layout_delete).visibility = View.GONE
        } else if (videoType == "Catch/Video") {
            findViewById<FrameLayout>(RecorderR.id.layout_lock).visibility = View.GONE
        }
        var videoName = ""
        val videoFile = intent.getStringExtra("videoName")
        if (videoFile != null) {
            videoName = videoFile
        }
        findViewById<TextView>(RecorderR.id.tv_title).text = videoName
        locked = intent.getBooleanExtra("lockable", false)
        lockStyle = intent.getBooleanExtra("lockStyle", false)
        // videoType has to be assigned above, because updateLockButton reads the lateinit field.
        updateLockButton()
        val lockButton: TextView = findViewById<TextView>(RecorderR.id.tv_lock)
        lockButton.setOnClickListener {
            val videoType = this.videoType
            // A locked "Normal" video cannot be unlocked here, so the click only shows a toast and
            // no dialog opens.
            if (videoType == "Normal" && locked) {
                // 不能解锁
                ToastHelper.showToast("视频已锁定")
                return@setOnClickListener
            }
            val tips: String = if (locked) {
                "确定要解锁该视频吗？"
            } else {
                "确定要锁定该视频吗？"
            }
            ConfirmDialog(this)
                .setTitle(tips)
                .setConfirmText("确定")
                .setOnConfirmListener {
                    it.dismissDialog()
                    // The current URL must be non-null. It is sent relative to the external cache
                    // directory, so "<cache>/Normal/a.ts" becomes "Normal/a.ts". The loading
                    // dialog stays up until lockResult arrives.
                    viewModel.lockVideo(locked, listOf(
                        getCurrentVideoUrl()!!.replace(externalCacheDir.toString() + "/", "")
                    ))
                    loading.show()
                }
                .show()
        }
        // The intent must carry this extra, or the cast to the non-null VideoItem fails while the
        // screen is being set up.
        val fileModel = intent.getSerializableExtra("loopVideoFile") as VideoItem
        val info: ImageView = findViewById(RecorderR.id.img_info)
        info.setOnClickListener { v: View? ->
            val bundle = Bundle()
            bundle.putString("name", fileModel.file?.name)
            // A missing file reports a size of 0, which is then formatted.
            bundle.putString("size", CacheManager.helper.formatSize(fileModel.file?.size ?: 0L))
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            bundle.putString("date", fileModel.file?.timestamp?.time?.let { sdf.format(it) })
            fileInfoFragment.setArguments(bundle)
            val fragmentManager = supportFragmentManager
            fileInfoFragment.show(fragmentManager, "fileInfo")
            // The info button is disabled for 1000 ms so a quick double tap cannot show the same
            // dialog fragment twice.
            info.isEnabled = false
            info.postDelayed({ info.setEnabled(true) }, 1000)
        }
    }

    private fun deleteVideo(dialog: ConfirmDialog) {
        dialog.dismissDialog()
        // The remote path is the video type plus the last URL segment, so type "Normal" with
        // ".../Normal/a.ts" gives "Normal/a.ts".
        viewModel.deleteFtpFile(String.format(
            videoType + '/' + getCurrentVideoUrl()?.split("/")?.last()!!
        ))
    }

    private var locked = false
    private lateinit var videoType: String
    private var lockStyle = false

    /**
     * Created lazily once and reused, with new arguments set before each show.
     */
    private val fileInfoFragment: FileInfoDialog by lazy {
        FileInfoDialog()
    }

    private fun updateLockButton() {
        // The unlock label and icon appear only for a locked "AutoLock" video. Every other case
        // shows the lock label.
        if (locked && videoType == "AutoLock") {
            findViewById<TextView>(RecorderR.id.tv_lock).setText(R.string.unlock)
            val drawable = getDrawable(R.drawable.ic_video_unlock)
            if (drawable == null) {
                findViewById<TextView>(RecorderR.id.tv_lock)
                    .setCompoundDrawables(drawable, null, null, null)
                return
            }
            // setCompoundDrawables draws nothing sensible without bounds, so the bounds are set to
            // the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(RecorderR.id.tv_lock)
                .setCompoundDrawables(drawable, null, null, null)
        } else {
            findViewById<TextView>(RecorderR.id.tv_lock).setText(R.string.lock)
            val drawable = getDrawable(R.drawable.ic_video_lock)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
            findViewById<TextView>(RecorderR.id.tv_lock)
                .setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun observeViewModel() {
        // Only a successful delete ends the screen with RESULT_OK. A failure leaves it open.
        viewModel.ftpResult.observe(this) { success ->
            if (success) {
                setResult(RESULT_OK)
                finish()
            }
        }
        viewModel.lockResult.observe(this) { lock ->
            locked = lock
            updateLockButton()
            // With lockStyle set, locking keeps the screen open with RESULT_CANCELED, while
            // unlocking returns RESULT_OK and closes it.
            if (lockStyle) {
                if (locked) {
                    setResult(RESULT_CANCELED)
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
            loading.dismissDialog()
        }
    }

    override fun markDownloaded() {
        // The download button is made visible again here.
        findViewById<TextView>(RecorderR.id.tv_download).visibility = View.VISIBLE
    }

    private fun showDeleteConfirm() {
        ConfirmDialog(this).setTitle("确定要删除选择的视频吗？")
            .setMessage("删除后不可恢复").setConfirmText("确定")
            .setOnConfirmListener { dialog: ConfirmDialog -> deleteVideo(dialog) }.show()
    }
}
