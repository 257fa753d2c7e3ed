/*
 * A variant image viewer with a v2 layout that adds a title, an info button and separate download
 * and delete buttons. It runs the parent's onCreate first, then wires tv_download to the inherited
 * permission-checked download and tv_delete to a delete by FTP path in the view model. Deletion
 * finishes asynchronously: when the view model's deleteResult LiveData emits true, the activity
 * sets RESULT_OK and closes. Download completion here only makes tv_download visible, replacing
 * the parent's hook.
 */
package driving.recorder.ui.device.file.image

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrino.recorder.R
import app.util.CacheManager
import app.dialog.ConfirmDialog
import app.device.file.FileInfoDialog
import video.adapter.VideoItem
import java.text.SimpleDateFormat

class TsV2ImageActivity : TsImageActivity() {
    /**
     * Created lazily on the first info tap and reused afterwards, with new arguments on each tap.
     */
    private val fileInfoDialog by lazy { FileInfoDialog() }

    override fun getLayoutId(): Int {
        return com.gaib.driving.R.layout.activity_show_big_image_v2
    }

    override fun onDownloadComplete() {
        findViewById<TextView>(R.id.tv_download).visibility = View.VISIBLE
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tv_download).setOnClickListener {
            checkPermissionsAndDownload()
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            confirmFtpDelete()
        }

        val tvName = findViewById<TextView>(R.id.tv_title)
        tvName.text = intent.getStringExtra("pictureName") ?: ""
        // The cast has no null check, so the intent must carry a VideoItem under this key.
        val pictureFile = intent.getSerializableExtra("pictureFile") as VideoItem
        findViewById<ImageView>(R.id.image_info).let {
            it.setOnClickListener { view ->
                val args = Bundle()
                val file = pictureFile.file
                args.putString("name", file?.name)
                // A missing file reports a size of 0, and a missing timestamp leaves the date
                // argument null.
                args.putString("size", CacheManager.helper.formatSize(file?.size ?: 0L))
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                args.putString(
                    "date",
                    pictureFile.file?.timestamp?.time?.let { sdf.format(it) }
                )
                fileInfoDialog.apply {
                    arguments = args
                    show(supportFragmentManager, "fileInfo")
                }
                // The button is disabled for 1000 ms after each tap and re-enabled by a posted
                // callback.
                view.isEnabled = false
                view.postDelayed({ view.isEnabled = true }, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the v2 layout is already set when these views are looked
        // up.
        setupViews()
        observeDeleteResult()
    }

    private fun confirmFtpDelete() {
        val dialog = ConfirmDialog(this)
        dialog.setTitle("确定要删除这张照片吗？")
            .setMessage("删除后不可恢复")
            .setConfirmText("确定")
            .setOnConfirmListener {
                it.dismissDialog()
                // The remote path is Catch/Picture/ plus the last segment of imageUrl, so a URL
                // ending in /DCIM/a.jpg becomes Catch/Picture/a.jpg.
                viewModel.deleteFtpFile(String.format("Catch/Picture/" + getImageUrl()?.split("/")?.last()!!))
            }
            .show()
    }

    private fun observeDeleteResult() {
        viewModel.deleteResult.observe(this) {
            // A false result is ignored and the screen stays open.
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
