/*
 * Robolectric tests for the rescue request form against the test backend with a signed-in account.
 * One test fills and submits the form, then reads the help requests recorded by BackendServer to
 * check each field sent. The other submits an empty form and checks that a toast appears, nothing
 * is sent and the activity stays open.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.gaib.driving.R;
import com.google.gson.JsonObject;

import driving.recorder.ui.device.rescue.RequestRescueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class RequestRescueTest {
    private RequestRescueActivity activity;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000004", "secret4");
        activity = Robolectric.buildActivity(RequestRescueActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void rescueRequestReachesTheBackend() {
        // The phone field is prefilled with the signed-in account's number.
        assertEquals("13800000004", ((EditText) activity.findViewById(R.id.rescuePhone)).getText().toString());
        LinearLayout types = activity.findViewById(R.id.rescueTypes);
        // Rescue types behave as a single choice: selecting child 1 clears child 0, and child 1's
        // label is sent as accidentType.
        types.getChildAt(1).performClick();
        assertTrue(types.getChildAt(1).isSelected());
        assertFalse(types.getChildAt(0).isSelected());
        ((EditText) activity.findViewById(R.id.rescuePosition)).setText("Ring road km 12");
        ((EditText) activity.findViewById(R.id.rescueDescription)).setText("Flat tyre");
        activity.findViewById(R.id.rescueSubmit).performClick();
        // The activity finishes once the request is sent, so finishing is the signal to read the
        // backend.
        Stands.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        List<JsonObject> helps = BackendServer.helpRequests();
        assertEquals(1, helps.size());
        JsonObject help = helps.get(0);
        assertEquals("车辆故障", help.get("accidentType").getAsString());
        assertEquals("13800000004", help.get("phone").getAsString());
        assertEquals("Ring road km 12", help.get("sosPosition").getAsString());
        assertEquals("Flat tyre", help.get("problemDescription").getAsString());
    }

    @Test
    public void positionIsRequired() {
        activity.findViewById(R.id.rescueSubmit).performClick();
        // Waits for any toast rather than a fixed delay, since the missing position is reported
        // through a toast.
        Stands.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入所在位置", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.helpRequests().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
