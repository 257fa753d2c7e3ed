/*
 * Tests binding a device to the signed-in account through DeviceBindActivity under Robolectric,
 * with a local backend started and stopped around each test. Setup grants camera and storage
 * permissions, builds the screen and waits until the screen has filled the name field with a
 * default ending in "-1". The tests feed scan and image results back through ShadowActivity and
 * then click save. They judge the outcome by whether the screen finishes, its result code, toasts,
 * or the device list fetched straight from the backend API.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.content.Intent;
import android.widget.EditText;

import com.android.model.device.Device;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;

import driving.recorder.ui.device.bind.DeviceBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {
    private ActivityController<DeviceBindActivity> controller;
    private DeviceBindActivity activity;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000001", "secret1");
        // The permissions are granted before the screen is built, so the scan and image clicks
        // below can start their activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(DeviceBindActivity.class).setup();
        activity = controller.get();
        EditText name = activity.findViewById(R.id.deviceName);
        // The screen fills in the name itself. Waiting for the suffix makes sure that has happened
        // before a test types over the field or relies on the default.
        Stands.waitFor(() -> name.getText().toString().endsWith("-1"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads the account's devices directly from the API service, blocking on the first emission,
     * without involving any screen.
     */
    private static List<Device> devices() {
        return ApiClientKt.getApiService(RuntimeEnvironment.getApplication()).deviceList().blockingFirst().getData();
    }

    @Test
    public void scannedNumberIsBoundAndListed() {
        activity.findViewById(R.id.deviceScan).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The scan is started for a result, and resolveActivity confirms that some activity in the
        // app can handle that intent.
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertNotNull(activity.getPackageManager().resolveActivity(scan, 0));
        // The scanner's answer is faked with a SCAN_RESULT extra, which the screen copies into the
        // serial-number field.
        Intent result = new Intent().putExtra("SCAN_RESULT", "SN20240001");
        shadow.receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("SN20240001", ((EditText) activity.findViewById(R.id.deviceSN)).getText().toString());

        activity.findViewById(R.id.saveButton).performClick();
        // Saving finishes the screen with RESULT_OK once the backend accepts the bind.
        Stands.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<Device> list = devices();
        assertEquals(1, list.size());
        assertEquals("SN20240001", list.get(0).getDeviceCode());
        // No name was typed, so the default name that the screen filled in is the one stored.
        assertEquals("我的记录仪-1", list.get(0).getDeviceName());
    }

    @Test
    public void aTypedNameSurvivesTheScanAndTheOtherFieldsAreSaved() throws Exception {
        ((EditText) activity.findViewById(R.id.deviceName)).setText("Dad's car");
        ((EditText) activity.findViewById(R.id.deviceBrand)).setText("SUV");
        ((EditText) activity.findViewById(R.id.deviceNumber)).setText("B67890");
        File picture = File.createTempFile("car", ".jpg");
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.imageContent).performClick();
        // Picking an image takes two results in turn: the gallery pick, whose data URI is the
        // file, then the crop step, whose CROP_IMG_URI extra is the cropped file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMG_URI", Uri.fromFile(picture)));

        activity.findViewById(R.id.deviceScan).performClick();
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        // This mimics leaving for the scanner and returning. The screen is paused and stopped, a
        // device is bound elsewhere meanwhile, then the screen restarts and gets the scan result
        // before it resumes.
        controller.pause().stop();
        BackendServer.seedDevice("13800000001", "SN20240009", "Old car");
        controller.restart();
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN20240001"));
        controller.resume();
        // On resume the device list reloads and now holds the device seeded while the screen was
        // stopped. The typed name must not be replaced by a fresh default.
        Stands.waitFor(() -> activity.getViewModel().getDeviceList().getValue().size() == 1);
        assertEquals("Dad's car", ((EditText) activity.findViewById(R.id.deviceName)).getText().toString());

        activity.findViewById(R.id.saveButton).performClick();
        Stands.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The newly bound device is second, after the one seeded while the screen was stopped.
        Device device = devices().get(1);
        assertEquals("Dad's car", device.getDeviceName());
        assertEquals("SUV", device.getDevice_car_series());
        assertEquals("B67890", device.getDevice_car_plate());
        assertTrue(device.getDevice_image().getImage_url().endsWith(picture.getName()));
    }

    @Test
    public void anUnreachableBackendKeepsTheScreenOpen() {
        ((EditText) activity.findViewById(R.id.deviceSN)).setText("SN20240002");
        // With the backend stopped the save cannot succeed. The test waits until either the screen
        // finishes or the loading dialog closes, then requires the screen to stay open.
        BackendServer.stop();
        activity.findViewById(R.id.saveButton).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Stands.waitFor(() -> activity.isFinishing() || !loading.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrMalformedNumberIsRefusedWithItsMessage() {
        // performClick runs the click listener even on a disabled view, so the screen's own
        // empty-number toast can still be checked.
        assertFalse(activity.findViewById(R.id.saveButton).isEnabled());
        activity.findViewById(R.id.saveButton).performClick();
        Stands.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请扫码或输入设备IMEI", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.deviceSN)).setText("12-34");
        activity.findViewById(R.id.saveButton).performClick();
        Stands.waitFor(() -> "invalid device code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("invalid device code", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(devices().isEmpty());
    }
}
