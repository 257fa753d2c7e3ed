/*
 * Fetches a device's details and unbinds a device through the base class's repository, using the
 * token from the stored user preferences. Each call launches its own coroutine on the IO
 * dispatcher and publishes the result with postValue, so observers receive it on the main thread.
 * A failed response also shows its message as a toast, posted through a main-looper handler
 * because the request runs off the main thread.
 */
package app.device4

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.ToastHelper
import app.util.UserPrefs
import com.android.model.device.Device
import com.android.mvvm.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceDetailViewModel(application: Application) : BaseViewModel(application) {

    val deviceLiveData = MutableLiveData<Device>()
    val unbindLiveData = MutableLiveData<Boolean>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A getter rather than a stored field, so preferences are obtained again on every access.
     */
    private val prefs: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication())

    fun loadDeviceDetail(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val deviceResp = repository.deviceDetail(prefs.token, deviceId)
            if (!deviceResp.isOK()) {
                handler.post {
                    ToastHelper.showToast(deviceResp.msg)
                }
            }
            // The data is posted even when the response is not OK, so observers are notified on
            // failure as well.
            deviceLiveData.postValue(deviceResp.data)
        }
    }

    fun unbindDevice(deviceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val deviceResp = repository.deviceUnbind(prefs.token, deviceId)
            if (!deviceResp.isOK()) {
                handler.post {
                    ToastHelper.showToast(deviceResp.msg)
                }
            }
            // Posts true only for an OK response, and false after the failure toast otherwise.
            unbindLiveData.postValue(deviceResp.isOK())
        }
    }

}
