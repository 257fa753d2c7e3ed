package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import driving.recorder.util.download.FfmpegRunner
import java.io.File

/**
 * Re-encodes a picked video smaller with ffmpeg into the cache folder; when ffmpeg ends, the
 * callback gets a message whose obj is the new file's path.
 */
object VideoProcessor {
    fun process(context: Context, path: String, callback: (Message) -> Boolean) {
        val output = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4").path
        val result = Handler(Looper.getMainLooper()) { callback(it) }
        val runner = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1112) {
                result.obtainMessage(1112, output).sendToTarget()
            }
            true
        }
        // -y overwrites an existing output; a higher crf gives a smaller, lower-quality file.
        FfmpegRunner(runner).execute(arrayOf("ffmpeg", "-y", "-i", path, "-vcodec", "libx264", "-crf", "28", "-preset", "fast", output))
    }
}
