/*
 * Shows one device's details: its name, address, last fix time, unread-alarm badge, data balance
 * and a map marker. These come first from the launching intent's extras, then from the device the
 * view model loads. onCreate sets up the map, views, LiveData observers and click rows. Each
 * onResume shows the loading dialog and asks the view model to reload, and onDeviceLoaded
 * dismisses the dialog and repaints. The header action confirms, then unbinds through the view
 * model, and a true result finishes with RESULT_OK. The deviceId and location fields feed the
 * extras passed to the alarm, fence, polyline and file screens.
 */
package driving.recorder.ui.device.detail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import util.DateUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.model.device.Device;
import com.android.model.device.DeviceInfo;
import com.android.model.device.DeviceLatlng;
import com.android.model.device.DeviceSimInfo;
import com.android.mvvm.base.HeaderActivity;
import com.android.mvvm.view.BubbleView;
import com.gaib.driving.R;

import app.util.ToastHelper;
import app.util.WifiHelper;

import driving.recorder.ui.device.alarm.AlarmActivity;
import driving.recorder.ui.device.fence.DeviceFenceActivity;
import driving.recorder.ui.device.file.DeviceFileActivity;
import driving.recorder.ui.device.polyline.PolylineActivity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.device4.DeviceDetailViewModel;

public final class DeviceDetailActivity extends HeaderActivity<DeviceDetailViewModel> {
    /**
     * View cache keyed by resource id, filled lazily by _$_findCachedViewById and emptied by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * Null until a loaded device carries at least two coordinates. While null, openFence and
     * openPolyline put null lat and lng extras.
     */
    private LatLng location;
    /**
     * Set once in initViews, to an empty string when the intent has no device_id. After that the
     * uninitialized-property checks below do not throw.
     */
    private String deviceId;
    /**
     * Created at the end of initViews. onResume and the result callbacks use it, so initViews must
     * run before them, as onCreate ensures.
     */
    private LoadingDialog loading;

    /**
     * Turns a Unix time in seconds into a local date-time string. A zero value, which callers use
     * for an unknown time, yields the fixed placeholder text instead.
     */
    private final String formatTime(int seconds) {
        if (seconds == 0) {
            return "暂无定位";
        }
        // The 1000L operand makes the product long, so large second counts do not overflow int.
        // For example, 1700000000 becomes 1700000000000 ms.
        String formatDateWithPattern = DateUtils.formatDateWithPattern(
                new Date(seconds * 1000L), "yyyy-MM-dd HH:mm:ss");
        // Throws if the formatter returned null, so callers always receive a non-null string.
        Intrinsics.checkNotNullExpressionValue(formatDateWithPattern, "getDateToString(\n       …MM-dd HH:mm:ss\"\n        )");
        return formatDateWithPattern;
    }

    @SuppressLint("SetTextI18n")
    private final void initViews() {
        // Fills the views from intent extras before any network data arrives. Missing extras fall
        // back to an empty id, the placeholder address and time 0.
        String stringExtra = getIntent().getStringExtra("device_id");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.deviceId = stringExtra;
        TextView sn = (TextView) _$_findCachedViewById(R.id.sn);
        String str = this.deviceId;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            str = null;
        }
        sn.setText(str);
        TextView textView = (TextView) _$_findCachedViewById(R.id.address);
        String stringExtra2 = getIntent().getStringExtra("address");
        if (stringExtra2 == null) {
            stringExtra2 = "暂无定位";
        }
        textView.setText(stringExtra2);
        ((TextView) _$_findCachedViewById(R.id.lastTime)).setText(formatTime(getIntent().getIntExtra("device_time", 0)));
        final DeviceDetailActivity deviceDetailActivity = this;
        // Both observers are tied to this activity's lifecycle, so results arrive only while it is
        // started and stop after it is destroyed.
        getViewModel().getDeviceLiveData().observe(deviceDetailActivity, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                DeviceDetailActivity.onDeviceLoaded(DeviceDetailActivity.this, (Device) obj);
            }
        });
        getViewModel().getUnbindLiveData().observe(deviceDetailActivity, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                DeviceDetailActivity.onUnbindResult(DeviceDetailActivity.this, (Boolean) obj);
            }
        });
        this.loading = new LoadingDialog(this);
    }

    /**
     * Handles each device emission from the view model. The loading dialog is dismissed first,
     * even for a null device, so a failed load never leaves it showing.
     */
    private static final void onDeviceLoaded(DeviceDetailActivity deviceDetailActivity, Device device) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        LoadingDialog loadingDialog = deviceDetailActivity.loading;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.dismissDialog();
        // A null device leaves the intent-based values on screen.
        if (device == null) {
            return;
        }
        TextView textView = (TextView) deviceDetailActivity._$_findCachedViewById(R.id.sn);
        String str = "";
        // The sn view shows the device name here, although initViews put the id there.
        // openDeviceFiles later reads this text as the device name.
        textView.setText(device.getDevice_name());
        TextView textView2 = (TextView) deviceDetailActivity._$_findCachedViewById(R.id.address);
        DeviceInfo device_info = device.getDevice_info();
        String device_address = device_info == null ? null : device_info.getDevice_address();
        if (device_address == null) {
            device_address = "暂无定位";
        }
        textView2.setText(device_address);
        TextView textView3 = (TextView) deviceDetailActivity._$_findCachedViewById(R.id.lastTime);
        DeviceInfo device_info2 = device.getDevice_info();
        // A missing device_info gives time 0 and so the placeholder text.
        textView3.setText(deviceDetailActivity.formatTime(device_info2 == null ? 0 : device_info2.getDevice_acttime()));
        Object unreadWarnings = device.getDevice_unread_war();
        ((BubbleView) deviceDetailActivity._$_findCachedViewById(R.id.bubble)).setText(String.valueOf(unreadWarnings == null ? "" : unreadWarnings));
        Integer device_unread_war = device.getDevice_unread_war();
        // A null count is treated as 0, so the badge is shown only for one or more unread alarms.
        boolean hasUnread = (device_unread_war == null ? 0 : device_unread_war.intValue()) > 0;
        BubbleView bubbleView = (BubbleView) deviceDetailActivity._$_findCachedViewById(R.id.bubble);
        // INVISIBLE keeps the hidden badge's layout space; a null or zero count
        // hides it.
        bubbleView.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        // Builds the balance label as the fixed prefix, the balance string and MB. For example,
        // balance "12.5" gives prefix + "12.5MB", while a null balance gives prefix + "MB".
        StringBuilder sb = new StringBuilder();
        sb.append("余量：");
        DeviceSimInfo device_sim_info = device.getDevice_sim_info();
        String data_balance = device_sim_info == null ? null : device_sim_info.getData_balance();
        if (data_balance != null) {
            str = data_balance;
        }
        sb.append(str);
        sb.append("MB");
        ((TextView) deviceDetailActivity._$_findCachedViewById(R.id.balance)).setText(sb.toString());
        DeviceInfo device_info3 = device.getDevice_info();
        DeviceLatlng device_latlng = device_info3 == null ? null : device_info3.getDevice_latlng();
        // The marker and location update only when the coordinate list has at least two entries.
        // Otherwise the previous location and marker stay as they were.
        if ((device_latlng == null ? null : device_latlng.getCoordinates()) != null) {
            List<Double> coordinates = device_latlng.getCoordinates();
            if ((coordinates == null ? 0 : coordinates.size()) >= 2) {
                // coordinates are stored as [longitude, latitude]
                List<Double> coordinates2 = device_latlng.getCoordinates();
                Intrinsics.checkNotNull(coordinates2);
                // Index 1 is the latitude and index 0 the longitude. For example, [116.4, 39.9]
                // becomes LatLng(39.9, 116.4).
                double doubleValue = coordinates2.get(1).doubleValue();
                List<Double> coordinates3 = device_latlng.getCoordinates();
                Intrinsics.checkNotNull(coordinates3);
                double doubleValue2 = coordinates3.get(0).doubleValue();
                deviceDetailActivity.location = new LatLng(doubleValue, doubleValue2);
                LatLng latLng = deviceDetailActivity.location;
                Intrinsics.checkNotNull(latLng);
                double d2 = latLng.latitude;
                LatLng latLng2 = deviceDetailActivity.location;
                Intrinsics.checkNotNull(latLng2);
                deviceDetailActivity.showDeviceMarker(d2, latLng2.longitude);
            }
        }
    }

    /**
     * Receives the unbind outcome. The loading dialog is dismissed for any value, but only
     * Boolean.TRUE closes the screen. False or null leaves the user here.
     */
    private static final void onUnbindResult(DeviceDetailActivity deviceDetailActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        LoadingDialog loadingDialog = deviceDetailActivity.loading;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.dismissDialog();
        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
            // RESULT_OK tells the caller the device was unbound.
            deviceDetailActivity.setResult(RESULT_OK);
            deviceDetailActivity.finish();
        }
    }

    /**
     * Hides the built-in scale, zoom and my-location controls. It fixes zoom 17, which the later
     * changeLatLng camera moves keep because they change only the centre.
     */
    private final void initMap() {
        UiSettings uiSettings = ((MapView) _$_findCachedViewById(R.id.mapView)).getMap().getUiSettings();
        Intrinsics.checkNotNullExpressionValue(uiSettings, "mapView.map.uiSettings");
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        ((MapView) _$_findCachedViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.zoomTo(17.0f));
    }

    /**
     * Runs when the unbind confirmation is accepted. It closes the dialog, shows loading, then
     * asks the view model to unbind, and the answer arrives through onUnbindResult.
     */
    private static final void onUnbindConfirmed(DeviceDetailActivity deviceDetailActivity, ConfirmDialog confirmDialog) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        confirmDialog.dismissDialog();
        LoadingDialog loadingDialog = deviceDetailActivity.loading;
        String str = null;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.show();
        DeviceDetailViewModel deviceDetailViewModel = deviceDetailActivity.getViewModel();
        String str2 = deviceDetailActivity.deviceId;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        } else {
            str = str2;
        }
        deviceDetailViewModel.unbindDevice(str);
    }

    /**
     * Opens the alarm list for this device. It is attached to the warning row in onCreate.
     */
    private static final void onWarnClick(DeviceDetailActivity deviceDetailActivity, View view) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        Intent intent = new Intent(deviceDetailActivity, AlarmActivity.class);
        String str = deviceDetailActivity.deviceId;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            str = null;
        }
        intent.putExtra("device_id", str);
        deviceDetailActivity.startActivity(intent);
    }

    /**
     * Request code 200 asks for fine and coarse location. If checkPermissions reports them
     * granted, the file screen opens at once. Otherwise a later grant reaches
     * onPermissionsAllowed, which opens it too.
     */
    private final void checkLocationPermission() {
        if (checkPermissions(200, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            openDeviceFiles();
        }
    }

    private static final void onFileClick(DeviceDetailActivity deviceDetailActivity, View view) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        deviceDetailActivity.checkLocationPermission();
    }

    private static final void onFenceClick(DeviceDetailActivity deviceDetailActivity, View view) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        deviceDetailActivity.openFence();
    }

    private static final void onPolylineClick(DeviceDetailActivity deviceDetailActivity, View view) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        deviceDetailActivity.openPolyline();
    }

    /**
     * Passes the last known device location and id to the fence screen. Before any coordinates
     * have loaded, lat and lng are null.
     */
    private final void openFence() {
        Intent intent = new Intent(this, DeviceFenceActivity.class);
        LatLng latLng = this.location;
        String str = null;
        intent.putExtra("lat", latLng == null ? null : Double.valueOf(latLng.latitude));
        LatLng latLng2 = this.location;
        intent.putExtra("lng", latLng2 == null ? null : Double.valueOf(latLng2.longitude));
        String str2 = this.deviceId;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        } else {
            str = str2;
        }
        intent.putExtra("device_id", str);
        startActivity(intent);
    }

    /**
     * Same extras as openFence, sent to the polyline screen, with the id put first.
     */
    private final void openPolyline() {
        Intent intent = new Intent(this, PolylineActivity.class);
        String str = this.deviceId;
        Double lng = null;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            str = null;
        }
        intent.putExtra("device_id", str);
        LatLng latLng = this.location;
        intent.putExtra("lat", latLng == null ? null : Double.valueOf(latLng.latitude));
        LatLng latLng2 = this.location;
        if (latLng2 != null) {
            lng = Double.valueOf(latLng2.longitude);
        }
        intent.putExtra("lng", lng);
        startActivity(intent);
    }

    /**
     * The file screen opens only while WifiHelper reports a connection to the device hotspot.
     * Otherwise a dialog that cannot be cancelled offers to open the Wi-Fi settings.
     */
    private final void openDeviceFiles() {
        if (!WifiHelper.getInstance(this).isConnectedToCdr()) {
            final DeviceDetailActivity deviceDetailActivity = this;
            new ConfirmDialog(deviceDetailActivity).setMessage("请先设置Wi-Fi连接设备热点哦～").setCancelText("放弃连接").setConfirmText("去设置Wi-Fi连接").setCancelTextColor(Color.WHITE).setConfirmTextColor(Color.WHITE).setCancelBackgroundColor(ContextCompat.getColor(this, R.color.blue)).setConfirmBackgroundColor(ContextCompat.getColor(this, R.color.bubble)).setOnConfirmListener(confirmDialog -> onWifiSettingsConfirmed(deviceDetailActivity, confirmDialog)).setCancelable(false).show();
        } else {
            // The file screen needs the hotspot's address and the device; the name is the one this
            // screen shows.
            startActivity(new Intent(this, DeviceFileActivity.class).putExtra("ip", WifiHelper.getInstance(this).getGatewayIp())
                    .putExtra("device_id", deviceId).putExtra("device_name", ((TextView) _$_findCachedViewById(R.id.sn)).getText().toString()));
        }
    }

    /**
     * Closes the prompt and opens the system Wi-Fi settings. When the user comes back, onResume
     * runs, but the file screen is not reopened automatically.
     */
    private static final void onWifiSettingsConfirmed(DeviceDetailActivity deviceDetailActivity, ConfirmDialog confirmDialog) {
        Intrinsics.checkNotNullParameter(deviceDetailActivity, "this$0");
        confirmDialog.dismissDialog();
        deviceDetailActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * Centres the camera on the point and clears the map before adding the car marker. Without the
     * clear, each reload in onResume would stack another marker.
     */
    private final void showDeviceMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        ((MapView) _$_findCachedViewById(R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.setFlat(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
        ((MapView) _$_findCachedViewById(R.id.mapView)).getMap().clear();
        ((MapView) _$_findCachedViewById(R.id.mapView)).getMap().addMarker(markerOptions);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        Map<Integer, View> map = this.cachedViews;
        map.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById == null) {
            return null;
        }
        map.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public DeviceDetailViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new DeviceDetailViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void onAction() {
        super.onAction();
        final DeviceDetailActivity deviceDetailActivity = this;
        new ConfirmDialog(deviceDetailActivity).setMessage("确定要与该设备解除绑定吗？").setOnConfirmListener(confirmDialog -> onUnbindConfirmed(deviceDetailActivity, confirmDialog)).show();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((MapView) _$_findCachedViewById(R.id.mapView)).onCreate(bundle);
        setTitle("设备详情");
        showActionButton(true);
        setActionView(R.drawable.navi_delete);
        initMap();
        initViews();
        final DeviceDetailActivity deviceDetailActivity = this;
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.warnLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceDetailActivity.onWarnClick(DeviceDetailActivity.this, view);
            }
        });
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.fileLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceDetailActivity.onFileClick(DeviceDetailActivity.this, view);
            }
        });
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.fenceLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceDetailActivity.onFenceClick(DeviceDetailActivity.this, view);
            }
        });
        ((LinearLayoutCompat) _$_findCachedViewById(R.id.polylineLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceDetailActivity.onPolylineClick(DeviceDetailActivity.this, view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Forwards destroy so the map view releases its resources along with the activity.
        super.onDestroy();
        ((MapView) _$_findCachedViewById(R.id.mapView)).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MapView) _$_findCachedViewById(R.id.mapView)).onPause();
    }

    @Override
    public void onPermissionsAllowed(int requestCode, String[] permissions, int[] grantResults) {
        openDeviceFiles();
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
        // Shown only when the permission is refused for good. A refusal that can still be asked
        // again does nothing here.
        ToastHelper.showToast("需要定位权限");
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including after returning from a child screen, so the badge and
        // location stay current. The loading dialog shown here is dismissed in onDeviceLoaded.
        super.onResume();
        ((MapView) _$_findCachedViewById(R.id.mapView)).onResume();
        LoadingDialog loadingDialog = this.loading;
        String str = null;
        if (loadingDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog = null;
        }
        loadingDialog.show();
        DeviceDetailViewModel deviceDetailViewModel = getViewModel();
        String str2 = this.deviceId;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("deviceId");
        } else {
            str = str2;
        }
        deviceDetailViewModel.loadDeviceDetail(str);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        ((MapView) _$_findCachedViewById(R.id.mapView)).onSaveInstanceState(bundle);
    }
}
