package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.gaib.driving.R;

import driving.recorder.ui.device.alarm.AlarmActivity;
import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.device.polyline.PolylineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    private DeviceDetailActivity activity;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000005", "secret5");
        deviceId = BackendServer.seedDevice("13800000005", "SND0000005", "Family car");
        BackendServer.seedPoint("13800000005", "SND0000005", 1700000000, 116.397, 39.908, "Square road 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("device_id", deviceId);
        activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        Stands.waitFor(() -> !map.getMarkers().isEmpty());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void showsTheDeviceOnTheMapAndOpensItsTools() {
        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.908, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.397, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(39.908, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Family car", ((TextView) activity.findViewById(R.id.sn)).getText().toString());
        assertEquals("Square road 1", ((TextView) activity.findViewById(R.id.address)).getText().toString());

        activity.findViewById(R.id.warnLayout).performClick();
        Intent alarms = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(deviceId, alarms.getStringExtra("device_id"));
        activity.findViewById(R.id.polylineLayout).performClick();
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolylineActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(116.397, track.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void unbindingClosesWithOk() {
        activity.findViewById(R.id.actionContainer).performClick();
        Screens.clickInDialog(R.id.confirmButton);
        Stands.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Screens.devices().isEmpty());
    }
}
