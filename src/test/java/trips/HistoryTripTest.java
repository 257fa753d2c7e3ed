/*
 * Robolectric tests for the trip history screen against the local backend. They cover paging ten
 * at a time, opening a trip's detail, filtering by incident type and by date, refusing a start
 * after the end or an end before the start without keeping the refused date, and asking again for
 * a page that failed. setUp signs in, seeds two devices and makes DC1 the current one; tearDown
 * stops the backend. Helpers open the screen, read trip codes from the adapter, open and close the
 * filter sheet, and drive its date pickers with synthetic taps. Trip dates are set relative to
 * now, so the date filters behave the same on any run date.
 */
package trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.trip.TripInfoEntity;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solrino.recorder.ids.R$id;

import app.util.UserPrefs;
import driving.recorder.ui.device.evaluate.HistoryTripActivity;
import driving.recorder.ui.device.evaluate.TripDetailActivity;
import util.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class HistoryTripTest {
    private static final String PHONE = "13800000072";
    private HistoryTripActivity activity;

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn(PHONE, "secret7");
        BackendServer.seedDevice(PHONE, "DC1", "Car one");
        BackendServer.seedDevice(PHONE, "DC2", "Car two");
        UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).setDeviceCarSeries("DC1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Gives a local time that many days before now; for example 400 days back lies more than a
     * year earlier, behind a date whose year has been moved back one.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private RecyclerView open() {
        activity = Robolectric.buildActivity(HistoryTripActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R$id.recyclerView);
        // Callers read the adapter, so the wait lasts until the list has one.
        Stands.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> codes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Codes come out in adapter order, which is the order the screen shows.
        for (TripInfoEntity t : ((BaseRecyclerAdapter<TripInfoEntity, ?>) list.getAdapter()).getData()) out.add(t.getTripCode());
        return out;
    }

    private Dialog openFilter() {
        activity.findViewById(R$id.containerButton).performClick();
        // The sheet counts as open once its dialog exists.
        Stands.waitFor(() -> activity.getFilterDialog().getDialog() != null);
        return activity.getFilterDialog().getDialog();
    }

    /** Taps search and waits for the sheet to close. */
    private void search(Dialog filter) {
        filter.findViewById(R$id.btn_search).performClick();
        Stands.waitFor(() -> activity.getFilterDialog().getDialog() == null);
    }

    /** A tap on the picker row that many rows below (positive) or above (negative) the middle one. */
    private static void tapRow(PickerView<?> picker, int rows) {
        // The middle row is at half the height, and each row step moves a fifth of the height:
        // with height 500 and rows -1, y = 250 - 100 = 150.
        float y = picker.getHeight() / 2f + rows * picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // DOWN and UP at the same point 50 ms apart, with no move between them, make a tap rather
        // than a drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Opens a date picker from the filter sheet, optionally moves its year back one, and confirms it. */
    private static void pickDate(Dialog filter, int labelId, boolean yearBack) {
        filter.findViewById(labelId).performClick();
        // The picker is whatever dialog is newest once it differs from the sheet.
        Stands.waitFor(() -> ShadowDialog.getLatestDialog() != filter);
        Dialog picker = ShadowDialog.getLatestDialog();
        if (yearBack) {
            PickerView<?> year = picker.findViewById(R$id.scrollPicker_year);
            Object before = year.getSelectedItem();
            tapRow(year, -1);
            // One row above the middle must select the previous year.
            assertEquals(Integer.parseInt(before.toString()) - 1, Integer.parseInt(year.getSelectedItem().toString()));
        }
        picker.findViewById(R$id.confirm_layout).performClick();
        // With a condition that is already true, waitFor skips its loop and only idles the main
        // looper, running what the confirm posted.
        Stands.waitFor(() -> true);
    }

    @Test
    public void listPagesTenAtATimeAndOpensTripDetail() {
        List<String> seeded = new ArrayList<>();
        // Inserting at index 0 leaves seeded newest first, matching the screen's order; the twelve
        // trips span 20 down to 9 days ago.
        for (int i = 0; i < 12; i++) seeded.add(0, BackendServer.seedTrip(PHONE, "DC1", daysAgo(20 - i), daysAgo(20 - i), 5, 90));
        // DC2's trip is newer than all of DC1's, so its absence shows the list keeps to the
        // current device.
        BackendServer.seedTrip(PHONE, "DC2", daysAgo(1), daysAgo(1), 5, 90);
        RecyclerView list = open();
        // The first page holds the 10 newest trips.
        assertEquals(seeded.subList(0, 10), codes(list));

        SmartRefreshLayout refresh = activity.findViewById(R$id.refreshLayout);
        refresh.autoLoadMore();
        // The second page adds the remaining 2.
        Stands.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(seeded, codes(list));

        list.measure(0, 0);
        // Layout creates the view holders needed to find row 1.
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 opens the second-newest trip.
        assertEquals(seeded.get(1), next.getStringExtra("tripCode"));
    }

    @Test
    public void incidentTypeAndDateFiltersNarrowTheList() {
        // Old carries code 1, turn carries codes 3 and 2, and calm carries none.
        String old = BackendServer.seedTrip(PHONE, "DC1", daysAgo(400), daysAgo(400), 5, 90, 1);
        String turn = BackendServer.seedTrip(PHONE, "DC1", daysAgo(3), daysAgo(3), 5, 90, 3, 2);
        String calm = BackendServer.seedTrip(PHONE, "DC1", daysAgo(2), daysAgo(2), 5, 90);
        RecyclerView list = open();
        assertEquals(List.of(calm, turn, old), codes(list));

        Dialog filter = openFilter();
        RecyclerView types = filter.findViewById(R$id.recyclerView);
        // The type rows need layout before they are bound and can be found by position.
        types.measure(0, 0);
        types.layout(0, 0, 900, 600);
        // "All" stays picked once every row is bound, as the search reads it.
        assertTrue(activity.getFilterDialog().getAdapter().getData().get(0).isSelected());
        // Of the three trips, the type in row 3 matches only turn.
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        types.measure(0, 0);
        types.layout(0, 0, 900, 600);
        assertTrue(types.findViewHolderForAdapterPosition(3).itemView.findViewById(R$id.tv_title).isSelected());
        // The sheet is not waited on here; the wait is on the list shrinking to one trip.
        filter.findViewById(R$id.btn_search).performClick();
        Stands.waitFor(() -> codes(list).size() == 1);
        assertEquals(List.of(turn), codes(list));

        filter = openFilter();
        pickDate(filter, R$id.tv_end, true);
        filter.findViewById(R$id.btn_search).performClick();
        // Old alone lacks the type picked earlier, so this second search narrows by the end date
        // only, which lies a year back and before turn and calm.
        Stands.waitFor(() -> codes(list).size() == 1 && codes(list).get(0).equals(old));
        assertEquals(List.of(old), codes(list));
    }

    @Test
    public void startAfterEndIsRefused() {
        open();
        Dialog filter = openFilter();
        TextView start = filter.findViewById(R$id.tv_start);
        TextView end = filter.findViewById(R$id.tv_end);

        pickDate(filter, R$id.tv_end, true);
        String endText = end.getText().toString();
        // The label must show a yyyy-MM-dd date once the end is confirmed.
        assertTrue(endText, endText.matches("\\d{4}-\\d{2}-\\d{2}"));

        // The start picker's year is left unchanged, so the chosen start is later than the end set
        // a year back.
        pickDate(filter, R$id.tv_start, false);
        Stands.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("起始时间不晚于终止时间", ShadowToast.getTextOfLatestToast());
        // The refused start leaves the label's placeholder in place while the sheet stays open.
        assertEquals("起始时间", start.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The refusal leaves the end date as it was.
        assertEquals(endText, end.getText().toString());

        // The refused start is not kept: the sheet built again shows none, after a refusal by the
        // start picker on its first use and on its next.
        search(filter);
        filter = openFilter();
        assertEquals("起始时间", ((TextView) filter.findViewById(R$id.tv_start)).getText().toString());
        // The start picker is used a second time, still later than the end, to check the refusal
        // again.
        pickDate(filter, R$id.tv_start, false);
        search(filter);
        filter = openFilter();
        assertEquals("起始时间", ((TextView) filter.findViewById(R$id.tv_start)).getText().toString());
        // The accepted end date survives both rebuilds of the sheet.
        assertEquals(endText, ((TextView) filter.findViewById(R$id.tv_end)).getText().toString());
    }

    @Test
    public void endBeforeStartIsRefusedAndNotKept() {
        open();
        Dialog filter = openFilter();
        pickDate(filter, R$id.tv_start, false);
        String startText = ((TextView) filter.findViewById(R$id.tv_start)).getText().toString();

        // An end a year back is earlier than the start just picked, so it is refused.
        pickDate(filter, R$id.tv_end, true);
        Stands.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("终止时间不早于起始时间", ShadowToast.getTextOfLatestToast());
        search(filter);
        filter = openFilter();
        // The rebuilt sheet shows the end's placeholder, not the refused date.
        assertEquals("终止时间", ((TextView) filter.findViewById(R$id.tv_end)).getText().toString());
        pickDate(filter, R$id.tv_end, false);
        search(filter);
        filter = openFilter();
        assertEquals("终止时间", ((TextView) filter.findViewById(R$id.tv_end)).getText().toString());
        // The start date stays as picked through both refusals of the end and both rebuilds.
        assertEquals(startText, ((TextView) filter.findViewById(R$id.tv_start)).getText().toString());
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        // 25 trips give pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) BackendServer.seedTrip(PHONE, "DC1", daysAgo(30 - i), daysAgo(30 - i), 5, 90);
        RecyclerView list = open();
        SmartRefreshLayout refresh = activity.findViewById(R$id.refreshLayout);
        int port = BackendServer.port();
        BackendServer.stop();
        // The dropping server takes the backend's port, so the load-more gets no answer and fails.
        try (AutoCloseable dropping = Stands.dropping(port)) {
            Stands.failsWithTheTimeoutToast(refresh, refresh::autoLoadMore);
            // The failed page adds nothing to the first 10 rows.
            assertEquals(10, list.getAdapter().getItemCount());
        }

        // The backend is back with the same trips: the next load asks for the page that failed.
        BackendServer.start(port);
        // After the restart the test signs in again and seeds the same device and trips before
        // loading.
        Stands.signIn(PHONE, "secret7");
        BackendServer.seedDevice(PHONE, "DC1", "Car one");
        UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).setDeviceCarSeries("DC1");
        for (int i = 0; i < 25; i++) BackendServer.seedTrip(PHONE, "DC1", daysAgo(30 - i), daysAgo(30 - i), 5, 90);
        refresh.autoLoadMore();
        Stands.settle(() -> list.getAdapter().getItemCount() > 10 && refresh.getState() == RefreshState.None);
        // 20 rows means page 2 was requested again; skipping on to page 3 would have added its 5
        // trips, giving 15.
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
