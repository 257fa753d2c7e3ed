package device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.device.Device;
import com.android.mvvm.net.ApiClientKt;
import com.gaib.driving.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.detail.DeviceDetailActivity;
import testing.Stands;

/** Small helpers for driving the device screens' dialogs and reading the backend back. */
final class Screens {
    private Screens() {
    }

    /**
     * The device list as the backend returns it now, read through the app's API client and
     * blocking until it arrives.
     */
    static List<Device> devices() {
        return ApiClientKt.getApiService(RuntimeEnvironment.getApplication()).deviceList().blockingFirst().getData();
    }

    /** Clicks a view inside the dialog that is showing now. */
    static void clickInDialog(int id) {
        // Only the most recently shown dialog is searched, so the target must be in the dialog on
        // top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
        Stands.waitFor(() -> true);
    }

    /** The dashboard with location on, the phone off the dashcam's hotspot. */
    static MainActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View row(MainActivity home, String name) {
        // Only rows that are currently laid out are children, so a device scrolled out of view is
        // not found.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("device").getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.deviceName)).getText())) return list.getChildAt(i);
        }
        // Null when no shown row has that name.
        return null;
    }

    /** Taps the named device's row on the dashboard and starts the page it opens, once it has loaded or said why not. */
    static DeviceDetailActivity detail(MainActivity home, String name) {
        Stands.waitFor(() -> row(home, name) != null);
        // Clears old toasts so an earlier one cannot end the wait below early.
        ShadowToast.reset();
        row(home, name).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        TextView shown = detail.findViewById(R.id.sn);
        // The wait ends when the name is shown or when any toast appears, so callers get the page
        // either way and must check it themselves.
        Stands.waitFor(() -> name.contentEquals(shown.getText()) || ShadowToast.getLatestToast() != null);
        return detail;
    }
}
