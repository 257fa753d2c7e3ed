/*
 * Runs a feedback form where the user picks one of four category chips, types a message and
 * attaches pictures or videos before submitting through SettingsViewModel. Each attachment is
 * added to mediaList, which the adapter displays, and is uploaded at once. Videos are uploaded
 * only after VideoProcessor hands back a processed file. Pending uploads are tracked in uploading
 * by file name. When the view model reports success, the matching URLs move into uploadedUrls, and
 * submitFeedback joins them into the request. The save button is enabled only while a category is
 * chosen and the text box is not empty.
 */
package driving.recorder.ui.settings.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LoadingDialog
import cd.MediaSelectMode
import com.android.model.feedback.ImageAndMediaInfo
import com.android.model.file.FileType
import com.android.mvvm.base.HeaderActivity
import com.android.mvvm.base.OnItemClickListener
import com.solrino.recorder.R.id
import com.gaib.driving.R
import app.util.EmptyTextWatcher
import app.util.GlideImageLoader
import app.util.ToastHelper
import app.util.VideoProcessor
import driving.recorder.ui.media.image.MediaImageActivity
import driving.recorder.ui.mediav2.video.MediaV2VideoViewActivity
import java.io.File
import app.settings.viewmodel.SettingsViewModel
import vc.SmartMediaPicker
import app.feedback.ImageAdapter
import statusbar.StatusBarHelper

/**
 * Implements TextWatcher itself so that every edit to the message box re-runs updateSaveButton
 * through afterTextChanged.
 */
class FeedbackActivity : HeaderActivity<SettingsViewModel>(), TextWatcher {
    /**
     * Assigned in onCreate after initViews, which does not touch it. It is shown for submission
     * and for each added attachment, and dismissed by onSubmitResult and onUploadResult.
     */
    private lateinit var loadingDialog: LoadingDialog

    // 四个类型的选中状态（默认都不选），true为选中，false为未选中
    private var tv1Checked = false
    /**
     * After any chip click exactly one of these flags is true; before the first click all four are
     * false, which keeps the save button disabled.
     */
    private var tv2Checked = false
    private var tv3Checked = false
    private var tv4Checked = false

    // 被选中的类别的名称
    private var selectedType: String? = null

    // 容器
    private val mediaList = ArrayList<ImageAndMediaInfo>()

    // 上传源文件的url，按所属的附件存放
    private val uploadedUrls = LinkedHashMap<ImageAndMediaInfo, String>()

    // 上传中的附件，按上传的文件名存放
    private val uploading = HashMap<String, ImageAndMediaInfo>()

    /**
     * Shares mediaList by reference, so every change to that list below is followed by notify
     * calls. The three callbacks route, in order, to the picker, to removal and to preview; which
     * gestures fire each one is up to ImageAdapter.
     */
    private val mediaAdapter = ImageAdapter(this, mediaList,
        object : OnItemClickListener<Any> {
            override fun onItemClick(index: Int, data: Any?) {
                onAddClick()
            }
        },
        object : OnItemClickListener<ImageAndMediaInfo> {
            override fun onItemClick(index: Int, model: ImageAndMediaInfo) {
                removeMedia(index, model)
            }
        },
        object : OnItemClickListener<ImageAndMediaInfo> {
            override fun onItemClick(index: Int, model: ImageAndMediaInfo) {
                openPreview(index, model)
            }
        })

    /**
     * 设置类别选项的点击监听
     */
    private fun initViews() {
        updateSaveButton()
        findViewById<AppCompatEditText>(id.editText).addTextChangedListener(this)
        // All four chip handlers follow the same pattern: set their own flag and clear the others,
        // take their label text as selectedType, restyle all four chips, then re-check the save
        // button.
        findViewById<TextView>(id.tv1).setOnClickListener {
            tv1Checked = true
            tv2Checked = false
            tv3Checked = false
            tv4Checked = false
            selectedType = findViewById<TextView>(id.tv1).text.toString()
            findViewById<TextView>(id.tv1).setTextColor(Color.WHITE)
            findViewById<TextView>(id.tv1).setBackgroundResource(R.drawable.feedback_type_checked_bg)
            findViewById<TextView>(id.tv2).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv2).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv3).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv3).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv4).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv4).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            updateSaveButton()
        }
        findViewById<TextView>(id.tv2).setOnClickListener {
            tv1Checked = false
            tv2Checked = true
            tv3Checked = false
            tv4Checked = false
            selectedType = findViewById<TextView>(id.tv2).text.toString()
            findViewById<TextView>(id.tv1).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv1).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv2).setTextColor(Color.WHITE)
            findViewById<TextView>(id.tv2).setBackgroundResource(R.drawable.feedback_type_checked_bg)
            findViewById<TextView>(id.tv3).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv3).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv4).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv4).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            updateSaveButton()
        }
        findViewById<TextView>(id.tv3).setOnClickListener {
            tv1Checked = false
            tv2Checked = false
            tv3Checked = true
            tv4Checked = false
            selectedType = findViewById<TextView>(id.tv3).text.toString()
            findViewById<TextView>(id.tv1).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv1).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv2).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv2).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv3).setTextColor(Color.WHITE)
            findViewById<TextView>(id.tv3).setBackgroundResource(R.drawable.feedback_type_checked_bg)
            findViewById<TextView>(id.tv4).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv4).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            updateSaveButton()
        }
        findViewById<TextView>(id.tv4).setOnClickListener {
            tv1Checked = false
            tv2Checked = false
            tv3Checked = false
            tv4Checked = true
            selectedType = findViewById<TextView>(id.tv4).text.toString()
            findViewById<TextView>(id.tv1).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv1).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv2).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv2).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv3).setTextColor(resources.getColor(R.color.color_5A6875))
            findViewById<TextView>(id.tv3).setBackgroundResource(R.drawable.feedback_type_unchecked_bg)
            findViewById<TextView>(id.tv4).setTextColor(Color.WHITE)
            findViewById<TextView>(id.tv4).setBackgroundResource(R.drawable.feedback_type_checked_bg)
            updateSaveButton()
        }
    }

    /**
     * Narrows the platform result to non-null, so a missing view id throws a NullPointerException
     * here instead of later.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun createViewModel() = SettingsViewModel(application)

    override fun getDisplayView() = R.layout.activity_feedback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "意见反馈"
        StatusBarHelper.setStatusBarColor(this, R.color.white)
        setActionBarBackgroundColor(Color.WHITE)
        showActionButton(false)

        initViews()
        loadingDialog = LoadingDialog(this)

        // 意见内容输入框监听，改变意见内容长度
        findViewById<AppCompatEditText>(id.editText)
            .addTextChangedListener(object : EmptyTextWatcher() {
                @SuppressLint("SetTextI18n")
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Shows the current length against 300, e.g. 12 typed characters display
                    // "12/300"; this watcher only displays the count.
                    findViewById<TextView>(id.textLength).text = "${s.length}/300"
                }
            })

        // 绑定适配器
        findViewById<RecyclerView>(id.recyclerView).adapter = mediaAdapter

        // Submission and upload outcomes come back asynchronously through these LiveData
        // observers, bound to this activity's lifecycle.
        viewModel.getFeedbackSent().observe(this) { onSubmitResult(it) }
        viewModel.getUploadStatus().observe(this) { onUploadResult(it) }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) { updateSaveButton() }

    /**
     * 保存按钮
     */
    private fun updateSaveButton() {
        // 是否选择了意见反馈的类别
        val hasChecked = tv1Checked || tv2Checked || tv3Checked || tv4Checked
        // 是否填写了意见反馈的内容
        val hasEditText = findViewById<AppCompatEditText>(id.editText)
            .text.toString().isNotEmpty()
        // The text is checked untrimmed, so whitespace-only input enables the button;
        // submitFeedback then trims it and rejects it with a toast.
        if (hasChecked && hasEditText) {
            findViewById<TextView>(id.saveButton).run {
                isEnabled = true
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.login_button_click_style)
                // The click listener is set again on each enabling pass, replacing the previous
                // one; a disabled button keeps its listener but does not fire it.
                setOnClickListener { onSaveClick(it) }
            }
        } else {
            findViewById<TextView>(id.saveButton).run {
                isEnabled = false
                setTextColor(Color.parseColor("#ff8d97a3"))
                setBackgroundResource(R.drawable.login_button_style)
            }
        }
    }

    private fun onSaveClick(v: View) {
        submitFeedback()
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback() {
        val contentFeedback = findViewById<AppCompatEditText>(id.editText)
            .text.toString().trim()
        // Keeps the loading dialog from being shown when the trimmed content is empty.
        if (TextUtils.isEmpty(contentFeedback)) {
            ToastHelper.showToast("请输入内容")
            return
        }
        loadingDialog.show()
        // Maps the chosen chip's label to the request constant, e.g. a chip labelled 设备使用 yields
        // "DEVICE_USE"; any other label, or no selection, yields an empty string.
        val typeFeedback =  when (selectedType) {
            "设备安装" -> "INSTALLATION"
            "设备使用" -> "DEVICE_USE"
            "APP使用" -> "APP_USE"
            "其他" -> "OTHER"
            else ->""
        }
        // src holds only URLs whose uploads have already succeeded, in the order they completed,
        // e.g. "urlA,urlB". Attachments still uploading, or whose upload failed, add nothing to it
        // even though they are in mediaList.
        viewModel.submitFeedback(
            feedbackType = typeFeedback,
            content = contentFeedback,
            images = mediaList,
            src = uploadedUrls.values.joinToString(",")
        )
    }

    /**
     * On false the dialog closes but the form stays open with its content, so the user can submit
     * again.
     */
    private fun onSubmitResult(b:Boolean){
        loadingDialog.dismissDialog()
        if (b){
            finish()
        }
    }

    /** 视频回调：上传消息中路径对应的文件 */
    private fun onVideoCompressed(message: Message, media: ImageAndMediaInfo):Boolean{
        // Requires message.obj to be the processed file's path as a String; any other type makes
        // this cast throw.
        val file = File(message.obj as String)
        Log.e("aaa", "视频" + file.length())
        // Keyed by the processed file's name, because onUploadResult matches results by
        // uploadedFile.fileName. A second pending file with the same name replaces the earlier
        // entry.
        uploading[file.name] = media
        viewModel.uploadFile(file)
        return false
    }


    /**
     * Both outcomes close the loading dialog; on failure the item stays in mediaList but never
     * gets an entry in uploadedUrls.
     */
    private fun onUploadResult(result: Boolean){
        if (result) {
            loadingDialog.dismissDialog()
            // Each uploaded file's URL is kept for the item it was uploaded for, found by the
            // file's name; an item removed meanwhile gets none. The !! throws if the upload status
            // reports success while uploadedFiles is still null.
            for (uploadedFile in viewModel.getUploadedFiles().value!!){
                // 上传附件的文件路径
                uploading.remove(uploadedFile.fileName)?.let { uploadedUrls[it] = uploadedFile.url }
            }
            ToastHelper.showToast("上传成功")
        } else {
            loadingDialog.dismissDialog()
        }
    }

    override fun onPermissionsAllowed(permissionsCode: Int, permissions: Array<String>, grantResults: IntArray) {
        openGallery(201)
    }

    override fun onPermissionsRefused(permissionsCode: Int, permissions: Array<String>, grantResults: IntArray) {
        ToastHelper.showToast("缺少访问相册的权限")
    }

    private fun onAddClick() {
        openMediaPicker()
    }

    /**
     * 打开相册
     */
    private fun openMediaPicker() {
        // Passes per-pick limits of one image and one video to the picker, plus size, duration and
        // quality settings. The chosen paths come back later through onActivityResult.
        SmartMediaPicker.builder(this)
            .maxImageCount(1)
            .maxVideoCount(1)
            .countable(true)
            .maxVideoDuration(61000).maxHeight(1920)
            .maxImageSize(6548).maxVideoSize(6548)
            .quality(50)
            .imageLoader(GlideImageLoader()).mirror(false)
            .mediaSelectMode(MediaSelectMode.BOTH).build().show()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Can be null or empty, for example when nothing was chosen; that case falls into the
        // second branch and shows the remaining-count toast.
        val mImagePaths =
            SmartMediaPicker.getResultData(this, requestCode, resultCode, data)
        val currentSize = mediaList.size
        // Works through the slots left: with 5 items, picking 4 is refused because 4 > 8 - 5 = 3,
        // while picking 3 is accepted. A list already holding 9 or more items hits the first
        // branch.
        if (currentSize !in 0..<9){
            ToastHelper.showToast("最多只能上传8张")
        }else if (mImagePaths.isNullOrEmpty() || mImagePaths.size > 8 -mediaList.size){
            ToastHelper.showToast("只能上传"+(8-mediaList.size)+"张")
        }else{
            val size = mImagePaths.size
            for (i in 0 until size) {
                // Treats a path as video when it contains ".ts" or ".mp4" anywhere in it, not only
                // at the end; everything else is handled as a picture.
                if (mImagePaths[i].toString().contains(".ts")
                    || mImagePaths[i].toString().contains(".mp4")
                ) {
                    val path = mImagePaths[i].toString()
                    val uri = Uri.parse(SmartMediaPicker.getVideoUri(path).toString())
                    val media = ImageAndMediaInfo(
                        FileType.VIDEO,
                        path,
                        uri
                    )
                    mediaList.add(media)
                    // For videos the upload waits until VideoProcessor calls back with the
                    // processed file, so the item shows in the list before its upload starts.
                    VideoProcessor.process(this, path) { onVideoCompressed(it, media) }

                } else {
                    val path = mImagePaths[i].toString()
                    val uri = Uri.fromFile(File(path))
                    val media = ImageAndMediaInfo(
                        FileType.PICTURE,
                        path,
                        uri
                    )
                    mediaList.add(media)
                    // Pictures are uploaded straight from the picked path, keyed by that file's
                    // name for onUploadResult.
                    uploading[File(path).name] = media
                    viewModel.uploadFile(File(path))
                }
                // Called once per picked item inside the loop, before any upload result arrives.
                loadingDialog.show()
            }
            //通知集合添加数据
            mediaAdapter.notifyItemInserted(mediaList.size)
            //通知集合刷新显示范围
            mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.itemCount)
        }
    }

    private fun removeMedia(
        index: Int,
        mediaInfo: ImageAndMediaInfo
    ) {
        // 上传失败的文件没有对应的url
        // The item's URL leaves those joined into the attachments string at submit, and an upload
        // of it still running is dropped.
        uploadedUrls.remove(mediaInfo)
        // Drops any upload of this item still in flight, so a later success for its file name adds
        // no URL. Only the first entry whose value equals mediaInfo is removed.
        uploading.values.remove(mediaInfo)
        // index must be the item's current position in mediaList, as supplied by the adapter; both
        // maps are cleared first so that no URL outlives the removed item.
        mediaList.removeAt(index)
        mediaAdapter.notifyItemRemoved(index)
        mediaAdapter.notifyItemRangeChanged(0, mediaAdapter.itemCount)
    }

    private fun openPreview(
        position: Int, item: ImageAndMediaInfo
    ) {
        // Pictures open the image viewer with their Uri and the location display turned off.
        // Videos open the video viewer with their local path passed under "video_url".
        val intent =
            if (item.fileType == FileType.PICTURE) {
                Intent(this, MediaImageActivity::class.java).apply {
                    putExtra("show_location", false)
                    putExtra("image_uri", item.uri)
                }
            } else {
                Intent(this, MediaV2VideoViewActivity::class.java).apply {
                    putExtra("video_url", item.path)
                }
            }
        startActivity(intent)
    }
}
