/*
 * Robolectric tests for the track screen on a tall w360dp-h1200dp configuration. setUp seeds one
 * device and opens it from the dashboard through Screens.detail. It taps the track entry and
 * builds PolylineActivity from the intent that tap started, keeping the activity's map. The pick
 * helper fills a date field through its scroll-picker dialog. Tests pick a start and end, run the
 * query, and inspect the polylines and markers on the map or the toasts shown when a window is
 * refused.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.gaib.driving.R;

import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.device.polyline.PolylineActivity;
import driving.recorder.ui.view.picker.StringScrollPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PolylineTest {
    private PolylineActivity activity;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn("13800000008", "secret8");
        BackendServer.seedDevice("13800000008", "SNG0000008", "Bus");
        DeviceDetailActivity device = Screens.detail(Screens.home(), "Bus");
        device.findViewById(R.id.polylineLayout).performClick();
        // Building from the intent the detail page started carries its extras into
        // PolylineActivity as a real navigation would.
        activity = Robolectric.buildActivity(PolylineActivity.class, shadowOf(device).getNextStartedActivity()).setup().get();
        map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void select(Dialog dialog, int id, String value) {
        StringScrollPicker picker = dialog.findViewById(id);
        // The value must match a picker label exactly, such as "05" rather than "5", since the
        // position is its index in the picker's data.
        picker.setSelectedPosition(picker.getData().indexOf(value));
        Stands.waitFor(() -> true);
    }

    /** Opens a date field's picker and confirms the given day at its hour and minute, or the picker's default (now) for null. */
    private void pick(int layout, Calendar day) {
        activity.findViewById(layout).performClick();
        Stands.waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (day != null) {
            // Fields are set year, month, day, hour, minute; the month is shifted from Calendar's
            // 0-based value, and all but the year are zero-padded to match the labels.
            select(dialog, R.id.scrollPicker_year, String.valueOf(day.get(Calendar.YEAR)));
            select(dialog, R.id.scrollPicker_month, String.format("%02d", day.get(Calendar.MONTH) + 1));
            select(dialog, R.id.scrollPicker_day, String.format("%02d", day.get(Calendar.DAY_OF_MONTH)));
            select(dialog, R.id.scrollPicker_hour, String.format("%02d", day.get(Calendar.HOUR_OF_DAY)));
            select(dialog, R.id.scrollPicker_minute, String.format("%02d", day.get(Calendar.MINUTE)));
        }
        dialog.findViewById(R.id.confirm_layout).performClick();
        Stands.waitFor(() -> true);
    }

    /**
     * Midnight at the start of the local day that many days back; daysAgo(1) is yesterday at
     * 00:00:00.000, so a shown time ends in 00:00.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void trackWithinThreeDaysIsDrawn() {
        // Point times are seeded in whole seconds since the epoch.
        int start = (int) (daysAgo(1).getTimeInMillis() / 1000);
        int now = (int) (System.currentTimeMillis() / 1000);
        // One point ten minutes before the window start and two inside it; only A and B should
        // form the drawn line.
        BackendServer.seedPoint("13800000008", "SNG0000008", start - 600, 116.30, 39.80, "Before");
        BackendServer.seedPoint("13800000008", "SNG0000008", start + 600, 116.40, 39.90, "A");
        BackendServer.seedPoint("13800000008", "SNG0000008", now - 600, 116.50, 39.95, "B");

        pick(R.id.dateStartLayout, daysAgo(1));
        pick(R.id.dateEndLayout, null);
        assertTrue(((TextView) activity.findViewById(R.id.dateStart)).getText().toString().endsWith("00:00"));
        activity.findViewById(R.id.queryButton).performClick();
        Stands.waitFor(() -> !map.getPolylines().isEmpty());

        assertEquals(1, map.getPolylines().size());
        // Two points show the earlier one was left out, and A's latitude first with B's longitude
        // last shows the line runs in time order.
        assertEquals(2, map.getPolylines().get(0).getOptions().getPoints().size());
        assertEquals(39.90, map.getPolylines().get(0).getOptions().getPoints().get(0).latitude, 1e-9);
        assertEquals(116.50, map.getPolylines().get(0).getOptions().getPoints().get(1).longitude, 1e-9);
        // The test expects two markers alongside the single polyline.
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void windowLongerThanThreeDaysIsRefused() {
        // The end is picked first so the four-days-back start is judged against it when picked;
        // the start is refused with a toast and left empty.
        pick(R.id.dateEndLayout, null);
        pick(R.id.dateStartLayout, daysAgo(4));
        assertEquals("查询范围不允许超过3天", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.dateStart)).getText().toString());
        // Querying with the start still empty fails with a different toast and draws nothing.
        activity.findViewById(R.id.queryButton).performClick();
        Stands.waitFor(() -> true);
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void aLateTimeOnAnEarlierDayCanBePicked() {
        // 23:59 on the previous day must be accepted by the hour and minute pickers and shown in
        // the start field.
        Calendar late = daysAgo(1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        pick(R.id.dateStartLayout, late);
        assertTrue(((TextView) activity.findViewById(R.id.dateStart)).getText().toString().endsWith("23:59"));
    }
}
