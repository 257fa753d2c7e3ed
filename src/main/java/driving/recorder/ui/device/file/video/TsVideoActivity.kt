/*
 * Plays a recorded video from an intent URL in a VideoView with a hand-built overlay (play/pause
 * button, seek bar, time labels, fullscreen toggle) and lets the user download it. Player state
 * changes are posted on uiHandler, which also runs a progress loop that refreshes the overlay
 * every 500 ms, while controlsHandler hides the overlay 4 seconds after it is shown. A download
 * runs DownloadTask with TsDownloadListener, which reaches this activity's private state through
 * the companion accessors. For a user download, FfmpegRunner converts the finished file and its
 * completion message on handler copies the result into the user folder. A playback system error
 * instead fetches the file quietly into the cache and plays the local copy.
 */
package driving.recorder.ui.device.file.video

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog.ConfirmDialog
import app.dialog.DownloadProgressDialog
import app.util.CacheManager
import app.util.LogUtil
import app.util.ToastHelper
import app.util.UserPrefs
import app.video.VideoViewModel
import com.airbnb.lottie.LottieAnimationView
import com.android.mvvm.base.BaseActivity
import com.bumptech.glide.Glide
import com.solrino.recorder.R.id
import com.gaib.driving.R
import driving.recorder.ui.view.CustomSeekBar
import driving.recorder.util.download.DownloadTask
import driving.recorder.util.download.FfmpegRunner
import driving.recorder.util.download.FileCopyTask
import java.io.File
import java.util.Formatter
import java.util.Locale
import kotlin.math.max
import com.google.android.exoplayer2.util.Util
import statusbar.StatusBarHelper

/**
 * The activity is its own seek bar listener; setupControls registers it, so the three tracking
 * callbacks run for user drags.
 */
open class TsVideoActivity : BaseActivity<VideoViewModel>(), SeekBar.OnSeekBarChangeListener {

    private var imageUrl: String? = null
    private var videoUrl: String? = null

    /**
     * 设备id
     */
    private lateinit var deviceId: String
    /**
     * Null until setupControls runs at the end of onCreate; TsDownloadListener skips conversion
     * while it is null.
     */
    private var ffmpegRunner: FfmpegRunner? = null
    /**
     * Replaced only by downloads that show a dialog; a quiet cache fetch leaves it untouched.
     */
    private var downloadDialog: DownloadProgressDialog? = null
    /**
     * Carries the playing, paused and error UI posts and the repeating progress loop, so
     * clearUiCallbacks drops all of them together.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Carries only the delayed auto-hide of the overlay, so clearing it leaves the progress loop
     * running.
     */
    private val controlsHandler = Handler(Looper.getMainLooper())

    private lateinit var player: VideoView
    private lateinit var loading: LottieAnimationView
    private lateinit var thumb: ImageView
    private lateinit var control_view: FrameLayout
    private lateinit var download: TextView
    /**
     * Target .mp4 path of the current conversion, set by TsDownloadListener before FFmpeg starts
     * and read again when the completion message arrives.
     */
    private var localPath = ""

    /**
     * Bound to the main looper, so the copy and the label update below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // conversion finished, posted through the handler given to FfmpegRunner
                1112 -> {
                    // Keeps only the file name, e.g. "/data/cache/clip.mp4" gives "clip.mp4", so
                    // the copy keeps the converted name.
                    val suffix = localPath.split("/").last()
                    // Builds the user's video path, strips the "/" plus userId segment from it,
                    // and resolves the result to the destination folder.
                    val userFolder = CacheManager.helper.getUserFolder(
                        CacheManager.helper.buildFilePath(UserPrefs.Companion.obtain(this@TsVideoActivity).userId, "video")
                            .replace("/" + UserPrefs.Companion.obtain(this@TsVideoActivity).userId, "")
                    )
                    val destFilePath = userFolder.path + File.separator + suffix
                    val file = File(destFilePath)
                    FileCopyTask().execute(localPath, file.path)
                    // The dialog reaches 100 only here, after conversion, not when the download
                    // itself ends.
                    downloadDialog?.setProgress(100)
                    this@TsVideoActivity.markDownloaded()
                }
            }
        }
    }

    override fun createViewModel(): VideoViewModel {
        return VideoViewModel(this.application)
    }

    /**
     * A subclass may supply its own layout, but it must contain every view id looked up in
     * onCreate and setupControls.
     */
    open fun getLayoutId(): Int {
        return R.layout.activity_ts_video_view
    }

    /**
     * Shows the exit icon in landscape and the enter icon otherwise, matching the orientation the
     * fullscreen button requests.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val drawableId = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.drawable.exo_styled_controls_fullscreen_exit
        } else {
            R.drawable.exo_styled_controls_fullscreen_enter
        }
        control_view.findViewById<ImageButton>(id.exo_fullscreen).setImageResource(drawableId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setup(this)
        setContentView(getLayoutId())
        player = findViewById(id.player)
        loading = findViewById(id.loading)
        thumb = findViewById(id.thumb)
        control_view = findViewById(id.controllerView)
        download = findViewById(id.download)

        // Throws if the intent has no device_id extra.
        deviceId = intent.getStringExtra("device_id")!!
        imageUrl = intent.getStringExtra("image_url")
        videoUrl = intent.getStringExtra("video_url")

        findViewById<ImageView>(id.back).setOnClickListener { finish() }
        // Copies the video URL to the clipboard and returns true to consume the long press.
        findViewById<FrameLayout>(id.title_layout).setOnLongClickListener {
            val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("url", videoUrl)
            cbm.setPrimaryClip(clipData)
            ToastHelper.showToast("视频地址已复制到剪切板")
            true
        }
        findViewById<LinearLayout>(id.actionLayout).visibility = View.VISIBLE
        download.setOnClickListener {
            checkStoragePermission()
        }
        //如果缓存中存在当前视频，显示已下载
        if (CacheManager.helper.isCachedFile("video", videoUrl ?: "")) {
            download.text = "已下载"
            download.isEnabled = true;
        }
        Glide.with(this).load(imageUrl).into(thumb)
        playVideoUrl()
        setupControls()
    }

    /**
     * The listeners are set before start, so preparation, completion and errors from the first
     * load are all caught.
     */
    private fun playVideoUrl() {
        player.setVideoURI(Uri.parse(videoUrl))
        player.setOnCompletionListener {
            LogUtil.shared.debug("LogUtil", "OnCompletionListener")
            showPausedState()
        }
        player.setOnErrorListener { _, what, extra ->
            LogUtil.shared.debug("LogUtil", "OnErrorListener")
            // Only this unknown/system pair triggers the quiet fetch into the cache followed by
            // local playback; any other error shows the error state and a toast with both codes.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
                onDownload(false)
            } else {
                showErrorState()
                ToastHelper.showToast("播放出错：what: $what , extra: $extra")
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
        player.setOnPreparedListener {
            LogUtil.shared.debug("LogUtil", "OnPrepared")
            showPlayingState()
        }
        player.start()
    }

    override fun onPermissionsAllowed(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Runs once storage access is granted and starts the download with its progress dialog.
        onDownload()
    }

    override fun onPermissionsRefusedNever(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only code 500, the storage request from checkStoragePermission, gets the dialog that
        // leads to the app settings page.
        if (requestCode == 500) {
            ConfirmDialog(this)
                .setMessage("请允许访问存储权限以继续")
                .setConfirmText("去设置")
                .setOnConfirmListener {
                    it.dismissDialog()
                    goToAppSettingsPage()
                }.show()
        }
    }

    protected fun checkStoragePermission() {
        val requestCode = 500
        // When checkPermissions returns true the download starts here; otherwise it starts from
        // onPermissionsAllowed.
        if (checkPermissions(
                requestCode, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            onDownload()
        }
    }

    /**
     * Posted through uiHandler, so it can be called off the main thread; it leaves the play icon
     * on the button and the overlay visible.
     */
    private fun showErrorState() {
        uiHandler.post {
            hideLoadingView()
            control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_play)
            showControllers()
        }
    }

    private fun showToastOnUi(msg: String) {
        runOnUiThread {
            ToastHelper.showToast(msg)
        }
    }

    /**
     * showDialog true is the user download into the userId folder with a progress dialog. False is
     * the quiet fetch into "cache" used after a playback system error, and its success plays the
     * local file.
     */
    private fun onDownload(showDialog: Boolean = true) {
        val videoUrl = this.videoUrl!!
        // An expired file gets a toast and no task, so no dialog is created for it either.
        if (CacheManager.helper.isFileExpired(videoUrl)) {
            showToastOnUi("当前视频正在循环录制中，请稍后下载")
            return
        }
        if (showDialog) {
            // A new dialog is made for each download; TsDownloadListener shows it in onStart.
            downloadDialog = DownloadProgressDialog(this)
        }
        val task = DownloadTask()
        task.setListener(TsDownloadListener(showDialog, this))
        task.execute(if (showDialog) UserPrefs.Companion.obtain(this).userId else "cache", "video", videoUrl)
        // Playback pauses during the download; onResume or the play button restarts it.
        player.pause()
    }

    private fun showPlayingState() {
        uiHandler.post {
            hideLoadingView()
            // The thumbnail stays visible until the first successful prepare.
            thumb.visibility = View.GONE
            control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_pause)
            showControllers()
        }
    }

    private fun hideLoadingView() {
        loading.cancelAnimation()
        loading.visibility = View.GONE
    }

    /**
     * Called on completion, so the overlay reappears with the play icon for a restart.
     */
    private fun showPausedState() {
        uiHandler.post {
            control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_play)
            showControllers()
        }
    }

    /**
     * Only user drags update the label. The loop is stopped so the player position cannot
     * overwrite the dragged time; e.g. dragging to 90000 shows "1:30".
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            showControllers()
            clearUiCallbacks()
            control_view.findViewById<TextView>(id.exo_position).text =
                Util.getStringForTime(formatBuilder, Formatter(formatBuilder, Locale.getDefault()), progress.toLong())
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // showControllers restarts the progress loop, which is stopped after it for the drag.
        showControllers()
        clearUiCallbacks()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val position = control_view.findViewById<CustomSeekBar>(id.seekBar).progress
        // The seek bar value is in milliseconds because its max is the duration; startTimer(0)
        // restarts the loop at once.
        player.seekTo(position)
        startTimer(0)
        LogUtil.shared.debug("onStopTrackingTouch", " seekTo position :  $position")
    }

    /**
     * A subclass can override this to change how a finished download is shown.
     */
    protected open fun markDownloaded() {
        download.text = "已下载"
        download.isEnabled = true
    }

    override fun onPause() {
        super.onPause()
        if (player.isPlaying) {
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!player.isPlaying) {
            player.start()
        }
    }

    /**
     * Clearing both handlers after release keeps queued progress updates and auto-hides from
     * touching the released player.
     */
    override fun onDestroy() {
        releasePlayer()
        clearUiCallbacks()
        clearControlsCallbacks()
        downloadDialog?.dismissDialog()
        super.onDestroy()
    }

    /**
     * Exceptions are printed and swallowed so onDestroy still clears the handlers and dismisses
     * the dialog.
     */
    private fun releasePlayer() {
        try {
            if (player.isPlaying) {
                player.pause()
            }
            player.suspend()
            player.stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared buffer for all time labels; each call wraps it in a new Formatter.
     */
    private val formatBuilder: StringBuilder = java.lang.StringBuilder()

    /**
     * Reads duration and position in ms. Until duration is positive, the seek bar max is left
     * alone and a spinner replaces the duration label. For example, position 65000 of 120000 shows
     * "1:05" and "2:00".
     */
    private fun updateProgress() {
        val duration = player.duration
        val position = player.currentPosition
        if (duration > 0) {
            if (control_view.findViewById<CustomSeekBar>(id.seekBar).max != duration) {
                control_view.findViewById<CustomSeekBar>(id.seekBar).max = duration
            }
        }
        // Clamps a negative position to 0.
        control_view.findViewById<CustomSeekBar>(id.seekBar).progress = max(0, position)
        control_view.findViewById<TextView>(id.exo_position).text =
            Util.getStringForTime(formatBuilder, Formatter(formatBuilder, Locale.getDefault()), position.toLong())
        control_view.findViewById<TextView>(id.exo_duration).text =
            Util.getStringForTime(formatBuilder, Formatter(formatBuilder, Locale.getDefault()), duration.toLong())
        control_view.findViewById<TextView>(id.exo_duration).visibility = if (duration > 0) View.VISIBLE else View.INVISIBLE
        control_view.findViewById<ProgressBar>(id.exo_duration_loading).visibility = if (duration > 0) View.GONE else View.VISIBLE
    }

    private fun clearUiCallbacks() {
        uiHandler.removeCallbacksAndMessages(null)
    }

    private fun clearControlsCallbacks() {
        controlsHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Restarts the progress loop and schedules a hide 4000 ms later on controlsHandler.
     */
    private fun showControllers() {
        control_view.findViewById<ImageButton>(id.playOrPause).visibility = View.VISIBLE
        control_view.findViewById<LinearLayoutCompat>(id.controllerTools).visibility = View.VISIBLE
        startTimer()
        controlsHandler.postDelayed({
            hideControllers()
        }, 4000)
    }

    /**
     * Clears uiHandler first so only one loop exists, then repeats every 500 ms; delay 0 makes the
     * first refresh immediate. The clear also drops any pending state post on uiHandler.
     */
    private fun startTimer(delay: Long = 500) {
        clearUiCallbacks()
        uiHandler.postDelayed({
            updateProgress()
            startTimer()
        }, delay)
    }

    /**
     * Also stops the progress loop and removes pending hides; showControllers restarts both.
     */
    private fun hideControllers() {
        control_view.findViewById<ImageButton>(id.playOrPause).visibility = View.INVISIBLE
        control_view.findViewById<LinearLayoutCompat>(id.controllerTools).visibility = View.INVISIBLE
        clearUiCallbacks()
        controlsHandler.removeCallbacksAndMessages(null)
    }

    private fun setupControls() {
        control_view.findViewById<CustomSeekBar>(id.seekBar).setEnable(true)
        control_view.findViewById<CustomSeekBar>(id.seekBar).setOnSeekBarChangeListener(this)
        control_view.findViewById<ImageButton>(id.playOrPause).setOnClickListener {
            if (player.isPlaying) {
                player.pause()
                control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_play)
            } else {
                player.start()
                control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_pause)
            }
        }
        control_view.findViewById<ImageButton>(id.exo_fullscreen).setOnClickListener {
            requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // Tapping the video area toggles the overlay after syncing the play/pause icon with the
        // player.
        control_view.setOnClickListener {
            val isVisibility = control_view.findViewById<LinearLayoutCompat>(id.controllerTools).visibility == View.VISIBLE
            val isPlaying = player.isPlaying
            if (isPlaying) {
                control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_pause)
            } else {
                control_view.findViewById<ImageButton>(id.playOrPause).setImageResource(R.drawable.ic_round_play)
            }
            LogUtil.shared.debug("LogUtil", isVisibility.toString())
            if (isVisibility) hideControllers() else showControllers()
        }
        
        // Receives the handler whose 1112 branch finishes a download after conversion.
        ffmpegRunner = FfmpegRunner(handler)
    }

    protected fun getCurrentVideoUrl(): String? {
        return videoUrl
    }

    /**
     * Accessors for TsDownloadListener; as companion members they can reach this class's private
     * fields and methods.
     */
    companion object {

        fun playVideo(activity: TsVideoActivity, path: String) {
            activity.playUrl(path)
        }

        fun hideLoading(activity: TsVideoActivity) {
            activity.hideLoadingView()
        }

        fun getDownloadDialog(activity: TsVideoActivity): DownloadProgressDialog? {
            return activity.downloadDialog
        }
        fun getLocalPath(activity: TsVideoActivity): String {
            return activity.localPath
        }
        fun setLocalPath(activity: TsVideoActivity, path: String) {
            activity.localPath = path
        }

        fun getFfmpegRunner(activity: TsVideoActivity): FfmpegRunner? {
            return activity.ffmpegRunner
        }

    }

    /**
     * Plays a fetched local file. Its error listener has no cache fallback, so a failing local
     * copy shows the error state instead of fetching again.
     */
    private fun playUrl(path: String) {
        player.setVideoURI(Uri.parse(path))
        player.setOnCompletionListener {
            LogUtil.shared.debug("LogUtil", "OnCompletionListener")
            showPausedState()
        }
        player.setOnErrorListener { _, what, extra ->
            LogUtil.shared.debug("LogUtil", "OnErrorListener")
            showErrorState()
            ToastHelper.showToast("播放出错：what: $what , extra: $extra")
            true
        }
        player.setOnPreparedListener {
            LogUtil.shared.debug("LogUtil", "OnPrepared")
            showPlayingState()
        }
        player.start()
    }

}
