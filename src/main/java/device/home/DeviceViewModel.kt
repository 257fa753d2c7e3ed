/*
 * Keeps the dashboard's selected device in UserPrefs as SaveDeviceInfo JSON and feeds the
 * repository's Rx results, observed on the main thread, into LiveData. The stored selection is
 * honoured only while it belongs to the logged-in user and has an id. loadDeviceDetail re-fetches
 * it and falls back to the backend's current device, then the first one. Trip totals always follow
 * whichever device is stored, so a selection must be saved before loadTripInfo runs.
 */
package device.home

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.ToastHelper
import app.util.TransportClient
import app.util.UserPrefs
import com.android.model.ResponseInfo
import com.android.model.device.Device
import com.android.model.device.SaveDeviceInfo
import com.android.model.trip.HistoryTrip
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import com.google.gson.Gson
import driving.recorder.ui.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dashboard data: the user's devices, the selected device with its trip totals, renaming, and the
 * TF card format command sent over the dashcam socket.
 */
class DeviceViewModel(application: Application) : BaseViewModel(application) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** true after a refresh, false after loading more. */
    val loadResult = MutableLiveData<Boolean>()
    val updateResult = MutableLiveData<Boolean>()
    val deviceList = MutableLiveData<ArrayList<Device>>()
    val selectedDevice = MutableLiveData<Device?>()
    val tripInfo = MutableLiveData<HistoryTrip?>()
    val socketMessage = MutableLiveData<String>()

    private val prefs: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication())

    private fun savedDevice(): SaveDeviceInfo? {
        // Gson returns null for an empty string, so an empty saveDeviceInfo means there is no
        // selection. A stored device with another user's id or no id is treated the same way.
        val saved = Gson().fromJson(prefs.saveDeviceInfo, SaveDeviceInfo::class.java)
        return if (saved != null && saved.userId == prefs.userId && !saved.id.isNullOrEmpty()) saved else null
    }

    fun refreshDevices() {
        repository.deviceList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<ArrayList<Device>>> {
                override fun onNext(t: ResponseInfo<ArrayList<Device>>) {
                    if (t.isOK) {
                        // A successful reply with no data shows an empty list rather than keeping
                        // the old one.
                        deviceList.value = t.data ?: arrayListOf()
                    } else {
                        mainHandler.post { ToastHelper.showToast(t.msg) }
                    }
                    // Set after a failure reply as well as a success, and again in onError, so the
                    // refresh indicator stops in both cases.
                    loadResult.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadResult.value = true
                }
            })
    }

    /** The device list call returns every device at once, so there is never a further page. */
    fun loadDevices() {
        // Publishes an empty list and false on loadResult without calling the backend.
        deviceList.value = arrayListOf()
        loadResult.value = false
    }

    /**
     * Shows the stored selection; without one (or when it is gone) the backend's current device,
     * else the first, becomes the selection.
     */
    fun loadDeviceDetail() {
        val saved = savedDevice()
        if (saved == null) {
            selectCurrentDevice()
            return
        }
        repository.deviceDetail(saved.id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Device>> {
                override fun onNext(t: ResponseInfo<Device>) {
                    if (t.isOK && t.data != null) {
                        // This path selects the device without reloading trip totals, whereas
                        // selectCurrentDevice calls loadTripInfo after selecting.
                        select(t.data)
                    } else {
                        selectCurrentDevice()
                    }
                }
            })
    }

    private fun selectCurrentDevice() {
        repository.deviceList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<ArrayList<Device>>> {
                override fun onNext(t: ResponseInfo<ArrayList<Device>>) {
                    val list = t.data ?: arrayListOf()
                    // For devices A (isCurrent 0) and B (isCurrent 1) the selection is B; with
                    // none marked 1 it is A. The reply's status is not read, so null data gives an
                    // empty list, which clears the stored selection.
                    val device = list.firstOrNull { it.isCurrent() == 1 } ?: list.firstOrNull()
                    if (device == null) {
                        prefs.saveDeviceInfo = ""
                        selectedDevice.value = null
                    } else {
                        select(device)
                        loadTripInfo()
                    }
                }
            })
    }

    private fun select(device: Device) {
        // savedDevice later reads this record and loadTripInfo takes the device code from it,
        // which is why select runs before loadTripInfo. deviceCarSeries also receives the device
        // code.
        prefs.saveDeviceInfo = Gson().toJson(SaveDeviceInfo(device.userId, device.id, device.deviceCode, true))
        prefs.deviceCarSeries = device.deviceCode
        selectedDevice.value = device
    }

    fun loadTripInfo() {
        val saved = savedDevice()
        if (saved == null) {
            // Without a valid stored selection the totals are cleared, so the previous device's
            // totals no longer show.
            tripInfo.value = null
            return
        }
        repository.countTripInfo(saved.deviceCode).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<HistoryTrip>> {
                override fun onNext(t: ResponseInfo<HistoryTrip>) {
                    if (t.isOK) {
                        tripInfo.value = t.data
                    } else {
                        mainHandler.post { ToastHelper.showToast(t.msg) }
                    }
                }
            })
    }

    fun updateDeviceInfo(deviceCode: String, deviceName: String) {
        repository.updateDeviceInfo(deviceCode, deviceName).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(t: ResponseInfo<Any>) {
                    if (!t.isOK) {
                        mainHandler.post { ToastHelper.showToast(t.msg) }
                    }
                    // Set to false for any failure reply. A network error never reaches onNext, so
                    // updateResult is then left unchanged.
                    updateResult.value = t.isOK
                }
            })
    }

    /** Formats the dashcam's TF card (command 02); the reply's status byte goes to socketMessage. */
    fun formatTfCard() {
        CoroutineScope(Dispatchers.IO).launch {
            // The socket read runs on the IO dispatcher, and postValue delivers its result to
            // observers on the main thread.
            socketMessage.postValue(TransportClient.getInstance().readStatus(App.requireInstance().socket))
        }
    }
}
