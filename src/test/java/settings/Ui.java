package settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.mvvm.net.ApiClientKt;
import com.android.mvvm.net.ApiService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Stands;

/** Small helpers for driving the settings screens. */
final class Ui {
    /**
     * The account every settings test seeds and signs in with.
     */
    static final String PHONE = "13900000042";
    static final String PWD = "Abc12345";

    private Ui() {
    }

    static ApiService api() {
        return ApiClientKt.getApiService(RuntimeEnvironment.getApplication());
    }

    /** Lays the list out so its rows exist, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // Measures and lays the list out by hand at a fixed 480 × 4000. findViewByPosition returns
        // null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Idles the main looper once so the click's posted work runs.
        Stands.waitFor(() -> true);
    }

    /** Lets requests still in flight (a screen loads in onCreate and again in onResume) come back. */
    static void settle() {
        try {
            // Real time, not looper time, because responses come back on other threads.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Stands.waitFor(() -> true);
    }

    static String toast() {
        // Runs posted work first, so a toast queued on the main looper is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        Stands.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
