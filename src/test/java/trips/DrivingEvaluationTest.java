/*
 * Robolectric tests for the driving evaluation screen against the local backend. One test checks
 * the summary figures, chart and trip list against seeded trips. One checks that the trip list
 * pages on, starts over after the screen comes back, and resets on refresh. One checks that loads
 * getting no answer end with the timeout toast. Each test starts the backend and signs in, and
 * tearDown stops the backend so the next test can start it afresh.
 */
package trips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solrino.recorder.ids.R$id;

import app.util.UserPrefs;
import driving.recorder.ui.device.evaluate.DrivingEvaluationActivity;
import driving.recorder.ui.device.evaluate.HistoryTripActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
public class DrivingEvaluationTest {
    private static final String PHONE = "13800000071";

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void evaluationShowsWhatTheBackendComputed() throws Exception {
        Stands.backend();
        Stands.signIn(PHONE, "secret7");
        BackendServer.seedDevice(PHONE, "DC1", "Car one");
        BackendServer.seedDevice(PHONE, "DC2", "Car two");
        // Only DC1's four trips should count: the fifth argument is the trip's distance, the sixth
        // its score, and the trailing values are tallied per code in the incident figures below.
        BackendServer.seedTrip(PHONE, "DC1", "2024-05-01 08:00:00", "2024-05-01 09:00:00", 40, 80, 1, 1, 3);
        BackendServer.seedTrip(PHONE, "DC1", "2024-05-02 08:00:00", "2024-05-02 08:30:00", 20, 90, 2);
        BackendServer.seedTrip(PHONE, "DC1", "2024-05-03 08:00:00", "2024-05-03 08:30:00", 30, 100, 4);
        BackendServer.seedTrip(PHONE, "DC1", "2024-05-04 08:00:00", "2024-05-04 08:30:00", 10, 90);
        // DC2's trip has values far from DC1's (99, 10, every code), so letting it into any figure
        // would change the asserted numbers.
        BackendServer.seedTrip(PHONE, "DC2", "2024-05-05 08:00:00", "2024-05-05 08:30:00", 99, 10, 1, 2, 3, 4);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingEvaluationActivity.class).putExtra("deviceCode", "DC1");
        DrivingEvaluationActivity activity = Robolectric.buildActivity(DrivingEvaluationActivity.class, intent).setup().get();
        TextView score = activity.findViewById(R$id.tv_score);
        Stands.waitFor(() -> !score.getText().toString().isEmpty());

        // Mean of DC1's scores: (80 + 90 + 100 + 90) / 4 = 90.0.
        assertEquals("90.0", score.getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R$id.tv_amount)).getText().toString());
        // 40 + 20 + 30 + 10 = 100; DC2's 99 is excluded.
        assertEquals("100.0", ((TextView) activity.findViewById(R$id.tv_distance)).getText().toString());
        // 60 + 30 + 30 + 30 minutes = 150 minutes, shown as 2.5 hours.
        assertEquals("2.5", ((TextView) activity.findViewById(R$id.tv_total_duration)).getText().toString());
        // Across DC1's trips, code 1 occurs twice and codes 2, 3 and 4 once each, so only code 1
        // can give the 2 on tv_jiasu.
        assertEquals("2", ((TextView) activity.findViewById(R$id.tv_jiasu)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R$id.tv_jiansu)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R$id.tv_zhuanwan)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R$id.tv_tired_drive)).getText().toString());

        LineChart chart = activity.findViewById(R$id.chart);
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        // One chart entry per DC1 trip in date order: the first trip scored 80 and the fourth 90.
        assertEquals(4, set.getEntryCount());
        assertEquals(80f, set.getValues().get(0).getY(), 0.01f);
        assertEquals(90f, set.getValues().get(3).getY(), 0.01f);

        RecyclerView trips = activity.findViewById(R$id.rv_trip);
        // The list shows 3 rows although DC1 has 4 trips, the same first-page size the paging test
        // relies on.
        assertEquals(3, trips.getAdapter().getItemCount());

        activity.findViewById(R$id.layout_all_trip).performClick();
        // getNextStartedActivity returns the intent Robolectric recorded for the last
        // startActivity call.
        assertEquals(HistoryTripActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tripsPageOnAndStartOverWhenComingBack() throws Exception {
        ActivityController<DrivingEvaluationActivity> controller = withTrips(25);
        RecyclerView trips = controller.get().findViewById(R$id.rv_trip);
        SmartRefreshLayout refresh = controller.get().findViewById(R$id.refreshLayout);
        // The first page holds 3 of the 25 trips.
        Stands.waitFor(() -> trips.getAdapter().getItemCount() == 3);

        refresh.autoLoadMore();
        // settle advances the main looper's clock, so the load-more animation finishes and the
        // state returns to None; one page adds 10, giving 3 + 10 = 13.
        Stands.settle(() -> trips.getAdapter().getItemCount() == 13 && refresh.getState() == RefreshState.None);
        assertEquals(13, trips.getAdapter().getItemCount());
        assertEquals(RefreshState.None, refresh.getState());

        // Opening a trip and coming back reloads the screen, and paging starts over at page 2.
        controller.pause().stop().restart().start().resume();
        Stands.waitFor(() -> trips.getAdapter().getItemCount() == 3);
        refresh.autoLoadMore();
        // The wait ends on any count other than 3, so a wrong page (for example 23) fails on the
        // assert below instead of waiting out the timeout.
        Stands.settle(() -> trips.getAdapter().getItemCount() != 3 && refresh.getState() == RefreshState.None);
        assertEquals(13, trips.getAdapter().getItemCount());

        refresh.autoRefresh();
        // A refresh goes back to the first page of 3.
        Stands.settle(() -> trips.getAdapter().getItemCount() == 3 && refresh.getState() == RefreshState.None);
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void aLoadThatFailsWithoutAnAnswerEndsAndSaysSo() throws Exception {
        DrivingEvaluationActivity activity = withTrips(12).get();
        RecyclerView trips = activity.findViewById(R$id.rv_trip);
        SmartRefreshLayout refresh = activity.findViewById(R$id.refreshLayout);
        Stands.waitFor(() -> trips.getAdapter().getItemCount() == 3);

        // The port is read before stopping, because the app's base URL still points at it and the
        // dropping server must take the same port.
        int port = BackendServer.port();
        BackendServer.stop();
        // Closing the dropping server at the end of the block waits for its accept thread to
        // finish.
        try (AutoCloseable dropping = Stands.dropping(port)) {
            // Load-more and refresh each end with the timeout toast; the helper clears earlier
            // toasts before each.
            Stands.failsWithTheTimeoutToast(refresh, refresh::autoLoadMore);
            Stands.failsWithTheTimeoutToast(refresh, refresh::autoRefresh);
            // Neither failed load changes the 3 rows already shown.
            assertEquals(3, trips.getAdapter().getItemCount());
        }
    }

    /** Signs in with one device holding the given number of trips, and opens its evaluation. */
    private static ActivityController<DrivingEvaluationActivity> withTrips(int count) throws Exception {
        // Marks DC1 as the current device in the app's preferences.
        Stands.backend();
        Stands.signIn(PHONE, "secret7");
        BackendServer.seedDevice(PHONE, "DC1", "Car one");
        UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).setDeviceCarSeries("DC1");
        // Trip i is dated day i + 1 of May 2024, zero-padded; a count above 31 would produce day
        // numbers past May's end.
        for (int i = 0; i < count; i++) {
            BackendServer.seedTrip(PHONE, "DC1", String.format("2024-05-%02d 08:00:00", i + 1), String.format("2024-05-%02d 08:30:00", i + 1), 10, 90);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingEvaluationActivity.class).putExtra("deviceCode", "DC1");
        // The controller is returned rather than the activity, so callers can drive the lifecycle.
        return Robolectric.buildActivity(DrivingEvaluationActivity.class, intent).setup();
    }
}
