/*
 * Drives the alarm screens under Robolectric against a local backend. Each test signs in, seeds
 * one device with its alarms, opens that device's detail screen and follows its warning entry into
 * AlarmActivity. The alarm list is split into tabs, and each tab's page fragment is found by the
 * tag "f" plus its index. The test polls that page's RecyclerView until the expected rows are laid
 * out. The first test follows one alarm from its row through the location map and video list to
 * the player, and the second pages the list and then recreates the screen.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.gaib.driving.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.ConfigurationLiveData;

import driving.recorder.ui.device.alarm.AlarmActivity;
import driving.recorder.ui.device.alarm.detail.AlarmDetailActivity;
import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.media.location.LocationActivity;
import driving.recorder.ui.settings.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlarmTest {
    @Before
    public void setUp() throws Exception {
        // The backend starts before the sign-in screen is built, because that screen fetches the
        // configuration that the first test reads back later.
        Stands.backend();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Stands.signIn("13800000006", "secret6");
        BackendServer.seedDevice("13800000006", "SNE0000006", "Van");
        // Alarms of types 3, 15 and 16 are seeded. The first tab shows all three, and the tab at
        // index 2 shows only the type 15 collision.
        BackendServer.seedAlarm("13800000006", "SNE0000006", 3, "Left the fence", "v/fence1.mp4");
        BackendServer.seedAlarm("13800000006", "SNE0000006", 15, "Collision", "v/crash1.mp4");
        BackendServer.seedAlarm("13800000006", "SNE0000006", 16, "Hard acceleration", "v/accel1.mp4");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Returns the list of the tab page at the given index, or null while that page's fragment or
     * its view does not exist yet. This is why every caller checks for null before reading rows.
     */
    private static RecyclerView listOf(AlarmActivity activity, int page) {
        androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + page);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void alarmsOfATypeOpenTheirPlaceAndVideo() throws Exception {
        DeviceDetailActivity device = Screens.detail(Screens.home(), "Van");
        device.findViewById(R.id.warnLayout).performClick();
        AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class, shadowOf(device).getNextStartedActivity()).setup().get();
        // Page 0 is the list of all alarms, so it must reach the three seeded rows.
        Stands.waitFor(() -> listOf(alarms, 0) != null && listOf(alarms, 0).getChildCount() == 3);
        assertEquals(3, listOf(alarms, 0).getChildCount());

        ((TabLayout) alarms.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Stands.waitFor(() -> listOf(alarms, 2) != null && listOf(alarms, 2).getChildCount() == 1);
        RecyclerView collisions = listOf(alarms, 2);
        assertEquals(1, collisions.getChildCount());
        View row = collisions.getChildAt(0);
        // The bubble is the unread badge, and a newly seeded alarm shows it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bubble).getVisibility());
        // Clicking a row starts LocationActivity with the alarm's coordinates, its title and its
        // videos as a JSON array string of relative paths.
        row.performClick();
        Intent place = shadowOf(alarms).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(39.90, place.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.40, place.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("Collision", place.getStringExtra("title"));
        assertEquals("[\"v/crash1.mp4\"]", place.getStringExtra("video_url"));
        // Opening marks it read and the list reloads without the unread badge.
        Stands.waitFor(() -> listOf(alarms, 2).getChildCount() == 1
                && listOf(alarms, 2).getChildAt(0).findViewById(R.id.bubble).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, listOf(alarms, 2).getChildAt(0).findViewById(R.id.bubble).getVisibility());

        // The configuration is the one the sign-in screen fetched when the app started.
        ConfigurationLiveData configuration = ConfigurationLiveData.Companion.getInstance();
        // The video URL built below is this media URL with the relative path appended, so the test
        // waits until the URL points at this backend's port.
        Stands.waitFor(() -> configuration.getValue() != null
                && configuration.getValue().getMedia_url().contains(":" + BackendServer.port() + "/"));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, place).setup().get();
        AMap map = ((MapView) location.findViewById(R.id.mapView)).getMap();
        assertEquals(2, map.getMarkers().size());
        assertEquals(39.90, map.getCameraPosition().target.latitude, 1e-9);
        // The action container opens a dialog with one list entry per path in the alarm's video
        // array, which is one here.
        location.findViewById(R.id.actionContainer).performClick();
        Stands.waitFor(() -> true);
        RecyclerView videos = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(1, videos.getChildCount());
        videos.getChildAt(0).performClick();
        Intent video = shadowOf(location).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), video.getComponent().getClassName());
        // The player receives an absolute URL: the configured media URL followed by the alarm's
        // relative path "v/crash1.mp4".
        String url = configuration.getValue().getMedia_url() + "v/crash1.mp4";
        assertEquals(url, video.getStringExtra("video_url"));

        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, video).setup().get();
        StyledPlayerView player = detail.findViewById(R.id.playerView);
        // The detail screen attaches a player during setup, already holding the video URL as its
        // current item.
        assertNotNull(player.getPlayer());
        assertEquals(url, player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // The player works on its own looper by the clock and loads on its own thread, so the clock
        // is moved on and real time passes while waiting.
        for (int i = 0; i < 500 && detail.findViewById(R.id.thumb).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A hidden thumbnail, no player error and a video track together show the file was
        // actually loaded, not just queued.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.thumb).getVisibility());
        assertNull(player.getPlayer().getPlayerError());
        assertTrue(player.getPlayer().getCurrentTracks().containsType(C.TRACK_TYPE_VIDEO));
    }

    @Test
    public void alarmsPageOnAndComeBackWhenTheScreenIsRecreated() throws Exception {
        // Nine more type 17 alarms bring the total to twelve, two more than the ten rows the first
        // page holds.
        for (int i = 0; i < 9; i++) BackendServer.seedAlarm("13800000006", "SNE0000006", 17, "Hard braking", "v/brake1.mp4");
        DeviceDetailActivity device = Screens.detail(Screens.home(), "Van");
        device.findViewById(R.id.warnLayout).performClick();
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, shadowOf(device).getNextStartedActivity()).setup();
        Stands.waitFor(() -> listOf(controller.get(), 0) != null && listOf(controller.get(), 0).getChildCount() == 10);

        View page = controller.get().getSupportFragmentManager().findFragmentByTag("f0").getView();
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        Stands.settle(() -> listOf(controller.get(), 0).getChildCount() == 12);
        // Both the adapter's item count and the laid-out rows are checked, so all twelve are both
        // loaded and on screen.
        assertEquals(12, listOf(controller.get(), 0).getAdapter().getItemCount());
        assertEquals(12, listOf(controller.get(), 0).getChildCount());

        // A configuration change recreates the screen; its pages come back for the same device.
        controller.recreate();
        Stands.waitFor(() -> listOf(controller.get(), 0) != null && listOf(controller.get(), 0).getChildCount() == 10);
        assertEquals(10, listOf(controller.get(), 0).getChildCount());
    }
}
