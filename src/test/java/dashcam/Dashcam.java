package dashcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.gaib.driving.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import app.util.TransportClient;
import app.util.WifiHelper;
import driving.recorder.ui.App;
import testing.Stands;

import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the dashcam stand-in on free ports, the phone on its Wi-Fi, App's device socket. */
final class Dashcam {
    private Dashcam() {
    }

    static DashcamServer start(int msgPort, int videoPort) throws Exception {
        System.setProperty("dashcam.key", "0123456789abcdef");
        DashcamServer server = new DashcamServer(Files.createTempDirectory("dashcam"));
        server.start(0, 0, 0, msgPort, videoPort);
        System.setProperty("dashcam.host", "127.0.0.1");
        System.setProperty("dashcam.tcpPort", String.valueOf(server.tcpPort()));
        System.setProperty("dashcam.ftpPort", String.valueOf(server.ftpPort()));
        System.setProperty("dashcam.httpPort", String.valueOf(server.httpPort()));
        return server;
    }

    /** Joins the recorder's hotspot (gateway 127.0.0.1) with location on and the app's permissions granted. */
    static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = WifiHelper.getInstance(app).getWifiManager();
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** App's heartbeat opens the device socket and reads the config reply; its next beat is dropped. */
    static void connect() {
        App app = App.Companion.requireInstance();
        app.startHeartbeat();
        Stands.waitFor(() -> app.getSocket() != null
                && ReflectionHelpers.getField(TransportClient.getInstance(), "cachedResponse") != null);
        Handler handler = ReflectionHelpers.getField(app, "handler");
        handler.removeCallbacksAndMessages(null);
    }

    static void stop(DashcamServer server) {
        App.Companion.requireInstance().stopSocket();
        server.stop();
    }

    /** Like Stands.waitFor, but moves the main looper's clock on too (refresh animations). */
    static void waitWithClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
    }
}
