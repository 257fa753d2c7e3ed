/*
 * Saves edits to a device and unbinds devices through the repository on IO coroutines, then
 * reports each outcome through its own LiveData flag. modifyDevice optionally uploads a chosen
 * image first. When the upload returns image info, that info is serialized to JSON for the modify
 * call. With no image path, "{}" is sent instead. Server messages for failures are shown as toasts
 * posted to the main looper.
 */
package device.modify

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.model.ResponseInfo
import com.android.model.image.ImageInfo
import com.android.mvvm.base.BaseViewModel
import com.google.gson.Gson
import app.util.ToastHelper
import app.util.UserPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/***
 * api对接设备修改
 *
 */
class DeviceModifyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Toasts go through this handler so they appear on the main thread while the requests run on
     * IO threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set with postValue from the IO thread. It is false after a failed upload, otherwise it is
     * the modify response's isOK.
     */
    val modifyResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()

    /**
     * Obtained again on every read, so each request uses whatever token is stored at that moment.
     */
    private val prefs: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication<Application>())

    //设备编辑
    fun modifyDevice(
        deviceId: String,
        deviceName: String,
        carSeries: String? = null,
        carUnit: String? = null,
        carLineNo: Int = 0,
        imgDataPath: String?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            var imageInfo: ImageInfo? = null
            imgDataPath?.let {
                // The upload runs in the same coroutine and finishes before the modify request is
                // built.
                val upload = repository.uploadImage(prefs.token, File(imgDataPath), 3)
                // An upload that brings back no image info ends the save as a failure, so the
                // chosen image is not lost silently.
                if (upload.getData() == null) {
                    mainHandler.post { ToastHelper.showToast(upload.msg) }
                    modifyResult.postValue(false)
                    return@launch
                }
                imageInfo = upload.getData()
            }
            // Runs only after a successful upload; the upload result feeds the image JSON sent
            // here.
            val info: ResponseInfo<*> = repository.deviceModify(
                prefs.token,
                deviceId,
                deviceName,
                carSeries,
                carUnit,
                carLineNo,
                if (imageInfo == null) "{}" else Gson().toJson(imageInfo)
            )
            // A rejected modify toasts the server message, but modifyResult still receives isOK
            // either way.
            if (!info.isOK) {
                mainHandler.post { ToastHelper.showToast(info.msg) }
            }
            modifyResult.postValue(info.isOK)
        }
    }

    fun deleteDevice(deviceId: String) {
        // Unbinds the device and posts isOK to deleteResult, toasting the server message on
        // failure.
        CoroutineScope(Dispatchers.IO).launch {
            val info = repository.deviceUnbind(prefs.token, deviceId)
            if (!info.isOK) {
                mainHandler.post { ToastHelper.showToast(info.msg) }
            }
            deleteResult.postValue(info.isOK)
        }
    }

}
