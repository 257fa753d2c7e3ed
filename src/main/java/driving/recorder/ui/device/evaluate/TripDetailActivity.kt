/*
 * Asks TripDetailsViewModel for one trip and draws it each time details are emitted. The header
 * views get their texts, the track becomes a polyline with markers at its two ends, each incident
 * with both coordinates gets a marker, and the incident list is filled. The activity passes its
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy calls on to the MapView.
 */
package driving.recorder.ui.device.evaluate

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.evaluation.IncidentAdapter
import app.evaluation.TripDetailsViewModel
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.android.model.device.TripDetails
import com.android.mvvm.base.BaseActivity
import com.gaib.driving.R
import com.solrino.recorder.R.id
import driving.recorder.ui.view.TitleDetailView
import driving.recorder.ui.view.TripDetailsView
import statusbar.StatusBarHelper
import util.DateUtils

/**
 * One trip: start and end, time, distance, duration and score, its track and incidents on the map,
 * and the incident list. Reached with the extra "tripCode".
 */
class TripDetailActivity : BaseActivity<TripDetailsViewModel>() {

    private var incidentAdapter: IncidentAdapter? = null

    override fun createViewModel() = TripDetailsViewModel(application)

    /**
     * Every findViewById in this class goes through this override. A missing id throws here rather
     * than causing a null dereference later.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_detail)
        StatusBarHelper.setStatusBarColor(this, R.color.white)
        // The map view gets the saved state right after the layout is set and before the map is
        // used, so any map state it saved is restored.
        findViewById<MapView>(id.mapView).onCreate(savedInstanceState)
        findViewById<ImageButton>(id.btn_back).setOnClickListener { finish() }

        // The list starts empty. bindDetails fills it when data arrives.
        incidentAdapter = IncidentAdapter(this, ArrayList(), null)
        findViewById<RecyclerView>(id.recyclerView).adapter = incidentAdapter

        viewModel.details.observe(this) { data ->
            data?.let { bindDetails(it) }
        }
        // The observer ignores null emissions, so a failed load leaves the screen as it was laid
        // out.
        viewModel.loadTripDetails(intent.getStringExtra("tripCode").toString())
    }

    private fun bindDetails(details: TripDetails) {
        // When tripInfoEntity is null, the header texts keep their old contents, but the map and
        // the list still update.
        details.tripInfoEntity?.let { trip ->
            setTexts(findViewById<TripDetailsView>(id.startAddressView), trip.startAddress, trip.startTime)
            setTexts(findViewById<TripDetailsView>(id.endAddressView), trip.endAddress, trip.endTime)
            findViewById<TitleDetailView>(id.tripTimeView).setDetails(trip.startTime)
            // The mileage number is followed by a unit suffix; for example 12.5 shows as "12.5"
            // plus the suffix.
            findViewById<TitleDetailView>(id.distanceView).setDetails(trip.tripMileage.toString() + "公里")
            findViewById<TitleDetailView>(id.durationView).setDetails(DateUtils.durationText(trip.startTime, trip.endTime))
            // A missing score shows as "-".
            findViewById<TitleDetailView>(id.scoreView).setDetails(trip.tripScore?.toString() ?: "-")
        }

        val map = findViewById<MapView>(id.mapView).map
        // Clearing first keeps a second emission from stacking new lines and markers on top of old
        // ones.
        map.clear()
        val track = details.tripTrackList.orEmpty().map { LatLng(it.latitude.toDouble(), it.longitude.toDouble()) }
        // An empty track draws no line and no end markers, and leaves the camera where it is.
        if (track.isNotEmpty()) {
            map.addPolyline(PolylineOptions().addAll(track).width(12f)
                .colorValues(listOf(ContextCompat.getColor(this, R.color.color_0077FF))))
            // A track of one point puts the start and end markers on the same spot.
            map.addMarker(MarkerOptions().position(track.first()))
            map.addMarker(MarkerOptions().position(track.last()))
            // The camera is centred on the trip's first point.
            map.moveCamera(CameraUpdateFactory.changeLatLng(track.first()))
        }
        // Incidents missing either coordinate still appear in the list but get no map marker.
        details.incidents.orEmpty().forEach { incident ->
            if (incident.latitude != null && incident.longitude != null) {
                map.addMarker(MarkerOptions().position(LatLng(incident.latitude!!, incident.longitude!!)))
            }
        }
        // A null incident list is passed as an empty one, which clears the list.
        incidentAdapter?.notifyDataSetChanged(details.incidents ?: ArrayList())
    }

    private fun setTexts(view: TripDetailsView, title: String?, subtitle: String?) {
        view.findViewById<TextView>(id.tv_title)!!.text = title
        view.findViewById<TextView>(id.tv_subtitle)!!.text = subtitle
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(id.mapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The map is destroyed before super.onDestroy, mirroring the order of the other lifecycle
        // calls.
        findViewById<MapView>(id.mapView).onDestroy()
        super.onDestroy()
    }
}
