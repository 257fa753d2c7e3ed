package device;

import android.app.Dialog;
import android.view.View;

import com.android.model.device.Device;
import com.android.mvvm.net.ApiClientKt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testing.Stands;

/** Small helpers for driving the device screens' dialogs and reading the backend back. */
final class Screens {
    private Screens() {
    }

    static List<Device> devices() {
        return ApiClientKt.getApiService(RuntimeEnvironment.getApplication()).deviceList().blockingFirst().getData();
    }

    /** Clicks a view inside the dialog that is showing now. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
        Stands.waitFor(() -> true);
    }
}
