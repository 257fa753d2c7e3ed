/*
 * Lets a user view, place and resize a circular fence for one device on an AMap map, and switch
 * the fence on or off. onCreate reads the device id and a center position from the intent, sets up
 * listeners and the map, then asks the view model for the stored fence. Three LiveData results
 * feed applyFenceInfo, onSaveResult and onToggleResult, and each of them dismisses the shared
 * loading dialog. While editing is true, camera moves redraw the circle at the camera target and
 * reverse-geocode its address. The save tap sends radius and [longitude, latitude] to the view
 * model.
 */
package driving.recorder.ui.device.fence

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.device.fence.DeviceFenceViewModel
import app.util.AnimationUtils
import app.util.DisplayUtils
import app.util.LogUtil
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.android.model.device.FenceInfo
import com.android.mvvm.base.HeaderActivity
import com.solrino.recorder.R.id
import com.gaib.driving.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import util.DateUtils
import java.util.Date
import kotlin.math.max

class DeviceFenceActivity : HeaderActivity<DeviceFenceViewModel>(),
    AMap.OnCameraChangeListener,
    GeocodeSearch.OnGeocodeSearchListener {

    /**
     * True from the edit tap until a save succeeds; camera callbacks act only while it is true,
     * and the fence pin is drawn only while it is false.
     */
    private var editing = false

    private var locationMarker: Marker? = null

    private val zoomLevel = 12f

    /**
     * Metres. It is set from the stored fence, then overwritten by updateRadius from the slider
     * position.
     */
    private var radius: Double = 1000.0

    /**
     * Lower end of the slider-to-radius mapping, and the floor for the slider value set in
     * applyFenceInfo.
     */
    private var minRadius: Double = 1000.0
    private val maxRadius: Double = 5000.0

    private lateinit var loading: LoadingDialog

    private lateinit var deviceId: String
    private lateinit var centerLatLng: LatLng
    private lateinit var fenceLatLng: LatLng

    /**
     * Circles currently on the map. clearFence removes and empties them; updateRadius resizes only
     * the first one.
     */
    private var circles = mutableListOf<Circle>()

    private lateinit var switch: SwitchMaterial

    /**
     * The non-null assertion makes a missing view id throw NullPointerException instead of
     * returning null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun getDisplayView(): Int {
        return R.layout.activity_device_fence
    }

    /**
     * Header action tap. Without fence info it shows a prompt and stops. Otherwise it requests the
     * opposite of the switch state, and the switch itself flips only in onToggleResult on success.
     */
    override fun onAction() {
        super.onAction()
        if (viewModel.getFenceInfo().value == null) {
            ConfirmDialog(this)
                .setMessage("请先点击下方编辑按钮设置围栏")
                .hideCancelButton()
                .show()
            return
        }
        loading.show()
        viewModel.fenceToggle(!switch.isChecked)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSwitchAction() {
        // Built in code and placed in the header's action slot. Its checked state is only set by
        // applyFenceInfo and onToggleResult.
        switch = layoutInflater.inflate(R.layout.item_switch_button, null, false) as SwitchMaterial
        setActionView(switch)
    }

    /**
     * Car icon at the intent's position. The marker is never stored, so nothing here removes it.
     */
    private fun addCenterMarker() {
        val markerOptions = MarkerOptions()
        markerOptions.position(centerLatLng)

        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.setFlat(false)

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker))
        findViewById<MapView>(id.mapView).map.addMarker(markerOptions)
    }

    private fun addFenceCircle() {
        val aMap = findViewById<MapView>(id.mapView).map
        // The circle starts at 4 m, and startRadiusAnimation then grows it toward radius.
        circles.add(aMap.addCircle(
            CircleOptions()
                .center(fenceLatLng)
                .radius(4.0)
                .strokeWidth(0f)
                .strokeColor(ContextCompat.getColor(this, android.R.color.transparent))
                .fillColor(ContextCompat.getColor(this, R.color.blueShader))
                .zIndex(16f)
        ))

        startRadiusAnimation(circles.last())
    }

    private fun updateFenceMarker() {
        // The old pin is removed first, so during editing no pin is shown and the center image
        // marks the spot.
        locationMarker?.remove()
        if (editing) return

        val markerOptions = MarkerOptions()
        markerOptions.position(fenceLatLng)

        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.setFlat(false)

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location))

        locationMarker = findViewById<MapView>(id.mapView).map.addMarker(markerOptions)
    }

    private fun clearFence() {
        // Cancelling first keeps the animator's update listener from writing to a circle that is
        // about to be removed.
        if (radiusAnimator != null && radiusAnimator!!.isRunning) {
            radiusAnimator?.cancel()
        }
        for (i in 0 until circles.size) {
            circles[i].remove()
        }
        circles.clear()
    }

    private fun setupListeners() {
        // Listener arguments are ignored; updateRadius rereads the slider itself.
        findViewById<Slider>(id.slider).addOnChangeListener { _, _, _ ->
            updateRadius()
        }
        findViewById<MaterialButton>(id.eventBtn).setOnClickListener {
            // First tap enters editing: it shows the center image, enables the slider and
            // reapplies the stored fence so the camera centers on it. A later tap saves with a
            // timestamp. A failed save leaves editing on.
            if (!editing) {
                editing = true
                findViewById<ImageView>(id.centerMarkerImage).visibility = View.VISIBLE
                findViewById<MaterialButton>(id.eventBtn).text = "保存"
                findViewById<Slider>(id.slider).isEnabled = true
                applyFenceInfo(viewModel.getFenceInfo().value)
            } else {
                loading.show()
                val time = DateUtils.formatDateWithPattern(Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss")
                viewModel.fenceSetting(deviceId, time, radius, arrayListOf(fenceLatLng.longitude, fenceLatLng.latitude))
            }
        }

        findViewById<ImageView>(id.location).setOnClickListener {
            // Jumps to the saved fence when not editing, otherwise to the device position.
            val latLng = if (viewModel.getFenceInfo().value != null && !editing) fenceLatLng else centerLatLng
            moveCameraTo(latLng)
        }

        // Places the handle and label before any fence info arrives.
        updateRadius()
    }

    private fun moveCameraTo(latLng: LatLng) {
        findViewById<MapView>(id.mapView).map.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMap() {
        val uiSettings = findViewById<MapView>(id.mapView).map.uiSettings
        uiSettings.isScaleControlsEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMyLocationButtonEnabled = false

        // Zoom is set before the camera listener is attached, so this move is not handled as an
        // edit.
        findViewById<MapView>(id.mapView).map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
        findViewById<MapView>(id.mapView).map.setOnCameraChangeListener(this)

        addCenterMarker()
    }

    /**
     * Fires repeatedly during a drag. The circle is cleared each time, but the breathing animation
     * is started only if one is not already running.
     */
    override fun onCameraChange(position: CameraPosition?) {
        if (!editing) return

        clearFence()
        if (breathAnimator != null && breathAnimator!!.isRunning) return

        breathAnimator = AnimationUtils.companion.createScaleAnimator(findViewById<ImageView>(id.centerMarkerImage), 0.94f, 1f, 2000)
        breathAnimator?.start()
    }

    /**
     * The drag has ended, so the camera target becomes the new fence center, and the circle and
     * address are redrawn for it.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (!editing) return

        fenceLatLng = cameraPosition.target
        clearFence()
        addFenceCircle()
        requestAddress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must receive onCreate with the saved state before its map is used; later
        // lifecycle calls are forwarded below.
        findViewById<MapView>(id.mapView).onCreate(savedInstanceState)
        setTitle("电子围栏")
        showActionButton(true)
        initSwitchAction()

        // A missing lat or lng falls back to 0.0, while a missing device_id throws at the non-null
        // assertion.
        val lat = intent.getDoubleExtra("lat", 0.0)
        val lng = intent.getDoubleExtra("lng", 0.0)
        deviceId = intent.getStringExtra("device_id")!!

        centerLatLng = LatLng(lat, lng)
        fenceLatLng = centerLatLng

        setupListeners()
        initMap()

        viewModel.getFenceInfo().observe(this) {
            applyFenceInfo(it)
        }
        viewModel.getSettingResult().observe(this) {
            onSaveResult(it)
        }
        viewModel.getToggleResult().observe(this) {
            onToggleResult(it)
        }

        // The loading dialog must exist before fenceGet, since applyFenceInfo dismisses it when
        // the result arrives.
        loading = LoadingDialog(this)
        loading.show()
        viewModel.fenceGet(deviceId)
    }

    /**
     * Called by the LiveData observer and by the edit tap. A null fence turns the switch off and
     * draws a circle at the device position.
     */
    private fun applyFenceInfo(fenceInfo: FenceInfo?) {
        loading.dismissDialog()
        if (fenceInfo == null) {
            switch.isChecked = false
            moveCameraTo(centerLatLng)
            clearFence()
            addFenceCircle()
            requestAddress()
            return
        }
        switch.isChecked = fenceInfo.pen_enable
        this.radius = fenceInfo.pen_radius

        // Clamped from below, so a stored radius of 800 puts the slider at 1000.
        findViewById<Slider>(id.slider).value = max(this.radius, this.minRadius).toFloat()

        // Needs at least two entries. With a null list or a single entry, only the switch and
        // slider change and the circle is not redrawn.
        if ((fenceInfo.pen_point.coordinates?.size ?: 0) > 1) {
            // Coordinates are stored as [longitude, latitude]
            val coordinates = fenceInfo.pen_point.coordinates!!
            fenceLatLng = LatLng(coordinates[1], coordinates[0])
            moveCameraTo(fenceLatLng)
            clearFence()
            addFenceCircle()
            // Runs after addFenceCircle, so radius is recomputed from the slider position and
            // applied to the new circle.
            updateRadius()
            updateFenceMarker()
            requestAddress()
        }
    }

    /**
     * Only success leaves editing. Because editing is then false, updateFenceMarker puts the pin
     * back at fenceLatLng.
     */
    private fun onSaveResult(result: Boolean) {
        loading.dismissDialog()
        if (result) {
            editing = false
            findViewById<Slider>(id.slider).isEnabled = false
            findViewById<MaterialButton>(id.eventBtn).text = "编辑"
            updateFenceMarker()
            findViewById<ImageView>(id.centerMarkerImage).visibility = View.INVISIBLE
        }
    }

    private fun onToggleResult(result: Boolean) {
        loading.dismissDialog()
        if (result) {
            // On success the switch is flipped locally; the fence is not fetched again.
            switch.isChecked = !switch.isChecked
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRadius() {
        // Distance the handle can travel: the screen width minus 68 dp converted to pixels.
        val totalWidth = this.resources.displayMetrics.widthPixels - DisplayUtils.companion.dpToPx(this, 16.0f + 52.0f)

        // Slider position as a fraction of its range. For example, a range of 0 to 100 with value
        // 25 gives 0.25, and the radius becomes 1000 + 4000 × 0.25 = 2000.
        val widthPercent = (findViewById<Slider>(id.slider).value - findViewById<Slider>(id.slider).valueFrom) / (findViewById<Slider>(id.slider).valueTo - findViewById<Slider>(id.slider).valueFrom)

        findViewById<ImageView>(id.handle).translationX = totalWidth * widthPercent
        findViewById<TextView>(id.radius).text = "半径：${findViewById<Slider>(id.slider).value.toInt()}m"
        // Map the slider position onto the range between minRadius and maxRadius
        radius = minRadius + (maxRadius - minRadius) * widthPercent
        if (circles.isNotEmpty()) circles[0].radius = radius
    }

    /**
     * Reverse-geocodes fenceLatLng within a 1000 radius. A new search object is made per call, and
     * the result arrives in onRegeocodeSearched.
     */
    private fun requestAddress() {
        val lp = LatLonPoint(fenceLatLng.latitude, fenceLatLng.longitude)
        val query = RegeocodeQuery(lp, 1000f, "autonavi")
        val geoCodeSearch = GeocodeSearch(this)
        geoCodeSearch.setOnGeocodeSearchListener(this)
        geoCodeSearch.getFromLocationAsyn(query)
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(id.mapView).onResume()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(id.mapView).onDestroy()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A null result or address clears the label, and the log line falls back to a fixed text.
        findViewById<TextView>(id.address).text = result?.regeocodeAddress?.formatAddress
        LogUtil.shared.error("Fence", result?.regeocodeAddress?.formatAddress ?: "暂无结果")
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        // Only reverse geocoding is requested here, so this callback just logs.
        LogUtil.shared.error("Fence", result.toString())
    }

    /**
     * Pulses the center image during a drag. It is started in onCameraChange and cancelled when a
     * radius animation ends.
     */
    private var breathAnimator: Animator? = null

    /**
     * Grows the circle from 80% to 100% of radius over 100 ms; for example, radius 1000 animates
     * from 800 to 1000. It also bounces the center image. Inside the update listener, radius is
     * the animated float, not the field.
     */
    private fun startRadiusAnimation(circle: Circle) {
        radiusAnimator = ValueAnimator.ofFloat((radius * 0.8).toFloat(), radius.toFloat())
        radiusAnimator?.duration = 100
        radiusAnimator?.addUpdateListener {
            val radius = it.animatedValue as Float
            circle.radius = radius.toDouble()
        }
        radiusAnimator?.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (breathAnimator != null && breathAnimator!!.isRunning) {
                    breathAnimator?.cancel()
                }
            }
        })
        AnimationUtils.companion.animateTranslationY(findViewById<ImageView>(id.centerMarkerImage), 0f, -12f, 1500, BounceInterpolator())
        radiusAnimator?.start()
    }

    override fun createViewModel(): DeviceFenceViewModel {
        return DeviceFenceViewModel(application)
    }

    /**
     * Holds only the latest radius animation, which clearFence cancels if it is still running.
     */
    private var radiusAnimator: ValueAnimator? = null

}
