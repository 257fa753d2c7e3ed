/*
 * Drives the device home screen, which shows the bound device and its Wi-Fi connection state, trip
 * totals with the latest trip, a paged list of the user's devices, and a three-column grid of
 * recorder functions. Data comes in through DeviceViewModel LiveData (selectedDevice, tripInfo,
 * deviceList with loadResult, updateResult, socketMessage) and through MainActivity's view model
 * for the live-stream socket, and each observer writes straight into views looked up by id. Most
 * recorder functions must first pass ensureLocationEnabled and a known-device Wi-Fi check, and
 * otherwise open the connection screen. Tapping a device row opens its detail, or, when the phone
 * is on the recorder's hotspot, asks the recorder for its IMEI and opens its files only on a
 * match. Screens started with request code 200 refresh the device list when they return RESULT_OK.
 */
package device.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.util.LogUtil
import app.util.ToastHelper
import app.util.UserPrefs
import app.util.WifiHelper
import com.android.model.device.Device
import com.android.model.device.SaveDeviceInfo
import com.android.model.trip.TripInfoEntity
import com.android.mvvm.base.BaseFragment
import com.android.mvvm.base.OnItemClickListener
import com.dp.recvvideo.videoclient
import com.solrino.recorder.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import driving.recorder.ui.App
import driving.recorder.ui.MainActivity
import driving.recorder.ui.device.bind.DeviceBindActivity
import driving.recorder.ui.device.connection.DeviceConnectionActivity
import driving.recorder.ui.device.detail.DeviceDetailActivity
import driving.recorder.ui.device.evaluate.DrivingEvaluationActivity
import driving.recorder.ui.device.evaluate.HistoryTripActivity
import driving.recorder.ui.device.file.DeviceFileActivity
import driving.recorder.ui.device.loop.LoopVideoActivity
import driving.recorder.ui.device.loop.LoopVideoV2Activity
import driving.recorder.ui.device.modify.DeviceModifyActivity
import driving.recorder.ui.device.picture.DevicePictureActivity
import driving.recorder.ui.device.rescue.RequestRescueActivity
import driving.recorder.ui.device.switch_.DeviceSwitchActivity
import driving.recorder.ui.media.LiveStreamActivity
import driving.recorder.ui.media.LiveStreamActivityV1
import driving.recorder.ui.view.TripDetailsView
import driving.recorder.ui.view.TripRecorderView
import org.json.JSONObject
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import util.DateUtils
import com.google.gson.Gson

/**
 * Serves as its own pull-to-refresh and load-more listener and as the click listener for device
 * rows. It is also the videoclient message callback, so the recorder's reply to fetchDeviceSn
 * arrives in onRecv or onSendFail.
 */
class DeviceHomeFragment : BaseFragment<DeviceViewModel>(), OnRefreshLoadMoreListener,
    OnItemClickListener<Device>, videoclient.MsgCallBack {

    /**
     * Request body that fetchDeviceSn serializes with Gson and sends to the recorder. Nothing here
     * changes the map, so every send carries the same values. onRecv reads the reply's
     * StingDatatoApp field back as a nested JSON string.
     */
    private val commandParams: HashMap<String, Any> = hashMapOf(
        "cmdid" to 41012,
        "cmd" to "",
        "StingDatatoDevice" to "",
        "StingDatatoApp" to "",
        "intDatatoDevice" to 0,
        "intDatatoApp" to -1,
    )

    /**
     * Cached so that onCreateView inflates the layout only once and returns the same view tree
     * when the view is created again.
     */
    private var rootView: View? = null
    /**
     * Created in bindListeners. Anything that shows or dismisses it must run after onViewCreated
     * has reached bindListeners, or the lateinit access throws.
     */
    private lateinit var loading: LoadingDialog
    /**
     * Stays null until the first refresh result reaches updateDeviceList, which is why
     * openDeviceBind falls back to a count of 0.
     */
    private var listAdapter: DeviceAdapter? = null
    /**
     * Device saved in preferences as JSON. updateBoundDeviceView reads it again on every view
     * creation and every resume.
     */
    private var deviceInfo: SaveDeviceInfo? = null
    /**
     * Holds the instance returned by videoclient.getIns. Only its non-null state is used, to
     * decide whether videoclient.del runs before a new instance is fetched.
     */
    private var videoClient: videoclient? = null
    /**
     * Row tapped last. onRecv compares its device_id with the IMEI the recorder reports, and
     * openDeviceDetail and openDeviceFiles build their extras from it.
     */
    private var selectedDevice: Device? = null
    /**
     * Grid entries whose list order is the position mapping used by the click handler in
     * setupModules.
     */
    private val modules: ArrayList<com.android.model.device.Module> = ArrayList()

    // ================= 生命周期 =================

    override fun createViewModel(): DeviceViewModel {
        return DeviceViewModel(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only on the first call. Later calls return the cached tree, which keeps
        // whatever state earlier observers wrote into it.
        if (rootView == null) {
            rootView = layoutInflater.inflate(com.gaib.driving.R.layout.fragment_device, container, false)
        }
        return rootView
    }

    /**
     * The order matters: bindListeners creates loading and starts the first device refresh, so the
     * observers in initState, which dismiss loading, must be registered after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateBoundDeviceView()
        bindListeners()
        setupModules()
        observeTripData()
        observeViewModel()
        initState()
    }

    /**
     * Re-reads the saved device and requests trip info and device detail again, so changes made on
     * other screens appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        updateBoundDeviceView()
        observeTripData()
        observeViewModel()
    }

    // ================= UI 初始化 =================

    private fun bindListeners() {
        // Wires the header actions: switch device, add device, driving evaluation and trip
        // history. The last two need a saved car series before they navigate.
        requireView().findViewById<LinearLayoutCompat>(R.id.deviceSwitch)
            .setOnClickListener { openDeviceSwitch() }

        requireView().findViewById<ImageView>(R.id.deviceAdd)
            .setOnClickListener { openDeviceBind() }

        requireView().findViewById<LinearLayoutCompat>(R.id.llEvaluation)
            .setOnClickListener { openDrivingEvaluation() }

        requireView().findViewById<LinearLayoutCompat>(R.id.llMore)
            .setOnClickListener { openTripHistory() }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)

        // The dialog cannot be cancelled, so it stays up until a result observer or callback
        // dismisses it.
        loading = LoadingDialog(requireActivity())
        loading.setCancelable(false)

        // true: list was refreshed, false: more items were appended
        viewModel.loadResult.observe(viewLifecycleOwner) { isRefresh ->
            loading.dismissDialog()
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (isRefresh) {
                refreshLayout.finishRefresh()
                // After a refresh, load-more stays enabled only when the list holds at least 10
                // devices. For example, 9 devices turn it off and 10 keep it on.
                refreshLayout.setEnableLoadMore(isPageFull())
            } else {
                refreshLayout.finishLoadMore()
            }
            // Hands over the view model's current list rather than a payload from the event, so
            // the adapter always sees the latest accumulated data.
            updateDeviceList(viewModel.deviceList.value, isRefresh)
        }

        // First page request. Its result comes back through the loadResult observer registered
        // just above.
        refreshDevices()
    }

    private fun updateBoundDeviceView() {
        // Parses the saved-device preference. A missing preference leaves deviceInfo null, and the
        // code then takes the unbound branch.
        deviceInfo = Gson().fromJson(
            UserPrefs.Companion.obtain(requireContext()).saveDeviceInfo,
            SaveDeviceInfo::class.java
        )

        // A saved device counts as bound only when its userId equals the logged-in user's id. A
        // device saved under another account falls to the else branch, which blanks every stat.
        if (deviceInfo != null && deviceInfo!!.userId.equals(UserPrefs.Companion.obtain(requireContext()).userId)) {
            // The device belongs to this user but has no id, so the name is greyed and the
            // trip-history link is hidden.
            if (deviceInfo?.id.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.deviceName).setTextColor(resources.getColor(com.gaib.driving.R.color.color_5A6875))
                requireView().findViewById<LinearLayoutCompat>(R.id.llMore).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.deviceName).setTextColor(resources.getColor(com.gaib.driving.R.color.color_12171F))
                requireView().findViewById<LinearLayoutCompat>(R.id.llMore).visibility = View.VISIBLE
            }
        } else {
            // With no bound device, all four stats show "-" until a tripInfo emission overwrites
            // them.
            requireView().findViewById<TextView>(R.id.kilometre).setText("-")
            requireView().findViewById<TextView>(R.id.time).setText("-")
            requireView().findViewById<TextView>(R.id.num).setText("-")
            requireView().findViewById<TextView>(R.id.scoreText).setText("-")

            requireView().findViewById<TextView>(R.id.deviceName).setTextColor(resources.getColor(com.gaib.driving.R.color.color_5A6875))
            requireView().findViewById<LinearLayoutCompat>(R.id.llMore).visibility = View.INVISIBLE
        }
    }

    private fun observeViewModel() {

        // Requests the detail before observing, so the observer below receives the result.
        viewModel.loadDeviceDetail()

        viewModel.selectedDevice.observe(viewLifecycleOwner) { device ->
            if (device == null) {
                requireView().findViewById<ImageView>(R.id.renameImg).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.connectionTv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.deviceName).text = "暂无可连接的设备，请先添加设备"
                requireView().findViewById<TextView>(R.id.connectionTime).text = "最后连接时间：-"
            } else {
                requireView().findViewById<ImageView>(R.id.renameImg).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.connectionTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.deviceName).text = device.deviceName
                requireView().findViewById<TextView>(R.id.connectionTime).text = "最后连接时间：${device.deviceLoginTime}"
                // The connection badge is refreshed only when a device exists, because the badge
                // is hidden otherwise.
                updateConnectionState()
                // The listener is set again on each emission, so the rename dialog always edits
                // the most recently emitted device.
                requireView().findViewById<ImageView>(R.id.renameImg).setOnClickListener { showRenameDialog(device) }
            }
        }
        viewModel.updateResult.observe(viewLifecycleOwner) { result ->
            if (result) {
                // After a successful rename, reloading the detail pushes the new name through
                // selectedDevice into the header.
                viewModel.loadDeviceDetail()
            }
        }
    }

    private fun updateConnectionState() {
        val connectionTv = requireView().findViewById<TextView>(R.id.connectionTv)
        // The badge reflects whether the phone's current Wi-Fi is a known device, not whether the
        // selected device is reachable.
        if (WifiHelper.getInstance(requireActivity()).isKnownDevice) {
            connectionTv.text = "已连接"
            connectionTv.background = resources.getDrawable(com.gaib.driving.R.drawable.connect_state_background)
            connectionTv.setTextColor(resources.getColor(com.gaib.driving.R.color.color_6ccd06))
        } else {
            connectionTv.text = "未连接"
            connectionTv.background = resources.getDrawable(com.gaib.driving.R.drawable.unconnect_state_background)
            connectionTv.setTextColor(resources.getColor(com.gaib.driving.R.color.color_ff3f3b))
        }
    }

    @SuppressLint("NewApi")
    private fun observeTripData() {
        // Requests trip info and then observes it. A null emission leaves the current stat values
        // unchanged.
        viewModel.loadTripInfo()
        viewModel.tripInfo.observe(viewLifecycleOwner) { tripInfo ->
            if (tripInfo != null) {
                // Each total shows its number with a unit when present, and shows "-" with an
                // empty unit when null.
                if (tripInfo.mileageCount != null) {
                    requireView().findViewById<TextView>(R.id.kilometre).text = tripInfo.mileageCount.toString()
                    requireView().findViewById<TextView>(R.id.kilo_unit).text = "km"
                } else {
                    requireView().findViewById<TextView>(R.id.kilometre).text = "-"
                    requireView().findViewById<TextView>(R.id.kilo_unit).text = ""
                }

                if (tripInfo.timeCount != null) {
                    requireView().findViewById<TextView>(R.id.time).text = tripInfo.timeCount.toString()
                    requireView().findViewById<TextView>(R.id.time_unit).text = "小时"
                } else {
                    requireView().findViewById<TextView>(R.id.time).text = "-"
                    requireView().findViewById<TextView>(R.id.time_unit).text = ""
                }

                // The trip count is shown only if mileage or time is also present. For example,
                // tripCount 3 with both mileage and time null shows "-".
                if (tripInfo.tripCount != null && (tripInfo.mileageCount != null || tripInfo.timeCount != null)) {
                    requireView().findViewById<TextView>(R.id.num).text = tripInfo.tripCount.toString()
                    requireView().findViewById<TextView>(R.id.num_unit).text = "次"
                } else {
                    requireView().findViewById<TextView>(R.id.num).text = "-"
                    requireView().findViewById<TextView>(R.id.num_unit).text = ""
                }

                if (tripInfo.scoreCount != null) {
                    requireView().findViewById<TextView>(R.id.scoreText).text = tripInfo.scoreCount.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.scoreText).text = "-"
                }
                // With no latest trip, the trip card and history link are hidden and the empty
                // placeholder is shown. Otherwise the card is filled by bindTripInfo.
                if (tripInfo.tripInfoEntity == null) {
                    requireView().findViewById<TripRecorderView>(R.id.tripRecorderView).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.llMore).visibility = View.INVISIBLE
                    requireView().findViewById<View>(R.id.no_trip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TripRecorderView>(R.id.tripRecorderView).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.llMore).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.no_trip).visibility = View.GONE
                    bindTripInfo(tripInfo.tripInfoEntity)
                }

            }
        }
    }

    private fun refreshDevices() {
        // Reloads from the first page. The view model reports back through loadResult with true.
        viewModel.refreshDevices()
    }

    private fun loadMoreDevices() {
        // Requests the next page. loadResult reports false, which routes to the append branch of
        // updateDeviceList.
        viewModel.loadDevices()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateDeviceList(list: ArrayList<Device>?, isRefresh: Boolean) {
        // On refresh, the adapter is created once and then only given new data. On append, the
        // page's rows are added to the adapter's data and announced as inserted.
        if (isRefresh) {
            val adapter = listAdapter
            if (adapter == null) {
                listAdapter = DeviceAdapter(
                    requireContext(),
                    list,
                    this,
                    object : OnItemClickListener<Device> {
                        override fun onItemClick(position: Int, model: Device) {
                            openDeviceModify(model)
                        }
                    }
                )
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
            } else {
                adapter.notifyDataSetChanged(list)
            }
            updateEmptyState(list)
        } else {
            // The append passes the view model's whole current list to the adapter's
            // notifyItemRangeInserted, which works out what to insert. An adapter must already
            // exist from an earlier refresh, because listAdapter is dereferenced with !!.
            val deviceList = viewModel.deviceList.value ?: arrayListOf()
            listAdapter!!.notifyItemRangeInserted(deviceList)
        }
        // The empty state is finally taken from the adapter's own data, so it matches what the
        // list actually shows after either branch.
        updateEmptyState(listAdapter!!.data)
    }

    private fun updateEmptyState(list: ArrayList<Device>?) {
        // Child 1 is the empty view and child 0 is the list. It is chosen for null or empty data
        // and for any non-empty data respectively.
        requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild =
            if (list.isNullOrEmpty()) 1 else 0
    }

    private fun setupModules() {
        // Clearing first keeps the seven entries from being duplicated if setup runs again on the
        // same fragment.
        modules.clear()
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.loop_video, "循环视频"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.collision_video, "紧急视频"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.lock_video, "锁定视频"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.picture, "图片"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.live_video, "实时视频"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.format, "格式化TF卡"))
        modules.add(com.android.model.device.Module(com.gaib.driving.R.drawable.request_rescue, "请求救援"))

        // 绑定 RecyclerView
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // The staggered grid has three vertical columns, so the seven modules lay out as rows of
        // 3, 3 and 1.
        requireView().findViewById<RecyclerView>(R.id.rvModule).layoutManager = staggeredGridLayoutManager
        val moduleAdapter = ModuleAdapter(modules)
        requireView().findViewById<RecyclerView>(R.id.rvModule).adapter = moduleAdapter

        moduleAdapter.setOnItemClickListener { _, position ->
            // 处理点击事件

            when (position) {
                // Positions follow the insertion order in modules. The first three open loop-video
                // screens with the folder type "Normal", "Catch/Video" or "AutoLock", and position
                // 3 opens pictures from "Catch/Picture".
                0 -> openLoopVideo("Normal")
                1 -> openLoopVideo("Catch/Video")
                2 -> openLoopVideo("AutoLock")
                3 -> openDevicePictures("Catch/Picture")
                4 -> openLiveStream()
                5 -> confirmFormatSdCard()
                6 -> openRescueRequest()
            }

        }
    }

    private fun isPageFull(): Boolean {
        // Counts the whole accumulated list. For example, 25 loaded devices still count as a full
        // page.
        return (viewModel.deviceList.value?.size ?: 0) >= 10
    }

    // ================= 设备连接 =================

    override fun onItemClick(position: Int, model: Device) {
        // The row is stored first so that the later detail or SN-check steps know which device was
        // tapped.
        selectedDevice = model
        // This check only looks at the system location switch. If it is off, a dialog links to
        // location settings and nothing else happens.
        if (!WifiHelper.isLocationEnabled(context)) {
            ConfirmDialog(activity)
                .setMessage("请开启系统定位功能以继续")
                .setConfirmText("去开启")
                .setOnConfirmListener {
                    it.dismissDialog()
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .show()
        } else if (WifiHelper.getInstance(context).isConnectedToCdr) {
            // On the recorder's hotspot the identity check runs. On any other network the device
            // detail screen opens instead.
            connectAndFetchSn()
        } else {
            openDeviceDetail()
        }
    }

    private fun connectAndFetchSn() {
        // Also requires location permissions via ensureLocationEnabled before contacting the
        // recorder.
        if (ensureLocationEnabled()) {
            fetchDeviceSn()
        }
    }

    private fun fetchDeviceSn() {
        // When App reports the app as not active, the files screen opens at once without the IMEI
        // check.
        if (!App.isAppActive()) {
            openDeviceFiles()
            return
        }
        // The loading dialog stays up until onRecv or onSendFail dismisses it.
        loading.show()
        val ip = WifiHelper.getInstance(activity).gatewayIp
        if (videoClient != null) {
            // Any earlier client instance is deleted before getIns creates the one used for this
            // request.
            videoclient.del()
        }
        videoClient = videoclient.getIns(21020)
        // The callback is registered before sending, so the reply is routed to onRecv on this
        // fragment.
        videoclient.setMsgCallBack(this)
        videoclient.DPMsgSend(ip, 20110, Gson().toJson(commandParams))
    }

    override fun onRecv(tag: String?, type: Int, message: String?) {
        // The callback is cleared first, so a single request is handled only once.
        videoclient.setMsgCallBack(null)
        // An empty reply ends the check with a toast and does not open any screen.
        if (TextUtils.isEmpty(message)) {
            loading.dismissDialog()
            showToast("无法获取当前设备SN")
            return
        }

        try {
            // StingDatatoApp holds JSON inside a string. For example,
            // {"StingDatatoApp":"{\"imei_num\":\"A1\"}"} yields A1. Malformed JSON is caught below
            // and only printed.
            val deviceId = JSONObject(message!!)
                .optString("StingDatatoApp")
                .let { JSONObject(it).optString("imei_num") }

            LogUtil.shared.debug(
                "Device",
                "当前设备id ${selectedDevice?.device_id}, 热点设备imei $deviceId"
            )

            // The dialog and navigation are posted through the activity. If the fragment is
            // detached, activity is null and nothing runs.
            activity?.runOnUiThread {
                loading.dismissDialog()
                // The files open only when the hotspot device's IMEI equals the tapped device's
                // device_id. Otherwise the user is told to join the bound device's Wi-Fi.
                if (selectedDevice?.device_id != deviceId) {
                    showToast("请连接当前账号绑定的设备WIFI")
                    return@runOnUiThread
                }
                openDeviceFiles()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block also dismisses loading on the parse-failure path, which has no
            // other dismissal.
            loading.dismissDialog()
        }
    }

    override fun onSendFail(msg: String?) {
        // The cleanup and the error toast run on the UI thread, and clearing the callback keeps a
        // late reply from being handled.
        requireActivity().runOnUiThread {
            videoclient.setMsgCallBack(null)
            loading.dismissDialog()
            showToast("获取SN失败")
        }
    }

    override fun onPermissionsAllowed(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?,
    ) {
    }

    /**
     * Permissions refused for good can only be granted in system settings, so the dialog sends the
     * user to the app's settings page.
     */
    override fun onPermissionsRefusedNever(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?,
    ) {
        ConfirmDialog(activity)
            .setMessage("请允许定位权限以继续")
            .setConfirmText("去设置")
            .setOnConfirmListener {
                it.dismissDialog()
                goToAppSettingsPage()
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 200 is shared by bind, switch, modify and evaluation, so any of them
                // returning OK reloads the device list.
                200 -> {
                    refreshDevices()
                }
            }
        }
    }

    // ================= 页面跳转 =================

    private fun openDeviceDetail() {
        // With no selected device there is nothing to show, so the method returns without
        // navigating.
        selectedDevice ?: return
        val intent = Intent(context, DeviceDetailActivity::class.java)
            .apply {
                putExtra("device_id", selectedDevice!!.device_id)
                putExtra("device_name", selectedDevice!!.device_name)
                putExtra("address", selectedDevice!!.device_info?.device_address)
                putExtra("device_time", selectedDevice!!.device_info?.device_acttime)
            }
        startActivity(intent)
    }

    private fun openDeviceFiles() {
        val intent = Intent(activity, DeviceFileActivity::class.java)
        // The recorder is addressed through the Wi-Fi gateway IP. The device extras can be null if
        // no row was tapped.
        intent.putExtra("ip", WifiHelper.getInstance(activity).gatewayIp)
        intent.putExtra("device_id", selectedDevice?.device_id)
        intent.putExtra("device_name", selectedDevice?.device_name)
        startActivity(intent)
    }

    private fun openLoopVideo(type: String?) {
        // Gated like the other recorder functions: location first, then known-device Wi-Fi, and
        // otherwise the connection screen opens.
        if (!ensureLocationEnabled()) return
        if (!WifiHelper.getInstance(requireActivity()).isKnownDevice) {
            openDeviceConnection()
            return
        }
        // Only the locked folder uses the V2 player. Normal and emergency videos share
        // LoopVideoActivity.
        if (type.equals("AutoLock")) {
            startActivity(Intent(context, LoopVideoV2Activity::class.java).apply {
                putExtra("type", type)
            })
        } else {
            startActivity(Intent(context, LoopVideoActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    private fun openLiveStream() {
        if (!ensureLocationEnabled()) return
        if (!WifiHelper.getInstance(requireActivity()).isKnownDevice) {
            openDeviceConnection()
            return
        }
        // On a recorder SSID the V1 stream opens directly. Otherwise a socket read starts, and its
        // outcome reaches the socketResponse or socketConnected observer in initState, which
        // dismisses the loading dialog.
        if (WifiHelper.getInstance(requireActivity()).isCdrSsid) {
            startActivity(Intent(context, LiveStreamActivityV1::class.java))
        } else {
            loading.show()
            (activity as MainActivity).viewModel.startSocketRead()
        }
    }

    private fun openDeviceConnection() {
        startActivity(Intent(context, DeviceConnectionActivity::class.java))
    }

    private fun openDeviceBind() {
        startActivityForResult(Intent(context, DeviceBindActivity::class.java).apply {
            // Passes the number of devices currently shown, or 0 before the first refresh has
            // created the adapter.
            putExtra("Argument", listAdapter?.itemCount ?: 0)
        }, 200)
    }

    private fun openDeviceSwitch() {
        startActivityForResult(Intent(context, DeviceSwitchActivity::class.java), 200)
    }

    private fun openDeviceModify(device: Device) {
        val intent = Intent(context, DeviceModifyActivity::class.java)
        intent.putExtra("device_id", device.device_id)
        intent.putExtra("device_name", device.device_name)
        intent.putExtra("device_car_series", device.device_car_series)
        intent.putExtra("device_car_plate", device.device_car_plate)
        // The device_time extra carries the car purchase date, device_car_buy.
        intent.putExtra("device_time", device.device_car_buy)
        intent.putExtra("device_car_image", device.device_image?.image_thumb)
        startActivityForResult(intent, 200)
    }

    private fun openDevicePictures(type: String) {
        if (!ensureLocationEnabled()) return
        if (!WifiHelper.getInstance(requireActivity()).isKnownDevice) {
            openDeviceConnection()
            return
        }
        startActivity(Intent(context, DevicePictureActivity::class.java).apply {
            putExtra("type", type)
        })
    }

    // 行驶评分
    private fun openDrivingEvaluation() {
        // Driving evaluation requires a car series saved in preferences, which is passed on as
        // deviceCode.
        val carSeries = UserPrefs.Companion.obtain(requireContext()).deviceCarSeries
        if (carSeries.isNullOrEmpty()) {
            ToastHelper.showToast("请先选择设备")
            return
        }

        val intent = Intent(context, DrivingEvaluationActivity::class.java)
        intent.putExtra("deviceCode", carSeries)
        startActivityForResult(intent, 200)
    }

    // 历史行程
    private fun openTripHistory() {
        // Trip history needs the same saved car series but passes no extras.
        val carSeries = UserPrefs.Companion.obtain(requireContext()).deviceCarSeries
        if (carSeries.isNullOrEmpty()) {
            ToastHelper.showToast("请先选择设备")
            return
        }
        val intent = Intent(context, HistoryTripActivity::class.java)
        startActivity(intent)

    }

    // 行程记录
    @SuppressLint("NewApi")
    private fun bindTripInfo(tripInfo: TripInfoEntity?) {
        // Fills the start and end rows from the entity. Null fields leave those labels empty.
        val tripRecorderView = requireView().findViewById<TripRecorderView>(R.id.tripRecorderView)
        tripRecorderView.findViewById<TripDetailsView>(R.id.tripStart).findViewById<TextView>(R.id.tv_title).text = tripInfo?.startAddress
        requireView().findViewById<TripRecorderView>(R.id.tripRecorderView)
            .findViewById<TripDetailsView>(R.id.tripStart).findViewById<TextView>(R.id.tv_subtitle).text = tripInfo?.startTime

        requireView().findViewById<TripRecorderView>(R.id.tripRecorderView)
            .findViewById<TripDetailsView>(R.id.tripEnd).findViewById<TextView>(R.id.tv_title).text = tripInfo?.endAddress
        requireView().findViewById<TripRecorderView>(R.id.tripRecorderView)
            .findViewById<TripDetailsView>(R.id.tripEnd).findViewById<TextView>(R.id.tv_subtitle).text = tripInfo?.endTime

        tripRecorderView.findViewById<TextView>(R.id.tv_distance).text = "${tripInfo?.tripMileage}公里"
        // The duration text comes from DateUtils only when both times exist, and is "0" otherwise.
        if (tripInfo?.startTime != null && tripInfo?.endTime != null) {
            tripRecorderView.findViewById<TextView>(R.id.tv_interval).text = DateUtils.durationText(tripInfo?.startTime!!, tripInfo?.endTime!!)
        } else {
            tripRecorderView.findViewById<TextView>(R.id.tv_interval).text = "0"
        }

        // The incident count is the sum of acceleration, deceleration and turn counts, so 2, 1 and
        // 3 show "6". All three counts must be non-null.
        tripRecorderView.findViewById<TextView>(R.id.tv_incident).text = (tripInfo?.addSpeedCount!! + tripInfo?.downSpeedCount!! + tripInfo?.turnCount!!).toString()
        tripRecorderView.findViewById<TextView>(R.id.tv_score).text = tripInfo?.tripScore.toString()
    }

    // ================= 其他功能 =================

    private fun initState() {
        (activity as MainActivity).viewModel.socketResponse.observe(viewLifecycleOwner) { response ->
            loading.dismissDialog()
            // Every socket response opens the live stream with its front and back URLs, and either
            // URL may be null.
            startActivity(Intent(context, LiveStreamActivity::class.java).apply {
                putExtra("frontUrl", response?.frontUrl)
                putExtra("backUrl", response?.backUrl)
            })
        }
        (activity as MainActivity).viewModel.socketConnected.observe(viewLifecycleOwner) { connected ->
            loading.dismissDialog()
            // Only a failed connection produces a toast. A successful one just closes the loading
            // dialog.
            if (!connected) {
                ToastHelper.showToast("设备连接失败")
            }
        }
        viewModel.socketMessage.observe(viewLifecycleOwner) { result ->
            loading.dismissDialog()
            // Maps the format reply from the recorder: "00" means success, "01" means there is no
            // TF card, and any other value means the operation failed.
            ToastHelper.showToast(if (result == "00")
                "格式化成功"
            else if (result == "01")
                "TF卡不存在"
            else
                "操作失败")
        }
    }

    /**
     * Used by ensureLocationEnabled when both providers are off. It links to the system location
     * settings.
     */
    fun showLocationDialog() {
        ConfirmDialog(activity)
            .setMessage("请打开定位以继续")
            .setConfirmText("去开启")
            .setOnConfirmListener {
                it.dismissDialog()
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .show()
    }

    private fun openRescueRequest() {
        // The rescue request needs location only, not a connection to the recorder.
        if (!ensureLocationEnabled()) return
        startActivity(Intent(context, RequestRescueActivity::class.java))
    }

    private fun confirmFormatSdCard() {
        if (!ensureLocationEnabled()) return
        if (!WifiHelper.getInstance(requireActivity()).isKnownDevice) {
            openDeviceConnection()
            return
        }
        // Formatting starts only after confirmation. The reply comes back through socketMessage,
        // whose observer closes the loading dialog.
        ConfirmDialog(requireActivity())
            .setMessage("确定要格式化TF卡吗？")
            .setTitle("格式化后不可恢复")
            .setConfirmText("确定")
            .setOnConfirmListener {
                it.dismissDialog()
                loading.show()
                viewModel.formatTfCard()
            }
            .show()
    }

    private fun ensureLocationEnabled(): Boolean {
        // Location counts as on when either GPS or network location is enabled. Only when both are
        // off does it show the dialog and return false.
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        if (!gpsEnabled && !networkEnabled) {
            showLocationDialog()
            return false
        }
        // Otherwise the result is what checkPermissions returns for fine and coarse location under
        // request code 201.
        return checkPermissions(
            201,
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    private fun showRenameDialog(device: Device?) {
        // The input is prefilled with the current name. On confirm, the device's deviceCode and
        // the new text go to updateDeviceInfo, and the updateResult observer then reloads the
        // header.
        ConfirmDialog(requireActivity())
            .setTitle("修改设备")
            .setInputText(device?.deviceName)
            .setInputTextColor(resources.getColor(com.gaib.driving.R.color.color_12171F))
            .setConfirmText("确定")
            .setConfirmTextColor(resources.getColor(com.gaib.driving.R.color.color_1068E9))
            .setOnConfirmListener {
                it.dismissDialog()
                viewModel.updateDeviceInfo(device?.deviceCode!!, it.inputText)
            }.show()
    }

    private fun showToast(msg: String) {
        // Posts to the UI thread so that socket callbacks can call it. If the fragment is
        // detached, the toast is dropped.
        activity?.runOnUiThread {
            ToastHelper.showToast(msg)
        }
    }

    /**
     * Pull-to-refresh reloads from the first page. The load-more gesture goes to onLoadMore and
     * appends the next page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshDevices()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMoreDevices()
    }
}
