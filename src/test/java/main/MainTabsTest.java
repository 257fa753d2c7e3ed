/*
 * Robolectric tests of the main activity's tabs on a tall w360dp-h1200dp screen, each against the
 * test backend signed in as one account. Tabs are fragments found by tag: device, profile and
 * file. Rows are read through view holders by adapter position, which are null until bound, so
 * each check on loaded data first polls with Stands.waitFor. The tests seed backend or cache data,
 * build MainActivity, switch tabs through the bottom navigation and follow each tap to the
 * activity or dialog it opens.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.file.FileType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gaib.driving.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.util.CacheManager;
import app.util.UserPrefs;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.mediav2.video.MediaV2VideoViewActivity;
import server.BackendServer;
import testing.Stands;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainTabsTest {
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Null until the tab's fragment has been added, so callers can poll on it.
     */
    private static View tab(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Null while no holder is bound at that position, which lets waitFor poll until the row is
     * laid out.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardListsTheUsersDevicesAndShowsARenameAfterRefresh() {
        BackendServer.seedDevice(PHONE, "SN-A", "Car A");
        BackendServer.seedDevice(PHONE, "SN-B", "Car B");
        // A second account with its own device; only the signed-in user's two devices may appear
        // in the list.
        BackendServer.seedAccount("13900000002", "secret2", "Other");
        BackendServer.seedDevice("13900000002", "SN-C", "Car C");
        // The seeded trip is what yields the 42.5 kilometre value and the trip count of 1 checked
        // below.
        BackendServer.seedTrip(PHONE, "SN-A", "2024-05-01 08:00:00", "2024-05-01 09:30:00", 42.5, 90);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(activity, "device");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TextView name = home.findViewById(R.id.deviceName);
        // The list row and the header name load separately, so both are awaited; the header shows
        // Car A, and the saved device code SN-A confirms it is the selected device.
        Stands.waitFor(() -> "Car B".equals(rowText(list, 1, R.id.deviceName)) && "Car A".contentEquals(name.getText()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Car A", rowText(list, 0, R.id.deviceName));
        Stands.waitFor(() -> "42.5".contentEquals(((TextView) home.findViewById(R.id.kilometre)).getText()));
        assertEquals("1", ((TextView) home.findViewById(R.id.num)).getText().toString());
        assertEquals("SN-A", UserPrefs.Companion.obtain(activity).getDeviceCarSeries());
        // The last-connection label must carry a full date-time after its prefix.
        assertTrue(((TextView) home.findViewById(R.id.connectionTime)).getText().toString().matches("最后连接时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Renaming from the header updates the header at once, but the list keeps the old name
        // until it reloads.
        home.findViewById(R.id.renameImg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Family car");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Stands.waitFor(() -> "Family car".contentEquals(name.getText()));
        assertEquals("Car A", rowText(list, 0, R.id.deviceName));

        // The module taps below run with GPS enabled and location permissions granted.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RecyclerView modules = home.findViewById(R.id.rvModule);
        // Seven module entries: the last, index 6, opens the rescue form and the first opens
        // device connection.
        assertEquals(7, modules.getAdapter().getItemCount());
        modules.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("driving.recorder.ui.device.rescue.RequestRescueActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("driving.recorder.ui.device.connection.DeviceConnectionActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A device row opens the detail page with that device's name as device_name.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("driving.recorder.ui.device.detail.DeviceDetailActivity", detail.getComponent().getClassName());
        assertEquals("Car B", detail.getStringExtra("device_name"));

        // The device fragment is itself the refresh listener, so calling onRefresh directly
        // reloads the list and row 0 then shows the rename.
        OnRefreshListener fragment = (OnRefreshListener) activity.getSupportFragmentManager().findFragmentByTag("device");
        fragment.onRefresh(home.findViewById(R.id.refreshLayout));
        Stands.waitFor(() -> "Family car".equals(rowText(list, 0, R.id.deviceName)));
        assertEquals("Family car", rowText(list, 0, R.id.deviceName));
    }

    @Test
    public void profileTabShowsTheUserAndTheUnreadCount() {
        // Two messages are seeded, so the unread badge should read 2.
        BackendServer.seedMessage(PHONE, "Welcome", "Hello");
        BackendServer.seedMessage(PHONE, "Notice", "Firmware");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.profileLayout);
        // The profile fragment appears only after its tab is selected, so both its presence and
        // the badge text are polled.
        Stands.waitFor(() -> tab(activity, "profile") != null
                && "2".contentEquals(((TextView) tab(activity, "profile").findViewById(R.id.bubbleView)).getText()));
        View profile = tab(activity, "profile");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bubbleView).getVisibility());
        assertEquals("Tester", ((TextView) profile.findViewById(R.id.alias)).getText().toString());
        // The phone is shown in another form until phoneHideImg is tapped, which reveals the full
        // number.
        assertFalse(((TextView) profile.findViewById(R.id.phone)).getText().toString().equals(PHONE));
        profile.findViewById(R.id.phoneHideImg).performClick();
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void mediaTabListsOpensAndDeletesTheUsersFiles() throws Exception {
        String userId = UserPrefs.Companion.obtain(RuntimeEnvironment.getApplication()).getUserId();
        File folder = new File(CacheManager.helper.getCacheRoot(), userId + File.separator + CacheManager.helper.getFileTypeFolder(FileType.VIDEO));
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Two videos whose stamps differ; the file with the larger stamp is expected first, and
        // each row shows the name after the $$ part.
        File older = new File(folder, "1714550400000_$$_2024-05-01_10-20-30_front.mp4");
        File newer = new File(folder, "1714636800000_$$_2024-05-02_11-00-00_back.mp4");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.file);
        // Waits for row 1 so both files are bound before counting.
        Stands.waitFor(() -> tab(activity, "file") != null && rowText(tab(activity, "file").findViewById(R.id.recyclerView), 1, R.id.date) != null);
        View media = tab(activity, "file");
        RecyclerView list = media.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2024-05-02_11-00-00_back.mp4", rowText(list, 0, R.id.date));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaV2VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getPath(), open.getStringExtra("video_url"));
        MediaV2VideoViewActivity player = Robolectric.buildActivity(MediaV2VideoViewActivity.class, open).setup().get();
        // The player's VideoView is given the same path passed as video_url.
        assertEquals(newer.getPath(), shadowOf((VideoView) player.findViewById(R.id.player)).getVideoPath());
        SeekBar bar = player.findViewById(R.id.seekBar);
        // The drag must leave a positive progress that stays on the bar, with the controller tools
        // still visible.
        int dragged = Stands.dragAndHold(bar, 3500);
        assertTrue(dragged > 0);
        assertEquals(dragged, bar.getProgress());
        assertEquals(View.VISIBLE, player.findViewById(R.id.controllerTools).getVisibility());

        // The action control shows the bottom sheet; row 1, the older file, is then tapped to
        // select it, and the sheet is tapped to ask for deletion.
        media.findViewById(R.id.action).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomSheet).getVisibility());
        Stands.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.bottomSheet).performClick();
        // Confirming removes only the selected file, both from disk and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        Stands.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals("2024-05-02_11-00-00_back.mp4", rowText(list, 0, R.id.date));
        // After the deletion the bottom navigation is visible again and the bottom sheet is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomSheet).getVisibility());
    }
}
