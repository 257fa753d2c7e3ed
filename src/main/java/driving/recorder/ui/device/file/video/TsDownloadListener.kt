/*
 * Relays DownloadTask callbacks to TsVideoActivity through its companion accessors. isDownload
 * picks the path: a user download drives the progress dialog and converts the finished file with
 * FFmpeg, while a quiet fetch plays the file or hides the loading view on error.
 */
package driving.recorder.ui.device.file.video

import driving.recorder.util.download.DownloadListener
import app.util.FfmpegCommandBuilder

class TsDownloadListener(
    private val isDownload: Boolean,
    private val activity: TsVideoActivity
) : DownloadListener {

    override fun onStart() {
        if (isDownload) {
            TsVideoActivity.getDownloadDialog(activity)?.show()
        }
    }

    override fun onProgress(progress: Int, totalBytes: Long) {
        if (isDownload) {
            TsVideoActivity.getDownloadDialog(activity)?.setProgress(progress)
        }
    }

    override fun onError(e: Exception?) {
        if (isDownload) {
            TsVideoActivity.getDownloadDialog(activity)?.dismissDialog()
        } else {
            TsVideoActivity.hideLoading(activity)
        }
    }

    override fun onSuccess(path: String) {
        if (isDownload) {
            // Sets the conversion target, for example "/v/clip.ts" becomes "/v/clip.mp4"; every
            // ".ts" occurrence in the path is replaced.
            TsVideoActivity.setLocalPath(activity, path.replace(".ts", ".mp4"))
            FfmpegCommandBuilder.buildCommand(path, TsVideoActivity.getLocalPath(activity))?.let {
                TsVideoActivity.getFfmpegRunner(activity)?.execute(it)
            }
        } else {
            TsVideoActivity.playVideo(activity, path)
        }
    }
}
