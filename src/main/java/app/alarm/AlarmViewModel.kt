/*
 * Fetches a device's alarms page by page on an IO coroutine, keeps those of the requested type and
 * publishes the growing list through alarmList. A refresh asks for page 1 and starts a new list. A
 * load-more asks for page + 1 and appends to the list already shown. page only moves forward when
 * the backend reports success, so a failed load-more asks for the same page number next time.
 * markAlarmRead requests the alarm's detail and, on success, raises refreshSignal for an observer
 * to reload.
 */
package app.alarm

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.util.ToastHelper
import app.util.UserPrefs
import com.android.model.device.AlarmInfo
import com.android.mvvm.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pages through a device's alarms, keeping those of one type (-1 keeps all). loadResult carries
 * true after a refresh and false after a load-more.
 */
class AlarmViewModel(application: Application) : BaseViewModel(application) {

    val alarmList = MutableLiveData<ArrayList<AlarmInfo>>()
    val loadResult = MutableLiveData<Boolean>()
    val refreshSignal = MutableLiveData<Boolean>()

    private val handler = Handler(Looper.getMainLooper())
    private val pageSize = 10
    private var page = 1

    private val database: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication())

    fun refreshAlarms(deviceId: String, type: Int) {
        loadAlarms(deviceId, type, 1)
    }

    fun loadMoreAlarms(deviceId: String, type: Int) {
        loadAlarms(deviceId, type, page + 1)
    }

    private fun loadAlarms(deviceId: String, type: Int, pageNum: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val info = repository.alarmList(database.token, deviceId, pageSize, pageNum)
            if (!info.isOK()) {
                handler.post { ToastHelper.showToast(info.msg) }
            }
            // Filtering happens after paging, so a page of 10 alarms can yield fewer rows, even
            // none, while later pages still hold matching alarms.
            val alarms = info.data?.list?.filter { type == -1 || it.alarm_type == type } ?: emptyList()
            val list = if (pageNum == 1) ArrayList() else ArrayList(alarmList.value ?: emptyList())
            list.addAll(alarms)
            if (info.isOK()) {
                page = pageNum
            }
            alarmList.postValue(list)
            loadResult.postValue(pageNum == 1)
        }
    }

    /** Opening the alarm's detail marks it read; the list is then reloaded to show it. */
    fun markAlarmRead(alarmId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val info = repository.alarmDetail(database.token, alarmId)
            if (info.isOK()) {
                refreshSignal.postValue(true)
            }
        }
    }
}
