/*
 * Robolectric tests for the device-switch screen. setUp starts the test backend, signs in, seeds
 * two devices for that account and waits until the activity's list shows both rows. Each test
 * drives row menus and dialogs through the Screens helpers. It checks both the rendered rows and
 * the device list read back through Screens.devices. tearDown stops the backend after each test.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.device.Device;
import com.gaib.driving.R;

import driving.recorder.ui.device.switch_.DeviceSwitchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class DeviceSwitchTest {
    private DeviceSwitchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000002", "secret2");
        BackendServer.seedDevice("13800000002", "SNA0000001", "Front car");
        BackendServer.seedDevice("13800000002", "SNB0000002", "Back car");
        activity = Robolectric.buildActivity(DeviceSwitchActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so each test starts only once both seeded devices are
        // rendered; the first assertion expects the second seeded device at index 1.
        Stands.waitFor(() -> list.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads the name label of the laid-out child at this index, not an adapter position, so it
     * only works for rows currently on screen.
     */
    private String rowName(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.deviceName)).getText().toString();
    }

    @Test
    public void renameThenUnbindReloadTheList() {
        assertEquals("Back car", rowName(1));
        // Opens row 1's menu; llModify leads to a dialog with the editText and confirmButton used
        // for the new name.
        list.getChildAt(1).findViewById(R.id.dialogImg).performClick();
        Screens.clickInDialog(R.id.llModify);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Trailer");
        Screens.clickInDialog(R.id.confirmButton);
        // Waits on the new name as well as the count, because the count is 2 both before and after
        // the reload and would pass too early on its own.
        Stands.waitFor(() -> list.getChildCount() == 2 && "Trailer".equals(rowName(1)));
        assertEquals("Trailer", rowName(1));
        // Reading through the API shows the rename reached the backend, not only the adapter.
        assertEquals("Trailer", Screens.devices().get(1).getDeviceName());

        list.getChildAt(0).findViewById(R.id.dialogImg).performClick();
        // Deleting row 0, the first seeded device, must leave only the renamed one; its device
        // code is checked to prove the right device was removed.
        Screens.clickInDialog(R.id.llDelete);
        Screens.clickInDialog(R.id.confirmButton);
        Stands.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Trailer", rowName(0));
        List<Device> devices = Screens.devices();
        assertEquals(1, devices.size());
        assertEquals("SNB0000002", devices.get(0).getDeviceCode());

        list.getChildAt(0).findViewById(R.id.dialogImg).performClick();
        Screens.clickInDialog(R.id.llDelete);
        Screens.clickInDialog(R.id.confirmButton);
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        // With the last device gone the activity shows child 1 of its ViewSwitcher instead of an
        // empty list, and the backend list is empty too.
        Stands.waitFor(() -> switcher.getDisplayedChild() == 1);
        assertEquals(1, switcher.getDisplayedChild());
        assertTrue(Screens.devices().isEmpty());
    }

    @Test
    public void switchingMakesTheDeviceCurrentAndCloses() {
        // Tapping row 1 opens a confirmation; after confirming, the activity finishes and the
        // backend reports isCurrent 1 only for that device and 0 for the other.
        list.getChildAt(1).performClick();
        Screens.clickInDialog(R.id.confirmButton);
        Stands.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        List<Device> devices = Screens.devices();
        assertEquals(Integer.valueOf(0), devices.get(0).isCurrent());
        assertEquals(Integer.valueOf(1), devices.get(1).isCurrent());
    }
}
