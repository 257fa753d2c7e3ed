/*
 * Collects one user's downloaded videos for one device and posts them to files. loadFiles walks
 * download/<user folder>/<device id> on an IO coroutine. It builds each entry's date from the file
 * name and its thumbnail path from the file path, then sorts by date string, descending.
 */
package localfiles

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.LogUtil
import app.util.UserPrefs
import com.android.model.file.FileType
import com.android.model.file.LocalFileInfo
import com.android.mvvm.base.BaseViewModel
import driving.recorder.ui.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import com.google.gson.Gson

class LocalFileViewModel(application: Application) : BaseViewModel(application) {

    val files : MutableLiveData<ArrayList<LocalFileInfo>> = MutableLiveData()

    /**
     * Read once at construction, so later preference changes are not seen by this instance.
     */
    private val userFolder = UserPrefs.Companion.obtain(getApplication()).userId

    private val extensions = listOf("ts", "mp4")

    fun loadFiles(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch{
            val list = ArrayList<LocalFileInfo>()
            val downloadDir = App.requireContext().getExternalFilesDir("download")
            if(downloadDir != null) {
                try {
                    // Layout: download/<user folder>/<device id>/<video files>
                    downloadDir.listFiles()?.forEach{ folder ->
                        if(folder.isDirectory && folder.name == userFolder) {
                            folder.listFiles()?.forEach { f ->
                                if(f.isDirectory && (f.name == deviceId)) {
                                    f.listFiles()?.forEach { file ->
                                        if(extensions.contains(file.extension)) {
                                            // Splitting "X_HH-MM-SS_1.ts" gives "X HH:MM:SS"
                                            // below. If no third part follows, the second keeps
                                            // the extension.
                                            val nameWithoutExt = file.name.split("_")
                                            val dateStr = "${nameWithoutExt[0]} ${nameWithoutExt[1].replace("-",":")}"
                                            val type = FileType.VIDEO
                                            // For /dir/v.mp4 this gives /dir/v.png; the
                                            // thumbnail's existence is not checked.
                                            val imgPath = file.path.substring(0, file.path.lastIndexOf(".")) + ".png"
                                            val info = LocalFileInfo(type, file.name, file.path, imgPath,dateStr)
                                            list.add(info)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if(list.size > 1) {
                list.sortWith(DateComparator())
            }
            // Posts an empty list when the directory is unavailable or nothing matches.
            files.postValue(list)
            val json = Gson().toJson(list)
            LogUtil.shared.debug("设备文件夹下的文件",json)
        }
    }

    /**
     * compareValues(date2, date1) reverses natural string order, so greater date strings come
     * first; loadFiles adds only non-null entries.
     */
    private class DateComparator : Comparator<LocalFileInfo?> {
        override fun compare(o1: LocalFileInfo?, o2: LocalFileInfo?): Int {
            val date1 = o1!!.date
            val date2 = o2!!.date
            return compareValues(date2, date1)
        }
    }

}
