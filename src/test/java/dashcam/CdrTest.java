/*
 * Robolectric tests against a local dashcam test server, which is started on two ports before each
 * test and stopped after it. The home screen is set up with two device codes. Helpers tap a device
 * row and return the intent it starts, switch the file screen's ViewPager2 to a tab and wait until
 * its RecyclerView shows a row, and tap a row to get the viewer's intent. Tests compare the tabs
 * with the server's folders and drive download, delete and the Wi-Fi checks. The live view is fed
 * through a shadowed MediaCodec and a SurfaceView shadow whose holder supplies a Surface.
 */
package dashcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.model.file.FileInfo;
import com.solrino.recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.device.file.FileListAdapter;
import app.util.CacheManager;
import driving.recorder.ui.device.connection.DeviceConnectionActivity;
import driving.recorder.ui.device.detail.DeviceDetailActivity;
import driving.recorder.ui.MainActivity;
import driving.recorder.ui.device.file.DeviceFileActivity;
import driving.recorder.ui.device.file.image.TsImageActivity;
import driving.recorder.ui.device.file.video.TsVideoActivity;
import driving.recorder.ui.media.LiveStreamActivityV1;
import testing.Stands;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A CDR recorder: connecting, the bound device's SN check through videoclient, the four HTTP tabs, download and delete, and live view V1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CdrTest {
    private DashcamServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Dashcam.start(20110, 21010);
        // The server's SN and SN9999 are the two codes on the dashboard. connect picks between
        // them by the text of the first row.
        home = Dashcam.home("CDR_0001", server.sn, "SN9999");
    }

    @After
    public void tearDown() {
        Dashcam.stop(server);
    }

    /** Taps the dashboard's row of the device bound with this code: the SN check through videoclient. */
    private Intent connect(String code) {
        RecyclerView devices = home.getSupportFragmentManager().findFragmentByTag("device").getView().findViewById(R.id.recyclerView);
        // Waits until row 1 exists, so both rows are bound before row 0's SN is read.
        Stands.settle(() -> devices.findViewHolderForAdapterPosition(1) != null);
        // No row order is assumed: row 0 is used when its SN text matches the code, and row 1
        // otherwise.
        int row = code.contentEquals(((TextView) devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sn)).getText()) ? 0 : 1;
        // Cleared so the wait below can tell a refusal toast from an older one.
        ShadowToast.reset();
        devices.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Either a started activity or a toast ends the wait. On a refusal no activity was
        // started, so null is returned.
        Stands.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void wrongSnIsRefusedAndTheBoundOneOpensTheFiles() {
        // Tapping the SN9999 row starts nothing and only shows a toast.
        assertNull(connect("SN9999"));
        assertEquals("请连接当前账号绑定的设备WIFI", ShadowToast.getTextOfLatestToast());

        Intent files = connect(server.sn);
        assertEquals(DeviceFileActivity.class.getName(), files.getComponent().getClassName());
        // The file screen is given the loopback address the test server listens on.
        assertEquals("127.0.0.1", files.getStringExtra("ip"));
    }

    @Test
    public void connectionScreenOpensTheWifiSettings() {
        DeviceConnectionActivity connection = Robolectric.buildActivity(DeviceConnectionActivity.class).setup().get();
        assertEquals("连接WIFI", ((TextView) connection.findViewById(R.id.connectWIFI)).getText().toString());
        connection.findViewById(R.id.connectWIFI).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connection).getNextStartedActivity().getAction());
        // Besides opening Wi-Fi settings, the tap finishes the connection screen.
        assertTrue(connection.isFinishing());
    }

    private DeviceFileActivity files() {
        return Robolectric.buildActivity(DeviceFileActivity.class, connect(server.sn)).setup().get();
    }

    private static RecyclerView tab(DeviceFileActivity activity, int index) {
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        Stands.settle(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + index);
            // The page, its view and its list can each still be missing while the pager settles,
            // so each one is null-checked.
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("f" + index).getView().findViewById(R.id.recyclerView);
    }

    /** Taps a row of the tab and returns the viewer it asks for. */
    private static Intent open(DeviceFileActivity activity, RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Viewers are started for a result, so the for-result queue is the one read.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theFourTabsListTheCardAndTheFirstShowsAgain() {
        DeviceFileActivity activity = files();
        // Tab i maps to folders[i], so tab 0 is Video/Normal and tab 3 is Picture.
        String[] folders = {"Video/Normal", "Video/Catch", "Video/AutoLock", "Picture"};
        for (int i = 0; i < folders.length; i++) {
            List<String> shown = new ArrayList<>();
            for (FileInfo file : ((FileListAdapter) tab(activity, i).getAdapter()).getData()) shown.add(file.getName());
            List<String> stored = new ArrayList<>();
            for (String name : server.root.resolve(folders[i]).toFile().list()) {
                // Files ending in .jpeg are left out of the expected names, and the tab must list
                // every other file.
                if (!name.endsWith(".jpeg")) stored.add(name);
            }
            // Sorted in natural order, so the tab is expected to list the names ascending.
            stored.sort(null);
            assertEquals(folders[i], stored, shown);
        }
        // Coming back to tab 0 after the others must show its 2 rows again.
        assertEquals(2, tab(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void offTheHotspotTheRowOpensTheDetailWhoseFilesButtonAsksForItFirst() {
        // Joining a different network takes the phone off the device's hotspot, so tapping the row
        // opens the detail screen instead of the files.
        Dashcam.joinWifi("Home");
        Intent open = connect(server.sn);
        assertEquals(DeviceDetailActivity.class.getName(), open.getComponent().getClassName());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.fileLayout).performClick();
        // Off the hotspot, the files button starts nothing and shows a dialog instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("请先设置Wi-Fi连接设备热点哦～", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.android.mvvm.R.id.message)).getText().toString());

        // Back on the hotspot network, the same button opens the files screen with the device id
        // and the ip.
        Dashcam.joinWifi("CDR_0001");
        detail.findViewById(R.id.fileLayout).performClick();
        Intent files = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.sn, files.getStringExtra("device_id"));
        assertEquals("127.0.0.1", files.getStringExtra("ip"));
        assertEquals(2, tab(Robolectric.buildActivity(DeviceFileActivity.class, files).setup().get(), 0).getAdapter().getItemCount());
    }

    @Test
    public void downloadConvertsTheStandInsVideoToMp4() throws Exception {
        // The first video's path on the card, checked below to be the first row of tab 0.
        Path ts = server.root.resolve("Video/Normal/2024-05-01_10-08-00_F.ts");

        DeviceFileActivity activity = files();
        RecyclerView list = tab(activity, 0);
        FileInfo video = ((FileListAdapter) list.getAdapter()).getData().get(0);
        assertEquals(ts.getFileName().toString(), video.getName());
        Intent intent = open(activity, list, 0);
        assertEquals(video.getUrl(), intent.getStringExtra("video_url"));
        Activity player = Robolectric.buildActivity(TsVideoActivity.class, intent).setup().get();
        SeekBar bar = player.findViewById(R.id.seekBar);
        // The seek bar is dragged and held, and the bar must then still report the position it was
        // dragged to.
        int dragged = Stands.dragAndHold(bar, 600);
        assertTrue(dragged > 0);
        assertEquals(dragged, bar.getProgress());
        TextView download = player.findViewById(R.id.download);
        download.performClick();
        // Waits for the button's text to change to the downloaded label.
        Stands.waitFor(() -> "已下载".contentEquals(download.getText()));
        File mp4 = new File(TsVideoActivity.Companion.getLocalPath((TsVideoActivity) player));
        // The saved file keeps the video's name, with .ts replaced by .mp4.
        assertTrue(mp4.getName().endsWith(video.getName().replace(".ts", ".mp4")));
        byte[] head = Files.readAllBytes(mp4.toPath());
        // In an MP4 file, bytes 4 to 7 hold the first box's type, ftyp, so this checks that the
        // result is an MP4 container.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        // The converted file is stored under the cache root.
        assertTrue(mp4.getPath().startsWith(CacheManager.helper.getCacheRoot()));
    }

    @Test
    public void pictureIsSavedThenDeletedFromTheCard() {
        DeviceFileActivity activity = files();
        RecyclerView list = tab(activity, 3);
        FileInfo picture = ((FileListAdapter) list.getAdapter()).getData().get(0);
        Intent intent = open(activity, list, 0);
        assertEquals(TsImageActivity.class.getName(), intent.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(TsImageActivity.class, intent).setup().get();
        TextView download = viewer.findViewById(R.id.download);
        download.performClick();
        Stands.waitFor(() -> "已下载".contentEquals(download.getText()));
        // The picture is now in the image cache, keyed by its URL.
        assertTrue(CacheManager.helper.isCachedFile("image", picture.getUrl()));

        viewer.findViewById(R.id.delete).performClick();
        Dashcam.confirmDialog();
        Stands.waitFor(viewer::isFinishing);
        // After the delete, the viewer finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The file is gone from the server's card folder as well.
        assertFalse(Files.exists(server.root.resolve("Picture/" + picture.getName())));
    }

    /** A surface view whose holder has a surface, as on a phone. */
    @Implements(SurfaceView.class)
    public static class ShadowLiveSurface extends ShadowSurfaceView {
        /**
         * One Surface, backed by a SurfaceTexture, is created for each holder and returned on
         * every call, together with a fixed 960x540 frame.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 960, 540);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    @Config(shadows = ShadowLiveSurface.class)
    public void liveViewV1DecodesTheFramesOfBothCameras() throws Exception {
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        // Registers an AVC decoder whose callback copies each input buffer into decoded, so the
        // test sees the exact frames the app queued.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
        }));
        ActivityController<LiveStreamActivityV1> controller = Robolectric.buildActivity(LiveStreamActivityV1.class).setup();
        LiveStreamActivityV1 live = controller.get();
        SurfaceView surface = live.findViewById(R.id.VideoSurfaceView);
        ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).emitSurfaceChanged(PixelFormat.RGBX_8888, 960, 540);
        live.findViewById(R.id.img_connect).performClick();
        assertEquals("高清", ((TextView) live.findViewById(R.id.tv_record_definition)).getText().toString());
        // Six frames are expected in all, and the sixth must equal the server's IDR frame byte for
        // byte.
        Stands.waitFor(() -> decoded.size() == 6);
        assertArrayEquals(DashcamServer.idrFrame(), decoded.get(5));
        // The decoding handler's thread is read from the private frameHandler field by reflection
        // before destroy, so it can be checked afterwards.
        Thread frames = ((Handler) ReflectionHelpers.getField(live, "frameHandler")).getLooper().getThread();
        controller.destroy();
        // join gives the thread up to 5 s to end. isAlive being false shows that destroying the
        // activity stopped it.
        frames.join(5000);
        assertFalse(frames.isAlive());
    }
}
