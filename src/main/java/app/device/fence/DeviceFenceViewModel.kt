/*
 * Loads, saves and switches a device's geofence on IO coroutines, and reports the results to the
 * UI through LiveData. fenceGet and fenceSetting both fill fenceInfo, and fenceToggle reads its
 * pen_id, so a fence must be loaded or saved before a toggle. On failure, the response message is
 * shown as a toast on the main thread.
 */
package app.device.fence

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.ToastHelper
import app.util.UserPrefs
import com.android.model.ResponseInfo
import com.android.model.device.FenceInfo
import com.android.mvvm.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceFenceViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Repository calls finish on IO threads, so toasts are posted through this main-looper
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun prefs() = UserPrefs.Companion.obtain(getApplication<Application>())

    private fun showMessage(info: ResponseInfo<*>) {
        ToastHelper.showToast(info.msg)
    }

    private val fenceInfo = MutableLiveData<FenceInfo>()

    fun getFenceInfo() = fenceInfo

    fun fenceGet(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val info = repository.fenceGet(prefs().token, deviceId)
            if (!info.isOK()) {
                mainHandler.post { showMessage(info) }
            }
            // Posted whether or not the call succeeded, so observers get whatever data a failed
            // response carries.
            fenceInfo.postValue(info.data)
        }
    }


    private val settingResult = MutableLiveData<Boolean>()

    fun getSettingResult() = settingResult

    fun fenceSetting(deviceId: String, name: String, radius: Double, latLng: List<Double>) {
        CoroutineScope(Dispatchers.IO).launch {
            // The radius is truncated toward zero, so 150.9 is sent as 150.
            val info = repository.fenceSetting(prefs().token, name, radius.toInt(), latLng, deviceId)
            if (!info.isOK())
                mainHandler.post { showMessage(info) }
            else fenceInfo.postValue(info.data)
            // Posted after the fenceInfo update, so both reach observers in that order.
            settingResult.postValue(info.isOK())
        }
    }

    private val toggleResult = MutableLiveData<Boolean>()

    fun getToggleResult() = toggleResult

    fun fenceToggle(checked: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            // Requires fenceInfo to already hold a value from fenceGet or fenceSetting.
            val info = repository.fenceToggle(prefs().token, fenceInfo.value!!.pen_id, checked)
            if (!info.isOK()) {
                mainHandler.post { showMessage(info) }
            }
            toggleResult.postValue(info.isOK())
        }
    }
}
