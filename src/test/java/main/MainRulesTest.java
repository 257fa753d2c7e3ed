/*
 * Robolectric tests of view models and screens in the main package, each run against the test
 * backend with a signed-in account. They cover the local video list built from files written into
 * the user's cache folder, and the per-device downloads screen with its player. They also cover
 * which saved device is chosen when the stored selection belongs to another user, and how the live
 * view reports a dashcam it cannot reach. tearDown stops the app's socket, clears the dashcam port
 * property and stops the backend.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.model.device.SaveDeviceInfo;
import com.android.model.file.FileType;
import com.android.model.file.LocalFileInfo;
import com.gaib.driving.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import app.media.file.MediaV2FileViewModel;
import app.util.CacheManager;
import app.util.UserPrefs;
import device.home.DeviceViewModel;
import driving.recorder.ui.App;
import driving.recorder.ui.device.file.local.LocalFileActivity;
import driving.recorder.ui.device.file.local.LocalVideoViewActivity;
import server.BackendServer;
import testing.Stands;

/** The rules the phone's file list, the device selection and the live view's missing dashcam rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private static final String PHONE = "13800000003";
    /**
     * Initialised per test instance, after Robolectric has created the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stands.backend();
        Stands.signIn(PHONE, "secret3");
    }

    @After
    public void tearDown() {
        App.Companion.requireInstance().stopSocket();
        // Cleared so the port set by the live-view test does not leak into later tests.
        System.clearProperty("dashcam.tcpPort");
        BackendServer.stop();
    }

    @Test
    public void videoListSkipsPicturesAndThumbnailsAndPutsTheNewestFirst() throws Exception {
        String userId = UserPrefs.Companion.obtain(app).getUserId();
        // Files go where the view model reads them: cache root, then user id, then the video type
        // folder.
        File videos = new File(CacheManager.helper.getCacheRoot(), userId + File.separator + CacheManager.helper.getFileTypeFolder(FileType.VIDEO));
        // mkdirs returns false when the folder already exists, so isDirectory covers a folder left
        // from an earlier run.
        assertTrue(videos.mkdirs() || videos.isDirectory());
        // Each name is a millisecond stamp, $$, then a date-time and camera; the .png and .jpg
        // must be skipped, and the .mp4 with the larger stamp must come before the .ts.
        for (String name : new String[]{"1714550400000_$$_2024-05-01_10-20-30_front.ts", "1714550400000_$$_2024-05-01_10-20-30_front.png",
                "1714723200000_$$_2024-05-03_09-00-00_back.mp4", "1714636800000_$$_2024-05-02_08-00-00_front.jpg"}) {
            Files.write(new File(videos, name).toPath(), new byte[]{1});
        }
        MediaV2FileViewModel viewModel = new MediaV2FileViewModel(app);
        // Cleared first so the wait below can only end on the list that loadFiles produces.
        viewModel.getFiles().setValue(null);
        viewModel.loadFiles(FileType.VIDEO);
        Stands.waitFor(() -> viewModel.getFiles().getValue() != null);
        ArrayList<LocalFileInfo> files = viewModel.getFiles().getValue();
        assertEquals(2, files.size());
        assertTrue(files.get(0).getName().endsWith("_back.mp4"));
        assertTrue(files.get(1).getName().endsWith("_front.ts"));
        // The shown date is the name's date-time part with the underscore turned into a space and
        // the time's dashes into colons.
        assertEquals("2024-05-01 10:20:30", files.get(1).getFileDate());
    }

    @Test
    public void localFilesListTheDevicesDownloadsAndOpenThePlayer() throws Exception {
        // Downloads sit under the external download folder, then user id, then the device id
        // passed as device_id; notes.txt checks that non-video files stay out of the one-row list.
        File folder = new File(app.getExternalFilesDir("download"), UserPrefs.Companion.obtain(app).getUserId() + File.separator + "SN-9");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        File video = new File(folder, "2024-05-01_10-20-30_front.ts");
        Files.write(video.toPath(), new byte[]{1});
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});

        Intent intent = new Intent(app, LocalFileActivity.class).putExtra("device_id", "SN-9");
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Stands.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.date);
        assertEquals("2024-05-01 10:20:30", date.getText().toString());
        // Tapping the row opens the local player with the file's full path as video_url.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getPath(), open.getStringExtra("video_url"));
        LocalVideoViewActivity player = Robolectric.buildActivity(LocalVideoViewActivity.class, open).setup().get();
        SeekBar bar = player.findViewById(R.id.seekBar);
        // The progress returned from the drag must be positive and still be the bar's progress
        // afterwards.
        int dragged = Stands.dragAndHold(bar, 600);
        assertTrue(dragged > 0);
        assertEquals(dragged, bar.getProgress());
    }

    @Test
    public void anotherUsersSavedDeviceIsReplacedByTheCurrentOneAndOwnSelectionKept() {
        String first = BackendServer.seedDevice(PHONE, "SN-1", "First");
        String second = BackendServer.seedDevice(PHONE, "SN-2", "Second");
        UserPrefs prefs = UserPrefs.Companion.obtain(app);
        // The stored selection names the second device but carries another user id, so the view
        // model picks the first device instead and saves its code.
        prefs.setSaveDeviceInfo(new Gson().toJson(new SaveDeviceInfo("someone-else", second, "SN-2", true)));

        DeviceViewModel viewModel = new DeviceViewModel(app);
        viewModel.loadDeviceDetail();
        Stands.waitFor(() -> viewModel.getSelectedDevice().getValue() != null);
        assertEquals(first, viewModel.getSelectedDevice().getValue().getId());
        assertEquals("SN-1", prefs.getDeviceCarSeries());

        // The same selection under the signed-in user's own id is kept, so the second device
        // becomes selected.
        prefs.setSaveDeviceInfo(new Gson().toJson(new SaveDeviceInfo(prefs.getUserId(), second, "SN-2", true)));
        viewModel.loadDeviceDetail();
        // Waits on the name because a device is already selected from the first load, so waiting
        // for non-null would return at once.
        Stands.waitFor(() -> "Second".equals(viewModel.getSelectedDevice().getValue().getDeviceName()));
        assertEquals("SN-2", prefs.getDeviceCarSeries());
    }

    @Test
    public void liveViewWithoutADashcamReportsNoConnection() throws Exception {
        // Port 0 gets a free port, and closing the socket straight away leaves nothing listening
        // on it, so the connect attempt fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("dashcam.tcpPort", String.valueOf(closed.getLocalPort()));
        }
        MainViewModel main = new MainViewModel(app);
        main.startSocketRead();
        Stands.waitFor(() -> main.getSocketConnected().getValue() != null);
        // A failed connect is reported as false rather than left null, and no response is
        // published.
        assertFalse(main.getSocketConnected().getValue());
        assertEquals(null, main.getSocketResponse().getValue());
    }
}
