/*
 * Test helpers that start a DashcamServer and publish its host and ports as system properties, put
 * the Robolectric phone on a recorder Wi-Fi, sign in and bind devices, and open the home screen
 * once App holds a device socket. Tests call start, then home (which calls joinWifi), then tap to
 * reach a dashboard screen, and call stop in teardown. confirmDialog clicks through the app's
 * confirmation dialogs. The system properties and App's socket are process-wide, so each start
 * overwrites the ports left by the previous one.
 */
package dashcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gaib.driving.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import app.util.WifiHelper;
import driving.recorder.ui.App;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.bind.DeviceBindActivity;
import server.BackendServer;
import testing.Stands;

import java.nio.file.Files;

/** Test support: the dashcam stand-in on free ports, the phone on its Wi-Fi, App's device socket. */
final class Dashcam {
    private Dashcam() {
    }

    /**
     * Sets dashcam.key before the server is built. The ports are published only after start
     * returns, so they hold the values this server is actually using. The last two arguments come
     * from the caller and the first three are always zero.
     */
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

    /**
     * Signed in, with devices bound by their codes on the bind screen, on the recorder's hotspot, the home
     * screen started as the sign-in starts it; its heartbeat opens the device socket.
     */
    static MainActivity home(String ssid, String... bound) throws Exception {
        Stands.backend();
        Stands.signIn("13800000001", "secret1");
        // Each code gets its own bind screen. With no codes, binding is skipped entirely.
        for (String code : bound) {
            DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
            EditText name = bind.findViewById(com.solrino.recorder.R.id.deviceName);
            // Waits until the screen has filled in the device name, so the save below runs with
            // that field set.
            Stands.waitFor(() -> name.getText().length() > 0);
            ((EditText) bind.findViewById(com.solrino.recorder.R.id.deviceSN)).setText(code);
            bind.findViewById(com.solrino.recorder.R.id.saveButton).performClick();
            // The screen finishing is taken as the bind being saved. The next code then opens a
            // fresh screen.
            Stands.waitFor(bind::isFinishing);
        }
        joinWifi(ssid);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once App holds a device socket, so callers can rely on getSocket being
        // non-null.
        Stands.waitFor(() -> App.Companion.requireInstance().getSocket() != null);
        return activity;
    }

    /** Taps a dashboard tile and returns the activity it starts. */
    static Intent tap(MainActivity activity, int tile) {
        // The tile index is an adapter position in the "device" fragment's module list. That row
        // must already be laid out, or findViewHolderForAdapterPosition returns null and the click
        // throws.
        RecyclerView modules = activity.getSupportFragmentManager().findFragmentByTag("device").getView().findViewById(com.solrino.recorder.R.id.rvModule);
        modules.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Stands.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Takes the started intent and then clears the rest, so the next tap waits for its own
        // start instead of seeing this one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    static void stop(DashcamServer server) {
        // Tears down in reverse order of setup: App's device socket first, then the DashcamServer,
        // then the backend server.
        App.Companion.requireInstance().stopSocket();
        server.stop();
        BackendServer.stop();
    }

    static void confirmDialog() {
        // Throws if no dialog has been shown, since getLatestDialog then returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
    }
}
