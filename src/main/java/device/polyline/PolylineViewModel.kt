/*
 * Loads a device's track between two timestamps in seconds and turns it into map points. It
 * requests repository.polylineList page by page on an IO coroutine. Paging stops at the first
 * empty page or failed response. The records collected so far are then converted to LatLng points
 * and posted to polylines, with an empty list when nothing came back. Start time, finish time and
 * duration go to the debug log.
 */
package device.polyline

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.android.model.device.DeviceInfo
import com.android.mvvm.base.BaseViewModel
import app.util.LogUtil
import app.util.ToastHelper
import app.util.UserPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PolylineViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Points in the order the pages returned them. It is posted from the IO thread and is empty
     * when no records were collected.
     */
    val polylines = MutableLiveData<List<LatLng>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val prefs: UserPrefs
        get() = UserPrefs.Companion.obtain(getApplication<Application>())

    fun queryPolylines(
        deviceId: String,
        startTimestampSeconds: Int,
        endTimestampSeconds: Int,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val token = prefs.token
            val startTime = System.currentTimeMillis()
            LogUtil.shared.debug("Polyline", "开始获取历史轨迹 : " + startTime)
            val results = ArrayList<DeviceInfo>()

            // 按页循环拉取，直到返回空页或请求失败
            var page = 1
            // Every non-empty page is kept. For example, pages 1 and 2 with records and an empty
            // page 3 give three requests and end with page equal to 3.
            while (true) {
                val info = repository.polylineList(
                    token,
                    deviceId,
                    page,
                    startTimestampSeconds,
                    endTimestampSeconds
                )
                if (!info.isOK) {
                    // A failure stops paging but keeps the records from earlier pages, and those
                    // are still drawn.
                    ToastHelper.showToast(info.msg)
                    break
                }
                val list = info.getData()?.list ?: emptyList()
                if (list.isEmpty()) {
                    break
                }
                results.addAll(list)
                page++
            }
            // page equals the number of requests made, whether the loop ended on a failure or on
            // an empty page.
            LogUtil.shared.debug("Polyline", "循环查询了 : " + page + " 次")
            if (results.isEmpty()) {
                polylines.postValue(ArrayList())
                return@launch
            }

            // 坐标顺序为 [经度, 纬度]
            val points = ArrayList<LatLng>()
            for (item in results) {
                // Records with no location, no coordinates, or fewer than two values add no point.
                val geo = item.device_latlng ?: continue
                val coords = geo.coordinates ?: continue
                if (coords.size < 2) {
                    continue
                }
                // LatLng takes latitude first, so a stored [116.4, 39.9] becomes LatLng(39.9,
                // 116.4).
                points.add(LatLng(coords[1], coords[0]))
            }

            val finishTime = System.currentTimeMillis()
            val log = LogUtil.shared
            log.debug("Polyline", "获取到历史轨迹 : " + finishTime)
            // The milliseconds are divided as whole numbers, so 2500 ms is logged as 2s.
            log.debug("Polyline", "耗时: " + (finishTime - startTime) / 1000 + "s")
            polylines.postValue(points)
        }
    }

}
