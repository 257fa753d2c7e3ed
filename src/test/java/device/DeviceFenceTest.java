/*
 * Tests the geofence screen of one device under Robolectric against a local backend. The screen is
 * opened from the device's detail screen, whose seeded point is the fence's centre. open starts a
 * fresh fence screen and waits until its map shows a circle. The stored fence is read back
 * directly through the API, and the fence's on/off switch is reached as the action container's
 * first child.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.android.model.device.FenceInfo;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.util.UserPrefs;

import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.device.fence.DeviceFenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DeviceFenceTest {
    private DeviceDetailActivity device;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000007", "secret7");
        BackendServer.seedDevice("13800000007", "SNF0000007", "Truck");
        BackendServer.seedPoint("13800000007", "SNF0000007", 1700000000, 116.4, 39.9, "Depot");
        device = Screens.detail(Screens.home(), "Truck");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Each call starts a new fence screen from the same detail screen, and the drawn circle marks
     * the map as ready.
     */
    private DeviceFenceActivity open() {
        device.findViewById(R.id.fenceLayout).performClick();
        DeviceFenceActivity activity = Robolectric.buildActivity(DeviceFenceActivity.class, shadowOf(device).getNextStartedActivity()).setup().get();
        AMap map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        Stands.waitFor(() -> !map.getCircles().isEmpty());
        return activity;
    }

    /**
     * Fetches the device's fence with the saved token. The data is null when no fence has been
     * saved.
     */
    private FenceInfo storedFence() throws Exception {
        String token = UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).getToken();
        return ApiClientKt.getApiService(RuntimeEnvironment.getApplication()).fenceGet(token, "SNF0000007").execute().body().getData();
    }

    private static SwitchMaterial toggle(DeviceFenceActivity activity) {
        return (SwitchMaterial) ((FrameLayout) activity.findViewById(R.id.actionContainer)).getChildAt(0);
    }

    @Test
    public void fenceIsSetReadBackAndToggled() throws Exception {
        DeviceFenceActivity activity = open();
        assertNull(storedFence());
        assertFalse(toggle(activity).isChecked());

        TextView button = activity.findViewById(R.id.eventBtn);
        // The button switches between an edit label and a save label, and the first click enters
        // edit mode.
        assertEquals("编辑", button.getText().toString());
        button.performClick();
        assertEquals("保存", button.getText().toString());
        ((Slider) activity.findViewById(R.id.slider)).setValue(3000f);
        assertEquals("半径：3000m", ((TextView) activity.findViewById(R.id.radius)).getText().toString());
        button.performClick();
        // The second click saves the fence. Afterwards the button shows the edit label again and
        // the switch turns on.
        Stands.waitFor(() -> "编辑".equals(button.getText().toString()) && toggle(activity).isChecked());
        FenceInfo fence = storedFence();
        assertEquals(3000.0, fence.getPen_radius(), 1e-9);
        // The centre is stored longitude first, then latitude, matching the point seeded for the
        // device.
        assertEquals(116.4, fence.getPen_point().getCoordinates().get(0), 1e-9);
        assertEquals(39.9, fence.getPen_point().getCoordinates().get(1), 1e-9);
        assertTrue(toggle(activity).isChecked());

        // A second fence screen reads the saved fence back, with the switch on and the slider at
        // 3000.
        DeviceFenceActivity again = open();
        Stands.waitFor(() -> toggle(again).isChecked());
        assertEquals(3000f, ((Slider) again.findViewById(R.id.slider)).getValue(), 1e-3);
        // Clicking the first screen's action container turns the fence off, and the stored fence
        // is then disabled.
        activity.findViewById(R.id.actionContainer).performClick();
        Stands.waitFor(() -> !toggle(activity).isChecked());
        assertFalse(toggle(activity).isChecked());
        assertFalse(storedFence().getPen_enable());
    }

    @Test
    public void togglingWithoutAFenceAsksForOneFirst() throws Exception {
        DeviceFenceActivity activity = open();
        // With no stored fence, the toggle only opens a message dialog asking for a fence to be
        // set with the edit button first. Nothing is saved.
        activity.findViewById(R.id.actionContainer).performClick();
        Stands.waitFor(() -> true);
        assertEquals("请先点击下方编辑按钮设置围栏", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.android.mvvm.R.id.message)).getText().toString());
        assertNull(storedFence());
    }
}
