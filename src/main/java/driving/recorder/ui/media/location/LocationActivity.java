/*
 * Shows a device's recorded position on a map. onCreate reads "lat"/"lng" into centerLatLng, and
 * setupMap then hides the map controls, zooms, centers and calls addDeviceMarker. That method
 * draws a car icon plus a second marker rendered from an inflated view holding the device name,
 * the formatted time and the wrapped address. When the intent holds a non-empty "video_url" JSON
 * list, a header action appears; onAction lists the entries and, on a pick, opens
 * AlarmDetailActivity. The activity forwards its lifecycle callbacks and saved state to the
 * MapView.
 */
package driving.recorder.ui.media.location;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.dialog.TextListDialog;
import app.util.ConfigurationLiveData;
import util.DateUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.model.device.ConfigurationInfo;
import com.android.mvvm.base.BaseViewModel;
import com.android.mvvm.base.HeaderActivity;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import driving.recorder.ui.device.alarm.detail.AlarmDetailActivity;

import kotlin.internal.ProgressionUtilKt;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public final class LocationActivity extends HeaderActivity<BaseViewModel> {
    /**
     * Set in onCreate before setupMap runs; the camera and both markers read it.
     */
    private LatLng centerLatLng;
    private Marker marker;
    /**
     * Stays null unless onCreate parsed a non-empty "video_url" extra.
     */
    private List<String> urls;
    public Map<Integer, View> cachedViews = new LinkedHashMap();
    private final float zoomLevel = 15.0f;

    private final void addDeviceMarker() {
        String stringExtra = getIntent().getStringExtra("device_name");
        // "date" is epoch seconds; multiplying by 1000L widens to long before the product can
        // overflow an int, and a missing extra gives epoch 0.
        int intExtra = getIntent().getIntExtra("date", 0);
        String address = getIntent().getStringExtra("address");
        String formatDateWithPattern = DateUtils.formatDateWithPattern(new Date(intExtra * 1000L), "yyyy-MM-dd HH:mm:ss");
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(this.centerLatLng);
        // Anchor 0.5, 0.5 centers the car icon on the position.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.setFlat(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
        this.marker = ((MapView) _$_findCachedViewById(R$id.mapView)).getMap().addMarker(markerOptions);
        View infoView = View.inflate(this, R.layout.item_info_window, null);
        ((TextView) infoView.findViewById(R$id.deviceName)).setText(stringExtra);
        ((TextView) infoView.findViewById(R$id.deviceDate)).setText(formatDateWithPattern);
        ((TextView) infoView.findViewById(R$id.deviceAddress)).setText(formatAddress(address));
        // Info window drawn as a second marker just above the car marker.
        MarkerOptions infoMarkerOptions = new MarkerOptions();
        infoMarkerOptions.position(this.centerLatLng);
        // A vertical anchor of 1.07 lies below the bitmap's bottom edge, so the info view is drawn
        // above the point with a gap of 7% of its own height.
        infoMarkerOptions.anchor(0.5f, 1.07f);
        infoMarkerOptions.setFlat(false);
        infoMarkerOptions.icon(BitmapDescriptorFactory.fromView(infoView));
        ((MapView) _$_findCachedViewById(R$id.mapView)).getMap().addMarker(infoMarkerOptions);
    }

    // Breaks the address into lines of at most 14 characters.
    private final String formatAddress(String str) {
        // A missing address becomes an empty line in the info window.
        if (str == null) {
            return "";
        }
        if (str.length() <= 14) {
            return str;
        }
        StringBuilder builder = new StringBuilder();
        // Last start index of the progression 0, 14, 28, ... within the length, e.g. 28 for a
        // 30-character address.
        int last = ProgressionUtilKt.getProgressionLastElement(0, str.length(), 14);
        if (last >= 0) {
            int start = 0;
            // Trace for length 30: starts 0, 14, 28 append chars 0-13, newline, 14-27, newline,
            // 28-29, then stop because that chunk reaches the end, so no trailing newline is
            // added.
            while (true) {
                int next = start + 14;
                int min = Math.min(next, str.length());
                String substring = str.substring(start, min);
                builder.append(substring);
                if (min == str.length()) {
                    break;
                }
                builder.append("\n");
                // Also ends the loop at the last progression start, e.g. when the final chunk's
                // end equals the length exactly, as with 28 characters.
                if (start == last) {
                    break;
                }
                start = next;
            }
        }
        return builder.toString();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final void setupMap() {
        UiSettings uiSettings = ((MapView) _$_findCachedViewById(R$id.mapView)).getMap().getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        ((MapView) _$_findCachedViewById(R$id.mapView)).getMap().moveCamera(CameraUpdateFactory.zoomTo(this.zoomLevel));
        LatLng latLng = this.centerLatLng;
        moveCameraTo(latLng);
        addDeviceMarker();
    }

    private final void moveCameraTo(LatLng latLng) {
        ((MapView) _$_findCachedViewById(R$id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * The chosen entry is appended to the configured media url base. The current intent is reused,
     * so its coordinates, title and other extras travel on to AlarmDetailActivity.
     */
    private static final void openVideo(LocationActivity locationActivity, ConfigurationInfo configurationInfo, TextListDialog textListDialog, int position, String str) {
        textListDialog.dismissDialog();
        locationActivity.getIntent().putExtra("video_url", configurationInfo.getMedia_url() + str);
        locationActivity.startActivity(locationActivity.getIntent().setClass(locationActivity, AlarmDetailActivity.class));
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.cachedViews;
        Integer valueOf = Integer.valueOf(id);
        View view = map.get(valueOf);
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(valueOf, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public BaseViewModel createViewModel() {
        Application application = getApplication();
        return new BaseViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_location;
    }

    @Override
    public void onAction() {
        super.onAction();
        List<String> list = this.urls;
        if (list != null && list.isEmpty()) {
            return;
        }
        // The media url base comes from the shared configuration; without it no full video url can
        // be built, so no dialog opens.
        final ConfigurationInfo value = ConfigurationLiveData.Companion.getInstance().getValue();
        if (value == null) {
            return;
        }
        new TextListDialog(this).setItems(this.urls).setOnItemClickListener((dialog, position, str) -> openVideo(this, value, dialog, position, str)).showWithGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((MapView) _$_findCachedViewById(R$id.mapView)).onCreate(bundle);
        setTitle(getIntent().getStringExtra("title"));
        String stringExtra = getIntent().getStringExtra("video_url");
        // The extra is a JSON array of strings; a missing or empty value leaves urls null and the
        // action hidden.
        if (!TextUtils.isEmpty(stringExtra)) {
            if (!(stringExtra.length() == 0)) {
                // StringListToken supplies the generic List type that Gson needs for parsing.
                this.urls = (List) new Gson().fromJson(stringExtra, new StringListToken().getType());
                showActionButton(true);
                TextView textView = new TextView(this);
                // The header action is a plain black 14dp text view used as the button.
                textView.setText("查看视频");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                textView.setTextColor(Color.BLACK);
                setActionView(textView);
            }
        }
        double latitude = getIntent().getDoubleExtra("lat", 0.0d);
        double longitude = getIntent().getDoubleExtra("lng", 0.0d);
        // Missing extras yield 0.0, 0.0, which is where the map would center.
        this.centerLatLng = new LatLng(latitude, longitude);
        setupMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MapView) _$_findCachedViewById(R$id.mapView)).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MapView) _$_findCachedViewById(R$id.mapView)).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) _$_findCachedViewById(R$id.mapView)).onResume();
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onSaveInstanceState(Bundle bundle) {
        // Passing the bundle to the MapView lets it restore its state through the onCreate(bundle)
        // call above.
        super.onSaveInstanceState(bundle);
        ((MapView) _$_findCachedViewById(R$id.mapView)).onSaveInstanceState(bundle);
    }
}
