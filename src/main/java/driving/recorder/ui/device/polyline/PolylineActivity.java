/*
 * Lets the user pick a start and end time, asks PolylineViewModel for the device's track in that
 * window, and draws the returned points on an AMap MapView. onCreate wires up the map, the device
 * id from the intent, three click handlers and an observer on the view model's polyline list.
 * queryTrack shows the loading dialog and starts the query; drawTrack runs when the list changes,
 * dismisses the dialog and redraws the map. The two date handlers keep the dates ordered, not in
 * the future and at most maxRangeMillis apart, while the MapView's lifecycle calls are forwarded
 * from the matching activity callbacks.
 */
package driving.recorder.ui.device.polyline;

import kotlin.collections.CollectionsKt;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import app.dialog.DatePickerDialog;
import app.dialog.LoadingDialog;

import util.DateUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;
import com.google.android.material.card.MaterialCardView;

import app.util.ToastHelper;

import device.polyline.PolylineViewModel;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PolylineActivity extends HeaderActivity<PolylineViewModel> {
    /**
     * Both dates start null and are set only by the date handlers, once a pick passes every check;
     * queryTrack refuses to run until both are set.
     */
    private Date endDate;
    /**
     * Set in onCreate from the "device_id" extra, or to an empty string when that extra is absent.
     */
    private String deviceId;
    private LoadingDialog loadingDialog;
    // Longest allowed query range: 3 days
    private final long maxRangeMillis = 259200000;
    /**
     * Divisor used to compare times at minute precision, matching the yyyy-MM-dd HH:mm display, so
     * the seconds in a picked Date do not count toward ordering.
     */
    private final long minuteMillis = 60000;
    /**
     * Applied once in initMap; moveToLocation only changes the centre, so this zoom is kept.
     */
    private final float zoomLevel = 17.0f;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private Date startDate;

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        // Only views that are found get cached; a missing id returns null each time and is
        // searched again.
        Map<Integer, View> map = this.viewCache;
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
    public PolylineViewModel createViewModel() {
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new PolylineViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_polyline;
    }

    @Override
    public void onAction() {
        super.onAction();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).onCreate(savedInstanceState);
        setTitle("历史轨迹");
        initMap();
        String stringExtra = getIntent().getStringExtra("device_id");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.deviceId = stringExtra;
        this.loadingDialog = new LoadingDialog(this);
        ((LinearLayoutCompat) _$_findCachedViewById(com.solrino.recorder.R.id.dateStartLayout)).setOnClickListener(view -> onStartDateClick(this, view));
        ((LinearLayoutCompat) _$_findCachedViewById(com.solrino.recorder.R.id.dateEndLayout)).setOnClickListener(view -> onEndDateClick(this, view));
        ((MaterialCardView) _$_findCachedViewById(com.solrino.recorder.R.id.queryButton)).setOnClickListener(view -> onQueryClick(this, view));
        // Every new list from the view model goes to drawTrack, including a null or empty one, and
        // drawTrack also closes the loading dialog opened by queryTrack.
        getViewModel().getPolylines().observe(this, list -> drawTrack(list));
        double doubleExtra = getIntent().getDoubleExtra("lat", 0.0d);
        double doubleExtra2 = getIntent().getDoubleExtra("lng", 0.0d);
        // A coordinate of exactly 0.0 on either axis counts as missing, since 0.0 is the default
        // for an absent extra. In that case the camera keeps the map's default centre; both values
        // must be non-zero for it to move.
        if (!(doubleExtra == 0.0d) && !(doubleExtra2 == 0.0d)) {
            moveToLocation(new LatLng(doubleExtra, doubleExtra2));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).onResume();
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    protected void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).onSaveInstanceState(bundle);
    }

    private static final void onStartDateClick(PolylineActivity polylineActivity, View view) {
        Intrinsics.checkNotNullParameter(polylineActivity, "this$0");
        polylineActivity.showStartDatePicker();
    }

    private static final void onEndDateClick(PolylineActivity polylineActivity, View view) {
        Intrinsics.checkNotNullParameter(polylineActivity, "this$0");
        polylineActivity.showEndDatePicker();
    }

    private static final void onQueryClick(PolylineActivity polylineActivity, View view) {
        Intrinsics.checkNotNullParameter(polylineActivity, "this$0");
        polylineActivity.queryTrack();
    }

    private final void initMap() {
        UiSettings uiSettings = ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().getUiSettings();
        Intrinsics.checkNotNullExpressionValue(uiSettings, "mapView.map.uiSettings");
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.zoomTo(this.zoomLevel));
    }

    private final void moveToLocation(LatLng latLng) {
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private final void showStartDatePicker() {
        // A new dialog is built each time. Its listener validates the pick and dismisses the
        // dialog only when the pick is accepted, so a rejected time leaves the dialog open for
        // another try.
        new DatePickerDialog(this).initPickers(DatePickerDialog.PickerMode.Year_Month_Day_Hour_Minute).setOnDateSetListener((date, dialog) -> onStartDateSelected(this, date, dialog)).showWithGravity(Gravity.BOTTOM);
    }

    private static final void onStartDateSelected(PolylineActivity polylineActivity, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(polylineActivity, "this$0");
        // The checks run in order: not in the future, strictly before endDate at minute precision,
        // then within maxRangeMillis of endDate. For example, an endDate of 10:05:10 and a pick of
        // 10:05:50 divide to the same minute, so the pick is rejected as not earlier.
        if (date.getTime() > System.currentTimeMillis()) {
            ToastHelper.showToast("开始时间不能晚于当前时间");
        } else if (polylineActivity.endDate != null && date.getTime() / polylineActivity.minuteMillis >= polylineActivity.endDate.getTime() / polylineActivity.minuteMillis) {
            ToastHelper.showToast("开始时间不能晚于结束时间");
        } else if (polylineActivity.endDate == null) {
            polylineActivity.startDate = date;
            datePickerDialog.dismissDialog();
            ((TextView) polylineActivity._$_findCachedViewById(com.solrino.recorder.R.id.dateStart)).setText(DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
        } else if (Math.abs(polylineActivity.endDate.getTime() - date.getTime()) <= polylineActivity.maxRangeMillis) {
            polylineActivity.startDate = date;
            datePickerDialog.dismissDialog();
            ((TextView) polylineActivity._$_findCachedViewById(com.solrino.recorder.R.id.dateStart)).setText(DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
        } else {
            ToastHelper.showToast("查询范围不允许超过3天");
        }
    }

    private final void showEndDatePicker() {
        new DatePickerDialog(this).initPickers(DatePickerDialog.PickerMode.Year_Month_Day_Hour_Minute).setOnDateSetListener((date, dialog) -> onEndDateSelected(this, date, dialog)).showWithGravity(Gravity.BOTTOM);
    }

    /**
     * Mirrors onStartDateSelected with the roles swapped. The pick must fall in a later minute
     * than startDate, so an equal minute is rejected, and it may be at most maxRangeMillis after
     * startDate.
     */
    private static final void onEndDateSelected(PolylineActivity polylineActivity, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(polylineActivity, "this$0");
        if (date.getTime() > System.currentTimeMillis()) {
            ToastHelper.showToast("结束时间不能晚于当前时间");
        } else if (polylineActivity.startDate != null && date.getTime() / polylineActivity.minuteMillis <= polylineActivity.startDate.getTime() / polylineActivity.minuteMillis) {
            ToastHelper.showToast("结束时间不能早于开始时间");
        } else if (polylineActivity.startDate == null) {
            polylineActivity.endDate = date;
            datePickerDialog.dismissDialog();
            ((TextView) polylineActivity._$_findCachedViewById(com.solrino.recorder.R.id.dateEnd)).setText(DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
        } else if (Math.abs(date.getTime() - polylineActivity.startDate.getTime()) <= polylineActivity.maxRangeMillis) {
            polylineActivity.endDate = date;
            datePickerDialog.dismissDialog();
            ((TextView) polylineActivity._$_findCachedViewById(com.solrino.recorder.R.id.dateEnd)).setText(DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
        } else {
            ToastHelper.showToast("查询范围不允许超过3天");
        }
    }

    private final void queryTrack() {
        // Both dates must be set; the handlers already enforce their order and range, so no
        // further checks are made here.
        if (this.startDate == null) {
            ToastHelper.showToast("开始时间不能为空");
        } else if (this.endDate == null) {
            ToastHelper.showToast("结束时间不能为空");
        } else {
            LoadingDialog loadingDialog2 = this.loadingDialog;
            String str = null;
            if (loadingDialog2 == null) {
                // The dialog is created in onCreate, so this call, which throws, is reached only
                // if queryTrack runs before that.
                Intrinsics.throwUninitializedPropertyAccessException("loading");
                loadingDialog2 = null;
            }
            loadingDialog2.show();
            PolylineViewModel polylineViewModel = getViewModel();
            String str2 = this.deviceId;
            if (str2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("deviceId");
            } else {
                str = str2;
            }
            Date date = this.startDate;
            Intrinsics.checkNotNull(date);
            // Times are sent as whole seconds since the epoch and cast to int; for example,
            // 1,700,000,000,123 ms becomes 1,700,000,000 s, which is within int range.
            long time = date.getTime() / 1000;
            Date date2 = this.endDate;
            Intrinsics.checkNotNull(date2);
            polylineViewModel.queryPolylines(str, (int) time, (int) (date2.getTime() / 1000));
        }
    }

    private final void drawTrack(List<LatLng> list) {
        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            loadingDialog2 = null;
        }
        loadingDialog2.dismissDialog();
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().clear();
        if (list == null || list.isEmpty()) {
            ToastHelper.showToast("没有查询到轨迹哦～");
            return;
        }
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().addPolyline(new PolylineOptions().addAll(list).width(20.0f).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound).useGradient(true).zIndex(24.0f).colorValues(kotlin.collections.CollectionsKt.listOf(new Integer[]{ContextCompat.getColor(this, R.color.blueLine), ContextCompat.getColor(this, R.color.blueLineShader)})));
        // The list is non-empty here, so its first and last points exist; a one-point track puts
        // both markers on the same spot.
        addMarker(CollectionsKt.first(list), R.drawable.location_start);
        addMarker(CollectionsKt.last(list), R.drawable.location_end);
    }

    private final void addMarker(LatLng latLng, int iconRes) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The anchor is given as fractions of the icon's width and height, so the point just left
        // of the icon's horizontal centre and 70% of the way down sits on the coordinate.
        markerOptions.anchor(0.48f, 0.7f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes));
        ((MapView) _$_findCachedViewById(com.solrino.recorder.R.id.mapView)).getMap().addMarker(markerOptions);
    }
}
