/*
 * Shows whether the phone is on the recorder's Wi-Fi and, when the button is pressed, walks the
 * user through location permission, system location and Wi-Fi before asking the device for its
 * serial number through videoclient. Each onResume redraws the connected or unconnected layout, so
 * the view is current when the user returns from a settings screen. The serial request sends
 * requestParams as JSON to the gateway IP. The reply comes back in onRecv, or a failure in
 * onSendFail, and both hand UI work to the UI thread. Only a reply whose imei_num equals the
 * device_id extra opens DeviceFileActivity, and this screen then finishes.
 */
package driving.recorder.ui.device.detail.v2;

import kotlin.collections.MapsKt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import com.android.mvvm.base.HeaderActivity;
import com.dp.recvvideo.videoclient;
import com.solrino.recorder.R.id;
import com.gaib.driving.R;
import com.google.android.material.card.MaterialCardView;

import app.util.LogUtil;
import app.util.ToastHelper;
import app.util.WifiHelper;

import driving.recorder.ui.App;
import driving.recorder.ui.device.file.DeviceFileActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.Gson;

import app.device4.DeviceDetailViewModel;

import kotlin.TuplesKt;

public final class DeviceDetailV2Activity extends HeaderActivity<DeviceDetailViewModel> implements videoclient.MsgCallBack {

    /**
     * Fixed request body that Gson turns into a JSON object with these six keys; it is sent
     * unchanged on every serial request, and onRecv reads the reply's StingDatatoApp field.
     */
    private final HashMap<String, Object> requestParams = MapsKt.hashMapOf(
        TuplesKt.to("cmdid", 41012),
        TuplesKt.to("cmd", ""),
        TuplesKt.to("StingDatatoDevice", ""),
        TuplesKt.to("StingDatatoApp", ""),
        TuplesKt.to("intDatatoDevice", 0),
        TuplesKt.to("intDatatoApp", -1)
    );

    /**
     * Map from view id to View used by _$_findCachedViewById; only lookups that found a view are
     * stored here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private String deviceId;
    private String deviceName;
    /**
     * Set on each request; once non-null it makes requestDeviceSn call videoclient.del() before
     * getting a new instance.
     */
    private videoclient videoClient;

    /**
     * Created in readIntentExtras, so it exists only after onCreate; it is set non-cancelable, and
     * the reply and failure handlers dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    public DeviceDetailViewModel createViewModel() {
        return new DeviceDetailViewModel(getApplication());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        View view = viewCache.get(viewId);
        // On a miss the lookup falls through to findViewById; a null result is not cached, so the
        // next call searches again.
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_device_detail_v2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionView(R.drawable.navi_delete);
        // Must run in onCreate before any click can reach requestDeviceSn, which uses
        // loadingDialog and deviceId.
        readIntentExtras();

        ((MaterialCardView) _$_findCachedViewById(id.btnLayout)).setOnClickListener(view -> checkLocationPermission());
    }

    private void readIntentExtras() {
        String extraDeviceId = getIntent().getStringExtra("device_id");
        // Missing extras become empty strings, so the later equals call and putExtra calls never
        // receive null.
        deviceId = extraDeviceId == null ? "" : extraDeviceId;
        String extraDeviceName = getIntent().getStringExtra("device_name");
        deviceName = extraDeviceName == null ? "" : extraDeviceName;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onPermissionsAllowed(int requestCode, String[] perms, int[] grantResults) {
        checkWifiAndConnect();
    }

    @Override
    public void onPermissionsRefusedNever(int requestCode, String[] perms, int[] grantResults) {
        new ConfirmDialog(this)
            .setMessage("请允许定位权限以继续")
            .setConfirmText("去设置")
            .setOnConfirmListener(dialog -> {
                dialog.dismissDialog();
                goToAppSettingsPage();
            })
            .show();
    }

    private void checkLocationPermission() {
        // When checkPermissions returns true the flow goes on at once; onPermissionsAllowed
        // resumes the same step after the user grants.
        if (checkPermissions(200,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            checkWifiAndConnect();
        }
    }

    private void checkWifiAndConnect() {
        // The checks run in order, system location first and then Wi-Fi to the recorder; each
        // failure opens the matching settings screen and stops here.
        if (!WifiHelper.isLocationEnabled(this)) {
            new ConfirmDialog(this)
                .setMessage("请开启系统定位功能以继续")
                .setConfirmText("去开启")
                .setOnConfirmListener(dialog -> {
                    dialog.dismissDialog();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .show();
            return;
        }

        if (!WifiHelper.getInstance(this).isConnectedToCdr()) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }
        requestDeviceSn();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();

        // Read again on every resume because the user may have switched networks in system
        // settings; the connection flag chooses which layout shows and the button label.
        String ssid = WifiHelper.getInstance(this).getSsid();
        boolean isWifiConnected = WifiHelper.getInstance(this).isConnectedToCdr();

        ((LinearLayoutCompat) _$_findCachedViewById(id.unConnectLayout)).setVisibility(isWifiConnected ? View.GONE : View.VISIBLE);
        ((LinearLayoutCompat) _$_findCachedViewById(id.connectedLayout)).setVisibility(isWifiConnected ? View.VISIBLE : View.GONE);
        ((TextView) _$_findCachedViewById(id.btnText)).setText(isWifiConnected ? "进入设备" : "连接WIFI");

        ((TextView) _$_findCachedViewById(id.tvName)).setText("我的记录仪 " + ssid);
    }

    // Asks the device behind the hotspot for its serial number before opening its files
    private void requestDeviceSn() {
        // When App.Companion.isAppActive() returns false, the serial check is skipped and the file
        // screen opens directly.
        if (!App.Companion.isAppActive()) {
            openDeviceFileActivity();
            return;
        }

        loadingDialog.show();
        String ip = WifiHelper.getInstance(this).getGatewayIp();
        if (videoClient != null) {
            videoclient.del();
        }

        videoClient = videoclient.getIns(21020);
        // The callback is registered before DPMsgSend so the reply or failure for this request
        // reaches onRecv or onSendFail here.
        videoclient.setMsgCallBack(this);
        videoclient.DPMsgSend(ip, 20110, new Gson().toJson(requestParams));
    }

    @Override
    public void onSendFail(String message) {
        // Dialog and toast work is posted to the UI thread; clearing the callback stops later
        // messages from reaching this activity.
        runOnUiThread(() -> {
            videoclient.setMsgCallBack(null);
            loadingDialog.dismissDialog();
            showToast("获取SN失败");
        });
    }

    @Override
    public void onRecv(String ip, int port, String message) {
        // Unregistered before the reply is handled, so each request is answered once.
        videoclient.setMsgCallBack(null);

        if (TextUtils.isEmpty(message)) {
            runOnUiThread(() -> showSnError());
            return;
        }
        try {
            // The reply nests JSON inside a string: if StingDatatoApp is the string
            // {"imei_num":"A1"}, imeiNum becomes A1. If that field is missing, optString returns
            // an empty string, the inner JSONObject constructor throws, and the catch handles it.
            JSONObject rsJson = new JSONObject(message);
            String stingDatatoApp = rsJson.optString("StingDatatoApp");
            JSONObject jsonObjectStingDatatoApp = new JSONObject(stingDatatoApp);
            String imeiNum = jsonObjectStingDatatoApp.optString("imei_num");
            LogUtil.shared.debug("Device", "当前设备id " + deviceId + ", 热点设备imei " + imeiNum);
            runOnUiThread(() -> onDeviceSnReceived(imeiNum));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether parsing succeeded or failed; the empty-message path returns before the
            // try and dismisses the dialog through showSnError instead.
            loadingDialog.dismissDialog();
        }
    }

    private void showSnError() {
        loadingDialog.dismissDialog();
        showToast("无法获取当前设备SN");
    }

    private void onDeviceSnReceived(String deviceSn) {
        loadingDialog.dismissDialog();
        // deviceId is non-null after readIntentExtras. A mismatch keeps the user here with a
        // toast, and a match opens the file screen.
        if (!deviceId.equals(deviceSn)) {
            showToast("请连接当前账号绑定的设备WIFI");
        } else {
            openDeviceFileActivity();
        }
    }

    private void openDeviceFileActivity() {
        // Passes on the current gateway IP along with the id and name; finish() takes this screen
        // off the back stack.
        Intent intent = new Intent(this, DeviceFileActivity.class);
        intent.putExtra("ip", WifiHelper.getInstance(this).getGatewayIp());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", deviceName);
        startActivity(intent);
        finish();
    }

    private void showToast(String message) {
        ToastHelper.showToast(message);
    }

}
