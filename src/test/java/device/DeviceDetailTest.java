/*
 * Tests the device detail screen reached from a row of the home dashboard, under Robolectric
 * against a local backend. Setup signs in, seeds two devices with one location point each, and
 * opens the home screen that every test starts from. The tests check the map marker, camera and
 * text fields, and the intents that the tool rows start. They also cover the reload after the
 * device moves, unbinding through a confirmation dialog, and the message shown for a device
 * already unbound.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.UserPrefs;

import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.alarm.AlarmActivity;
import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.device.fence.DeviceFenceActivity;
import driving.recorder.ui.device.polyline.PolylineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeviceDetailTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000005", "secret5");
        BackendServer.seedDevice("13800000005", "SND0000005", "Family car");
        // A point is given as a Unix time in seconds, then longitude, latitude and address. The
        // assertions below read 39.908 back as the marker's latitude.
        BackendServer.seedPoint("13800000005", "SND0000005", 1700000000, 116.397, 39.908, "Square road 1");
        BackendServer.seedDevice("13800000005", "SND0000015", "Second car");
        BackendServer.seedPoint("13800000005", "SND0000015", 1700000600, 121.47, 31.23, "Harbour road 2");
        home = Screens.home();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads the text of the TextView with the given id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowShowsItsDeviceOnTheMapAndOpensItsTools() {
        DeviceDetailActivity second = Screens.detail(home, "Second car");
        assertEquals("Harbour road 2", text(second, R.id.address));
        // The second device's marker sits at its own seeded latitude, 31.23.
        assertEquals(31.23, ((MapView) second.findViewById(R.id.mapView)).getMap().getMarkers().get(0).getPosition().latitude, 1e-9);

        DeviceDetailActivity activity = Screens.detail(home, "Family car");
        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.908, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.397, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(39.908, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Square road 1", text(activity, R.id.address));
        // The seconds timestamp is turned into milliseconds as a long, since 1700000000 * 1000
        // would overflow an int. The result is formatted in the default time zone with the
        // screen's pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000 * 1000L)), text(activity, R.id.lastTime));

        // Each tool row starts its own screen. The alarm screen gets the device code as device_id,
        // and the fence and track screens get the device's coordinates.
        activity.findViewById(R.id.warnLayout).performClick();
        Intent alarms = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals("SND0000005", alarms.getStringExtra("device_id"));
        activity.findViewById(R.id.fenceLayout).performClick();
        Intent fence = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceFenceActivity.class.getName(), fence.getComponent().getClassName());
        assertEquals(39.908, fence.getDoubleExtra("lat", 0), 1e-9);
        activity.findViewById(R.id.polylineLayout).performClick();
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolylineActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(116.397, track.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void aMovedDeviceShowsOneMarkerAtItsNewPlaceOnResume() {
        // The dashboard row exists only after the device list has loaded.
        Stands.waitFor(() -> Screens.row(home, "Family car") != null);
        Screens.row(home, "Family car").performClick();
        ActivityController<DeviceDetailActivity> controller = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Stands.waitFor(() -> "Square road 1".equals(text(controller.get(), R.id.address)));
        // A newer point is seeded while the screen is open. Pausing and resuming makes the screen
        // fetch the location again.
        BackendServer.seedPoint("13800000005", "SND0000005", 1700003600, 116.5, 40.0, "Ring road 3");
        controller.pause().resume();
        Stands.waitFor(() -> "Ring road 3".equals(text(controller.get(), R.id.address)));
        AMap map = ((MapView) controller.get().findViewById(R.id.mapView)).getMap();
        // Exactly one marker remains after the move, so the old marker is replaced, not joined by
        // a second one.
        assertEquals(1, map.getMarkers().size());
        assertEquals(40.0, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void unbindingClosesWithOkAndTheRefreshedDashboardDropsTheDevice() {
        DeviceDetailActivity activity = Screens.detail(home, "Family car");
        // The action opens a confirmation dialog. Confirming unbinds the device and closes the
        // screen with RESULT_OK, leaving one of the two devices.
        activity.findViewById(R.id.actionContainer).performClick();
        Screens.clickInDialog(R.id.confirmButton);
        Stands.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, Screens.devices().size());

        // The dashboard fragment, tagged "device", implements OnRefreshListener. Calling onRefresh
        // directly reloads its list without a pull gesture.
        OnRefreshListener dashboard = (OnRefreshListener) home.getSupportFragmentManager().findFragmentByTag("device");
        dashboard.onRefresh(home.findViewById(R.id.refreshLayout));
        Stands.waitFor(() -> Screens.row(home, "Family car") == null);
        assertNull(Screens.row(home, "Family car"));
    }

    @Test
    public void aDeviceUnboundElsewhereShowsTheBackendsMessage() throws Exception {
        Stands.waitFor(() -> Screens.row(home, "Second car") != null);
        // The device is unbound straight through the API with the stored token while the dashboard
        // still lists it. The detail screen then asks for a device the backend no longer has.
        String token = UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).getToken();
        ApiClientKt.getApiService(RuntimeEnvironment.getApplication()).deviceUnbind(token, "SND0000015").execute();

        DeviceDetailActivity activity = Screens.detail(home, "Second car");
        // The screen shows the backend's message as a toast, keeps the code it was opened with,
        // and places no marker.
        assertEquals("device not found", ShadowToast.getTextOfLatestToast());
        assertEquals("SND0000015", text(activity, R.id.sn));
        assertTrue(((MapView) activity.findViewById(R.id.mapView)).getMap().getMarkers().isEmpty());
    }
}
