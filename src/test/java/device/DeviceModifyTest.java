/*
 * Tests editing a bound device in DeviceModifyActivity under Robolectric against a local backend.
 * Setup seeds one device, keeps the id the backend returns, and builds the screen from an intent
 * carrying that id with the current name, series, plate and purchase time. The tests cover four
 * cases: a save of edited fields with a cropped image, a save whose image upload fails, a save
 * against a wrong base URL, and unbinding through the delete action. Each result is checked
 * through the screen's finishing state and the device list from Screens.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.android.model.device.Device;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;

import driving.recorder.ui.device.modify.DeviceModifyActivity;
import driving.recorder.ui.settings.crop.CropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class DeviceModifyTest {
    private DeviceModifyActivity activity;
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000003", "secret3");
        deviceId = BackendServer.seedDevice("13800000003", "SNC0000003", "Old name");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceModifyActivity.class)
                .putExtra("device_id", deviceId).putExtra("device_name", "Old name")
                .putExtra("device_car_series", "Sedan").putExtra("device_car_plate", "A12345")
                .putExtra("device_time", 1700000000);
        activity = Robolectric.buildActivity(DeviceModifyActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void editedFieldsAndCroppedImageAreSaved() throws Exception {
        assertEquals("Old name", ((EditText) activity.findViewById(R.id.deviceName)).getText().toString());
        File picture = File.createTempFile("car", ".jpg");
        // A few bytes are written so that the upload carries a non-empty file.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.imageContent).performClick();
        // The image click starts a gallery pick for a result. Its data URI then goes to
        // CropActivity, whose CROP_IMG_URI extra is the image the save uploads.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_IMG_URI", Uri.fromFile(picture)));

        ((EditText) activity.findViewById(R.id.deviceName)).setText("New name");
        ((EditText) activity.findViewById(R.id.deviceBrand)).setText("SUV");
        ((EditText) activity.findViewById(R.id.deviceNumber)).setText("B67890");
        activity.findViewById(R.id.saveButton).performClick();
        Stands.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Device device = Screens.devices().get(0);
        assertEquals("New name", device.getDeviceName());
        assertEquals("SUV", device.getDevice_car_series());
        assertEquals("B67890", device.getDevice_car_plate());
        // The purchase time from the intent is saved unchanged.
        assertEquals(Integer.valueOf(1700000000), device.getDevice_car_buy());
        // The stored image URL ends with the uploaded file's name.
        assertTrue(device.getDevice_image().getImage_url().endsWith(picture.getName()));
    }

    @Test
    public void aFailedImageUploadSavesNothing() throws Exception {
        File picture = File.createTempFile("car", ".jpg");
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.imageContent).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMG_URI", Uri.fromFile(picture)));
        // Deleting the file after cropping makes the upload at save time fail.
        assertTrue(picture.delete());

        ((EditText) activity.findViewById(R.id.deviceName)).setText("New name");
        activity.findViewById(R.id.saveButton).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The test waits until either the screen finishes or its loading dialog closes. The screen
        // must stay open, and the backend must still hold the old name.
        Stands.waitFor(() -> activity.isFinishing() || !loading.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Old name", Screens.devices().get(0).getDeviceName());
    }

    @Test
    public void aSaveAnsweredWithAnHttpErrorIsNotReportedAsDone() {
        // Appending "gone/" to the base URL points the API at paths the backend does not serve. A
        // new screen is built only after the change.
        ApiClientKt.setBaseUrl(ApiClientKt.getBaseUrl() + "gone/");
        DeviceModifyActivity lost = Robolectric.buildActivity(DeviceModifyActivity.class, activity.getIntent()).setup().get();
        ((EditText) lost.findViewById(R.id.deviceName)).setText("New name");
        lost.findViewById(R.id.saveButton).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Stands.waitFor(() -> lost.isFinishing() || !loading.isShowing());
        assertFalse(lost.isFinishing());
    }

    @Test
    public void deleteActionUnbindsTheDevice() {
        // The delete action opens a confirmation dialog. Confirming unbinds the device and
        // finishes the screen, leaving the account with no devices.
        activity.findViewById(R.id.actionContainer).performClick();
        Screens.clickInDialog(R.id.confirmButton);
        Stands.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(Screens.devices().isEmpty());
    }
}
