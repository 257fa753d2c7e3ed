/*
 * Scans the current user's cache folder on an IO coroutine for files of one type. It turns each
 * accepted file name into a LocalFileInfo with a formatted timestamp and an incident time, then
 * posts the list, newest first, to files. Each call replaces the whole posted list. An exception
 * ends the scan early, but what was gathered so far is still posted.
 */
package app.media.file

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.CacheManager
import app.util.UserPrefs
import com.android.model.file.FileType
import com.android.model.file.LocalFileInfo
import com.android.mvvm.base.BaseViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.DateUtils

class MediaV2FileViewModel(application: Application) : BaseViewModel(application) {

    private val videoExtensions = listOf(
        "ts", "mp4", "jpg", "png", "gif", "jpeg"
    )

    private val imageExtensions = listOf(
        "jpg", "png", "gif", "jpeg"
    )
    val files: MutableLiveData<ArrayList<LocalFileInfo>> = MutableLiveData(ArrayList())
    /**
     * Read once when the ViewModel is built; only a top-level cache folder whose name equals this
     * value is scanned.
     */
    private val rootFolder = UserPrefs.Companion.obtain(getApplication()).userId

    fun loadFiles(fileType: FileType) {
         CoroutineScope(Dispatchers.IO).launch {
             val result = ArrayList<LocalFileInfo>()
             val root = File(CacheManager.helper.cacheRoot)
             val isVideo = fileType == FileType.VIDEO
             val folderByFileType = CacheManager.helper.getFileTypeFolder(fileType)
             try {
                 root.listFiles()?.forEach { dir ->
                     if (dir.isDirectory && dir.name == rootFolder) {
                         val files = dir.listFiles()
                         // 遍历userId 文件夹
                         files?.forEach {
                             if (it.isDirectory && it.name == folderByFileType) {
                                 val files = it.listFiles()?.asIterable() ?: listOf()
                                 // 遍历videos、images 文件夹
                                 files.forEach {
                                     // Extensions are matched case-sensitively. For VIDEO only
                                     // "ts" and "mp4" pass, because the image extensions are
                                     // excluded; for any other type all six listed extensions
                                     // pass.
                                     if (videoExtensions.contains(it.extension) && (!isVideo || !imageExtensions.contains(it.extension))){
                                         // 文件名格式：<时间戳>_$$_<日期>_<时间>...
                                         val name = it.name
                                         val split = name.split("_\$\$_")
                                         // A non-numeric prefix throws here, and a name without
                                         // the separator throws at split[1] below; either one
                                         // jumps to the catch and skips every remaining file.
                                         val timeStamp = split[0].toLong()
                                         val date = DateUtils.formatDateWithPattern(Date(timeStamp), "yyyy-MM-dd HH:mm:ss")
                                         val split2 = split[1].split("_")
                                         var timeIncident=""
                                         // Example: "123_$$_D_12-30-05_cam.mp4" gives "D
                                         // 12:30:05"; with no underscore after the separator, the
                                         // current time is used instead.
                                         if(split2.size<=1){
                                             timeIncident=SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                                         }else{
                                             timeIncident=split2[0]+" "+split2[1].replace("-",":")
                                         }
                                         // By now a name lacking the separator has already thrown,
                                         // so this check only drops names that contain it more
                                         // than once.
                                         if (!split.isNullOrEmpty() && split.size == 2) {
                                             result.add(LocalFileInfo(
                                                 fileType,
                                                 name,
                                                 it.path,
                                                 if (isVideo) {
                                                     // The thumbnail path is everything before the first
                                                     // "." anywhere in the path, plus ".png", e.g.
                                                     // "/c/videos/1_$$_x.mp4" becomes
                                                     // "/c/videos/1_$$_x.png".
                                                     it.path.substring(0, it.path.indexOf(".")) + ".png"
                                                 } else {
                                                     it.path
                                                 },
                                                 date,
                                                 timeIncident
                                             ))
                                         }

                                     }
                                 }
                             }
                         }

                     }
                 }
             } catch (e: Exception) {
                 e.printStackTrace()
             }
             // Sorts descending by the formatted date string; its fixed-width pattern makes string
             // order match time order.
             if (result.size>1){
                 result.sortWith { a, b ->
                     val d = b.date.compareTo(a.date)
                     d
                 }
             }
             files.postValue(result)
         }
    }
}
